package com.renvazo.renvazo.module.common.activity;

import android.support.v4.app.Fragment;

/**
 * Common base of the app's support fragments. Subclasses inflate and bind their own views in
 * onCreateView.
 */
public class BaseFragment extends Fragment {
}
