/*
 * Shows an update notice built from the strings given to the constructor. onCreate puts them into
 * the views, relabels the left button when isForce is "true", and reports taps to the listener as
 * 0 or 1. A tap does nothing else, so the caller decides whether to dismiss the dialog, quit or
 * start the update.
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
 * "A new app version is out" dialog: title, version, release notes, and the buttons 0 (later,
 * or quit when the update is forced) and 1 (update).
 */
public class UpdateDialog extends AlertDialog {

    public interface OnButtonClickListener {
        void onClick(int position);
    }

    private OnButtonClickListener onButtonClickListener;
    private float size;
    /**
     * These are kept until onCreate, because the views they fill do not exist when the constructor
     * runs.
     */
    private String systemVersion, content, title, isForce;

    /**
     * size is the fraction of the screen width; isForce "true" means the app cannot be used
     * without the update.
     */
    public UpdateDialog(Context context, float size, String systemVersion, String content, String title, String isForce) {
        super(context);
        this.size = size;
        this.systemVersion = systemVersion;
        this.content = content;
        this.title = title;
        this.isForce = isForce;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        TextView tv_dismiss = (TextView) findViewById(R.id.tv_dismiss);
        TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        tv_title.setText(title);
        tv_version.setText(systemVersion);
        tv_content.setText(content);
        // Only the exact, case-sensitive string "true" counts. A null, "TRUE" or "1" value keeps
        // the label from the layout.
        if ("true".equals(isForce)) {
            tv_dismiss.setText(getContext().getString(R.string.退出应用));
        }

        // Only the label depends on isForce, and the codes stay 0 and 1. A listener that must tell
        // quitting from postponing has to check isForce itself.
        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClickListener.onClick(0);
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClickListener.onClick(1);
            }
        });

        // The width is size times the screen width, truncated to whole pixels; for example, 0.8 on
        // 1080 pixels gives 864. The height wraps the content.
        getWindow().setLayout((int) (UIUtils.getScreenWidth() * size), ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
