package com.renvazo.renvazo.module.common.listener;

import android.view.View;

/**
 * Click on a list row: the view tapped and the row's adapter position.
 */
public interface MyItemClickListener {

    void onItemClick(View view, int position);
}
