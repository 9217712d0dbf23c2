package com.renvazo.renvazo.module.common.activity;

import com.renvazo.renvazo.utils.RxBus;

/**
 * Base of fragments nested inside a MainActivity tab. finish() asks MainActivity (which listens
 * for "finish_fragment") to pop the deepest child back stack of the current tab.
 */
public class BaseToMainFragment extends BaseFragment {

    public void finish() {
        RxBus.get().post("finish_fragment", "finish");
    }
}
