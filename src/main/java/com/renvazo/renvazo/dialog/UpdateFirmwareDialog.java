/*
 * Shows an alert dialog with a dismiss button and a confirm button, and reports taps through
 * OnButtonClickListener. Callers set the content text, button labels, colours and alignment. The
 * views exist only after onCreate has run, which happens on the first show(), so every setter
 * below that touches a view must be called after show(). Neither button closes the dialog itself;
 * the listener decides what happens next, including dismissing it.
 */
package com.renvazo.renvazo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.utils.UIUtils;

public class UpdateFirmwareDialog extends AlertDialog {

    /**
     * Codes passed to OnButtonClickListener.onClick: DIALOG_DISMISS for a tap on tv_dismiss and
     * DIALOG_CONFIRM for a tap on tv_confirm.
     */
    public static final int DIALOG_DISMISS = 0;
    public static final int DIALOG_CONFIRM = 1;

    public OnButtonClickListener onButtonClickListener;
    private TextView mTvDismiss,mDialog_red;

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    private TextView tvTitle, mTvConfirm, mDialogSelect;
    private View orderView;
    private Context context;
    /**
     * Fraction of the screen width that onCreate gives the window.
     */
    private float size;
    private Object tag;

    public UpdateFirmwareDialog(Context context) {
        super(context);
        this.context = context;
        // Default width is 0.8 of the screen, so a 1080 px wide screen gives an 864 px dialog.
        this.size = 0.8f;
    }

    public UpdateFirmwareDialog(Context context, float size) {
        super(context);
        this.context = context;
        this.size = size;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_fimware);
        tvTitle = (TextView) findViewById(R.id.dialog_title);
        mDialogSelect = (TextView) findViewById(R.id.dialog_selection);
        mTvDismiss = (TextView) findViewById(R.id.tv_dismiss);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        orderView = findViewById(R.id.orderView);

        // Both handlers call the listener without a null check, so setOnButtonClickListener must
        // be called before either button can be tapped.
        mTvDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回调
                onButtonClickListener.onClick(DIALOG_DISMISS);
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回调
                onButtonClickListener.onClick(DIALOG_CONFIRM);
            }
        });

        // Width is the screen width times size, truncated to an int (1080 × 0.75 gives 810).
        // Height follows the content. The transparent window background leaves only the layout's
        // own background visible.
        getWindow().setLayout((int) (UIUtils.getScreenWidth() * size), LinearLayout.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    /**
     * Caller-owned value that the dialog stores but never reads.
     */
    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Passing true hides the dismiss button and orderView, so only confirm is left; passing false
     * shows both again.
     */
    public void setSinleButton(boolean flag) {
        if (flag) {
            mTvDismiss.setVisibility(View.GONE);
            orderView.setVisibility(View.GONE);
        } else {
            mTvDismiss.setVisibility(View.VISIBLE);
            orderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置内容字体对齐方式
     *
     * @param gravity
     */
    public void setContentGravity(int gravity) {
        mDialogSelect.setGravity(gravity);
    }

    public void setinistView( String content) {
        mDialogSelect.setText(content);
    }

    public void setViewColosL( int color) {
        mTvDismiss.setTextColor(color);
    }

    public void setViewColosR( int color) {
        mTvConfirm.setTextColor(color);
    }

    public void setRightViewText( String mText) {
        mTvConfirm.setText(mText);
    }

    public void setDissViewText( String mText) {
        mTvDismiss.setText(mText);
    }


    /**
     * 按钮点击回调
     */
    public interface OnButtonClickListener {
        /**
         * The value of which is DIALOG_DISMISS or DIALOG_CONFIRM.
         */
        void onClick(int which);
    }

}
