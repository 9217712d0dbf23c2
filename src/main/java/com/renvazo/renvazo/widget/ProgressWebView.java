/*
 * Adds a horizontal progress bar as a child of the WebView and drives it from its own
 * WebChromeClient. Each progress report below 100 shows the bar and moves it; a report of 100
 * hides it, and the next page load shows it again.
 */
package com.renvazo.renvazo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top edge that fills while a page loads and
 * disappears when it is done.
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressBar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The horizontal style is what makes setProgress draw a filling bar, and a max of 100
        // matches the 0 to 100 range that onProgressChanged reports.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // The bar is 6 pixels tall and spans the full width; it is added as the first child, at
        // the top.
        addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6));
        // A WebView holds only one chrome client, so a later setWebChromeClient call replaces this
        // one and the bar stops updating.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // For example, 40 shows the bar 40% full, and 100 hides it.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
