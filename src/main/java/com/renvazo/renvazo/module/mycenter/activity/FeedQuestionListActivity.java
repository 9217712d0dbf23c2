/*
 * Lists the user's feedback entries through the shared paged list. PagedListActivity drives paging
 * and the empty view, and this class supplies the title, FeedListAdapter, the page call and the
 * row target.
 */
package com.renvazo.renvazo.module.mycenter.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.login.api.LoginApi;
import com.renvazo.renvazo.module.login.bean.Feed;
import com.renvazo.renvazo.module.mycenter.adapter.FeedListAdapter;

import java.util.List;

/**
 * 我的反馈: the user's submitted feedback page by page (LoginApi.suggestList); a row opens its
 * answer page in FeedQuestinInfoActivity. Reloaded on resume, so a new submission shows.
 */
public class FeedQuestionListActivity extends PagedListActivity<Feed> {

    public static void launch(Context context) {
        Intent intent = new Intent(context, FeedQuestionListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PagedListActivity.onCreate loads nothing, so this call also gives the first load; each
        // return to the screen starts again from page 1 behind the loading dialog.
        reload();
    }

    @Override
    protected int titleId() {
        return R.string.center_my_feedback;
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(List<Feed> list) {
        return new FeedListAdapter(this, list);
    }

    @Override
    protected void load(int cuPage, int pageSize, YRResultCallback<List<Feed>> callback) {
        // The API takes page and size as text; for example, page 2 of 10 goes out as "2" and "10".
        LoginApi.suggestList(String.valueOf(cuPage), String.valueOf(pageSize), callback);
    }

    @Override
    protected void open(Feed row) {
        // Only the row's answer URL is passed on, unchanged even if it is null.
        FeedQuestinInfoActivity.launch(this, row.getiUrl());
    }
}
