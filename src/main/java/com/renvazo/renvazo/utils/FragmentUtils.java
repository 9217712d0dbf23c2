package com.renvazo.renvazo.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renvazo.renvazo.R;

/**
 * Fragment page helpers.
 */
public class FragmentUtils {

    /**
     * Adds a page over the container with a slide animation and puts it on the back stack, so that
     * popBackStack (or the back key) closes it again.
     */
    public static void addWithDefaultAnim(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.util_slide_in_right, R.anim.util_slide_out_left,
                        R.anim.util_slide_in_left, R.anim.util_slide_out_right)
                .add(containerId, fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName())
                .commitAllowingStateLoss();
    }
}
