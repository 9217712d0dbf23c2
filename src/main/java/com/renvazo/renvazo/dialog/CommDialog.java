/*
 * Shows a text with two buttons and passes the tapped button's code to a single listener. The
 * click handlers only call that listener, so closing the dialog is up to the caller. Its views
 * exist only after onCreate, which the first show() triggers, and onCreate also sets the window
 * width as a fixed share of the screen.
 */
package com.renvazo.renvazo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.utils.UIUtils;

/**
 * Two-button question dialog on the SelectDialog layout: a text and the buttons 0 (left,
 * dismiss) and 1 (right, confirm). The text setters use views made in onCreate, so call them
 * after show().
 */
public class CommDialog extends AlertDialog {

    public static final int DIALOG_DISMISS = 0;
    public static final int DIALOG_CONFIRM = 1;

    /**
     * Receives DIALOG_DISMISS or DIALOG_CONFIRM; it has to be set before any button can be tapped,
     * because both handlers call it without a check.
     */
    public interface OnButtonClickListener {
        void onClick(int which);
    }

    private OnButtonClickListener onButtonClickListener;
    private TextView mDialogSelect, mTvDismiss, mTvConfirm;
    /**
     * Fraction of the screen width, fixed at 0.8 here; a 1080-pixel-wide screen gives 1080 × 0.8 =
     * 864 pixels.
     */
    private float size;

    public CommDialog(Context context) {
        super(context);
        size = 0.8f;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);
        mDialogSelect = (TextView) findViewById(R.id.dialog_selection);
        mTvDismiss = (TextView) findViewById(R.id.tv_dismiss);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);

        mTvDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClickListener.onClick(DIALOG_DISMISS);
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClickListener.onClick(DIALOG_CONFIRM);
            }
        });

        // Runs after setContentView, once the window has its content. The int cast drops any
        // fraction of a pixel, and the height wraps the layout.
        getWindow().setLayout((int) (UIUtils.getScreenWidth() * size), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background keeps the default dialog frame from showing around the
        // layout.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setinistView(String content) {
        mDialogSelect.setText(content);
    }

    public void setContentGravity(int gravity) {
        mDialogSelect.setGravity(gravity);
    }

    public void setRightViewText(String text) {
        mTvConfirm.setText(text);
    }

    public void setDissViewText(String text) {
        mTvDismiss.setText(text);
    }
}
