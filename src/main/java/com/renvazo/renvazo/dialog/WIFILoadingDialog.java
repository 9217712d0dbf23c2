package com.renvazo.renvazo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.utils.UIUtils;

import io.reactivex.functions.Consumer;

/**
 * Progress dialog of the pairing flow: a spinner with a step text while the phone talks to the
 * robot, then a short success state before the caller moves on. Its owner is the Activity it is
 * built on.
 */
public class WIFILoadingDialog extends Dialog {

    /**
     * How long the success state stays up before success()'s callback runs.
     */
    private static final long SUCCESS_SHOW_MS = 1000;

    private ProgressBar progressBar;
    private ImageView iv_success;
    private TextView tv_content;
    private float size;
    private Handler handler = new Handler();

    /**
     * size is the fraction of the screen width the dialog takes.
     */
    public WIFILoadingDialog(Context context, float size) {
        super(context, R.style.LoadDialogStyle);
        this.size = size;
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wifi_loading);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        iv_success = (ImageView) findViewById(R.id.iv_success);
        tv_content = (TextView) findViewById(R.id.tv_content);
        getWindow().setLayout((int) (UIUtils.getScreenWidth() * size), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each showing starts in the working state with the default text.
     */
    @Override
    public void show() {
        super.show();
        progressBar.setVisibility(View.VISIBLE);
        iv_success.setVisibility(View.GONE);
        tv_content.setText(getContext().getString(R.string.正在连接机器人));
    }

    public void setTextContent(String text) {
        tv_content.setText(text);
    }

    /**
     * Shows the success state, then hands on to the caller (which usually dismisses the dialog).
     */
    public void success(final Consumer<String> consumer) {
        progressBar.setVisibility(View.GONE);
        iv_success.setVisibility(View.VISIBLE);
        final String text = getContext().getString(R.string.连接成功);
        tv_content.setText(text);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    consumer.accept(text);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }, SUCCESS_SHOW_MS);
    }
}
