package com.renvazo.renvazo.ui;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.renvazo.renvazo.R;

/**
 * The app's title bar: a support Toolbar with an extra title text centred across the bar.
 * setTitle keeps the Toolbar's own (leading) title; setCenterTitle fills the centred one.
 */
public class BLToolbar extends Toolbar {

    private TextView centerTitle;

    public BLToolbar(Context context) {
        this(context, null);
    }

    public BLToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public BLToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        centerTitle = new TextView(context);
        centerTitle.setTextSize(18);
        centerTitle.setTextColor(getResources().getColor(R.color.default_black));
        centerTitle.setSingleLine(true);
        centerTitle.setVisibility(View.GONE);
        addView(centerTitle, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Shows text in the middle of the bar.
     */
    public void setCenterTitle(String title) {
        centerTitle.setText(title);
        centerTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both the leading and the centred title.
     */
    public void hideTitleText() {
        setTitle("");
        centerTitle.setVisibility(View.GONE);
    }
}
