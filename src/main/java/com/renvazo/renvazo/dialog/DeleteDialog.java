/*
 * Asks for confirmation with an optional title and a width chosen by the caller. onCreate inflates
 * the same layout as the two-button dialog, colours the confirm text red and wires both buttons to
 * one listener that receives 0 or 1. The title keeps whatever visibility the layout gives it until
 * setTitleText fills it in and makes it visible. The handlers only report the tap, so the caller
 * dismisses the dialog.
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
 * Confirmation before something is removed, on the SelectDialog layout with its title shown and
 * the confirm button (1) in red; button 0 cancels. Setters follow show().
 */
public class DeleteDialog extends AlertDialog {

    public static final int DIALOG_DISMISS = 0;
    public static final int DIALOG_CONFIRM = 1;

    /**
     * Called with DIALOG_DISMISS or DIALOG_CONFIRM. It has to be set before a button is tapped,
     * since neither handler checks it for null.
     */
    public interface OnButtonClickListener {
        void onClick(int which);
    }

    private OnButtonClickListener onButtonClickListener;
    private TextView dialog_title, mDialogSelect, mTvDismiss, mTvConfirm;
    private float size;

    /**
     * size is the fraction of the screen width the dialog takes.
     */
    public DeleteDialog(Context context, float size) {
        super(context);
        this.size = size;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);
        dialog_title = (TextView) findViewById(R.id.dialog_title);
        mDialogSelect = (TextView) findViewById(R.id.dialog_selection);
        mTvDismiss = (TextView) findViewById(R.id.tv_dismiss);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        // The colour belongs to the view, so it stays when setRightViewText later replaces the
        // text.
        mTvConfirm.setTextColor(UIUtils.getColor(R.color.tv_red));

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

        // With size 0.9 on a 720-pixel-wide screen, the width is 720 × 0.9 = 648 pixels. The cast
        // truncates any fraction, and the height follows the content.
        getWindow().setLayout((int) (UIUtils.getScreenWidth() * size), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent background hides the default dialog frame behind the layout.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setinistView(String content) {
        mDialogSelect.setText(content);
    }

    public void setTitleText(String text) {
        dialog_title.setText(text);
        dialog_title.setVisibility(View.VISIBLE);
        // Fake bold draws the title's current font heavier without switching to a bold typeface.
        dialog_title.getPaint().setFakeBoldText(true);
    }

    public void setRightViewText(String text) {
        mTvConfirm.setText(text);
    }

    public void setDissViewText(String text) {
        mTvDismiss.setText(text);
    }
}
