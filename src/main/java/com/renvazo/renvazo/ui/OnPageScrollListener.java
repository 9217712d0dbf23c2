package com.renvazo.renvazo.ui;

/**
 * Page events of a ViewPager, as handed on by ViewPagerUtil.bind. onPageScroll gets the offset
 * in whole pixels and the fraction of the page scrolled.
 */
public interface OnPageScrollListener {

    void onPageScroll(int position, int positionOffset, float positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
