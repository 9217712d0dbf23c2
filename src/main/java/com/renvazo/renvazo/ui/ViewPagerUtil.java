/*
 * Forwards a ViewPager's three page-change callbacks to an OnPageScrollListener through one added
 * listener.
 */
package com.renvazo.renvazo.ui;

import android.support.v4.view.ViewPager;

/**
 * Hands a ViewPager's page-change events on to an OnPageScrollListener.
 */
public class ViewPagerUtil {

    public static void bind(ViewPager viewPager, final OnPageScrollListener listener) {
        // This adds rather than replaces, so binding the same pager twice delivers every event
        // twice.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Pixels go second and the fraction third, as OnPageScrollListener orders them:
                // half of a 1080-pixel page arrives as (p, 540, 0.5f).
                listener.onPageScroll(position, positionOffsetPixels, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }
}
