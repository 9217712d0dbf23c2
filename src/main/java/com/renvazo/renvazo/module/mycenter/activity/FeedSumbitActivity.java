/*
 * Lets the user send a feedback title and description. Both fields are trimmed and must be
 * non-empty before anything is sent. The loading dialog covers the request, and the screen closes
 * only when the server answers with result "0". Any other result shows the server's message and
 * keeps the input, so the user can try again.
 */
package com.renvazo.renvazo.module.mycenter.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.login.api.LoginApi;
import com.renvazo.renvazo.ui.BLToolbar;
import com.renvazo.renvazo.utils.NotificationsUtil;

/**
 * 提交反馈: a title and a description sent with LoginApi.addSuggest. The feedback then appears in
 * FeedQuestionListActivity.
 */
public class FeedSumbitActivity extends BaseActivity {

    BLToolbar tbTool;
    EditText et_title, et_content;
    TextView tv_submit;
    Dialog dialog;

    public static void launch(Context context) {
        Intent intent = new Intent(context, FeedSumbitActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_submit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tbTool = (BLToolbar) findViewById(R.id.tb_tool);
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        initToolbar(tbTool);
        tbTool.setCenterTitle(getString(R.string.center_feedback_submit));
        // One dialog is made per screen and reused for every submit; onDestroy dismisses it.
        dialog = new LoadDialog(this);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimming first means a title of only spaces counts as empty; for example, "  " fails the
        // check below.
        String title = et_title.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            NotificationsUtil.newShow(this, getString(R.string.center_input_feedback_title));
            return;
        }
        if (TextUtils.isEmpty(content)) {
            NotificationsUtil.newShow(this, getString(R.string.center_input_feedback_content));
            return;
        }
        // The dialog is dismissed on both the success and the error path, so each submit ends with
        // it hidden.
        dialog.show();
        LoginApi.addSuggest(title, content, new YRResultCallback<ResultCall>() {
            @Override
            public void onSuccess(ResultCall<ResultCall> call) {
                dialog.dismiss();
                // "0" is the success code; any other result keeps the user's text and shows the
                // server's message.
                if ("0".equals(call.getResult())) {
                    NotificationsUtil.newShow(FeedSumbitActivity.this, getString(R.string.操作成功));
                    // Finishing returns to the previous screen; a list there that reloads on
                    // resume then shows the new entry.
                    finish();
                } else {
                    NotificationsUtil.newShow(FeedSumbitActivity.this, call.getMsg());
                }
            }

            @Override
            public void onError(YRErrorCode code) {
                dialog.dismiss();
                NotificationsUtil.newShow(FeedSumbitActivity.this, code.getErrorMsg());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving its window when the screen closes during
        // a request.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
