/*
 * Shows the common questions as a paged list. PagedListActivity does the paging, and this class
 * supplies the title, QuestionListAdapter, the cloud call and the row target.
 */
package com.renvazo.renvazo.module.mycenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.login.api.LoginApi;
import com.renvazo.renvazo.module.login.bean.RobotHelp;
import com.renvazo.renvazo.module.mycenter.adapter.QuestionListAdapter;

import java.util.List;

/**
 * 常见问题列表: the cloud's questions page by page (LoginApi.questionsList); a row opens its answer
 * in QuestionInfoActivity.
 */
public class QuestionListActivity extends PagedListActivity<RobotHelp> {

    public static void launch(Context context) {
        Intent intent = new Intent(context, QuestionListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads page 1 once, when the screen is created; unlike the feedback list it does not
        // reload on resume, so the list stays as loaded for as long as the screen lives.
        reload();
    }

    @Override
    protected int titleId() {
        return R.string.center_faq;
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(List<RobotHelp> list) {
        return new QuestionListAdapter(this, list);
    }

    @Override
    protected void load(int cuPage, int pageSize, YRResultCallback<List<RobotHelp>> callback) {
        // The page number and size go out as text; for example, page 3 of 10 becomes "3" and "10".
        LoginApi.questionsList(String.valueOf(cuPage), String.valueOf(pageSize), callback);
    }

    @Override
    protected void open(RobotHelp row) {
        // Opens the row's answer URL, passed as given, in the question answer screen.
        QuestionInfoActivity.launch(this, row.getqUrl());
    }
}
