/*
 * Custom AlertDialog with a title, content text, and dismiss and confirm buttons that report
 * clicks through OnButtonClickListener as DIALOG_DISMISS or DIALOG_CONFIRM. Its views are looked
 * up in onCreate, which the Dialog runs on the first show, so setters that touch views need to be
 * called after show. The width is the fraction of the screen width given by size.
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

public class NormalDialog extends AlertDialog {

    private TextView tv_title, tv_content, tv_dismiss, tv_confirm;
    private View orderView;
    /**
     * Must be set before a button is tapped, since both click handlers call it without a null
     * check.
     */
    public OnButtonClickListener onButtonClickListener;
    public static final int DIALOG_DISMISS = 0;
    public static final int DIALOG_CONFIRM = 1;
    public interface OnButtonClickListener{
        void onClick(int which);
    }

    private Context context;
    /**
     * Arbitrary caller data carried with the dialog; the dialog itself never reads it.
     */
    private Object tag;
    private float size;


    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener){
        this.onButtonClickListener = onButtonClickListener;
    }

    public NormalDialog(Context context) {
        super(context);
        this.context = context;
        // Default width fraction: the dialog takes 80% of the screen width.
        size = 0.8f;
    }
    public NormalDialog(Context context,float size) {
        super(context);
        this.context = context;
        this.size = size;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_normal);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_dismiss = (TextView) findViewById(R.id.tv_dismiss);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        orderView = findViewById(R.id.orderView);

        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClickListener.onClick(DIALOG_DISMISS);
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClickListener.onClick(DIALOG_CONFIRM);
            }
        });


        // With a screen width of 1080 px and size 0.8 the dialog is 864 px wide, and the int cast
        // drops any fraction; the height follows the content.
        getWindow().setLayout((int) (UIUtils.getScreenWidth()*size), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background means only the layout's own drawing is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * true hides the dismiss button together with orderView, leaving confirm as the only button;
     * false shows both again.
     */
    public void setSinleButton(boolean isSinle) {
        if (isSinle) {
            tv_dismiss.setVisibility(View.GONE);
            orderView.setVisibility(View.GONE);
        } else {
            tv_dismiss.setVisibility(View.VISIBLE);
            orderView.setVisibility(View.VISIBLE);
        }
    }

    public void setContentGravity(int gravity){
        tv_content.setGravity(gravity);
    }

    /**
     * Sets the title and content text; tv_title and tv_content are null until onCreate has run.
     */
    public void setInistView(String title, String content) {
        tv_title.setText(title);
        tv_content.setText(content);

    }

    public void setViewColosL(int color) {
        tv_dismiss.setTextColor(color);

    }
    public void setViewColosR(int color) {
        tv_confirm.setTextColor(color);

    }

    public void setRightViewText(String text) {
        tv_confirm.setText(text);
    }

    public void setDissViewText(String text) {
        tv_dismiss.setText(text);
    }
}
