package com.renvazo.renvazo.module.mycenter.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.common.listener.MyItemClickListener;
import com.renvazo.renvazo.module.login.api.LoginApi;
import com.renvazo.renvazo.module.login.bean.Feed;
import com.renvazo.renvazo.module.mycenter.adapter.FeedListAdapter;
import com.renvazo.renvazo.module.mycenter.adapter.OnRowClick;
import com.renvazo.renvazo.ui.BLToolbar;
import com.renvazo.renvazo.utils.NotificationsUtil;
import com.renvazo.renvazo.widget.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的反馈: the user's submitted feedback page by page (LoginApi.suggestList); a row opens its
 * answer page in FeedQuestinInfoActivity. Reloaded on resume, so a new submission shows.
 */
public class FeedQuestionListActivity extends BaseActivity {

    private static final int PAGE_SIZE = 10;

    BLToolbar tbTool;
    LoadMoreRecyclerView rv_list;
    TextView tv_empty;
    Dialog dialog;
    FeedListAdapter adapter;
    List<Feed> list = new ArrayList<>();
    int page = 1;
    boolean hasMore = true;

    public static void launch(Context context) {
        Intent intent = new Intent(context, FeedQuestionListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tbTool = (BLToolbar) findViewById(R.id.tb_tool);
        rv_list = (LoadMoreRecyclerView) findViewById(R.id.rv_list);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        initToolbar(tbTool);
        tbTool.setCenterTitle(getString(R.string.center_my_feedback));
        dialog = new LoadDialog(this);

        adapter = new FeedListAdapter(this, list);
        rv_list.setAdapter(adapter);
        OnRowClick.attach(rv_list, new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FeedQuestinInfoActivity.launch(FeedQuestionListActivity.this, list.get(position).getiUrl());
            }
        });
        rv_list.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (hasMore) {
                    loadPage(page + 1);
                } else {
                    rv_list.setLoadMoreFinish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        dialog.show();
        loadPage(1);
    }

    private void loadPage(final int cuPage) {
        LoginApi.suggestList(String.valueOf(cuPage), String.valueOf(PAGE_SIZE), new YRResultCallback<List<Feed>>() {
            @Override
            public void onSuccess(ResultCall<List<Feed>> call) {
                dialog.dismiss();
                rv_list.setLoadMoreFinish();
                if ("0".equals(call.getResult())) {
                    List<Feed> data = call.getData() != null ? call.getData() : new ArrayList<Feed>();
                    if (cuPage == 1) {
                        list.clear();
                    }
                    list.addAll(data);
                    page = cuPage;
                    hasMore = data.size() >= PAGE_SIZE;
                    adapter.notifyDataSetChanged();
                    tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    NotificationsUtil.newShow(FeedQuestionListActivity.this, call.getMsg());
                }
            }

            @Override
            public void onError(YRErrorCode errorCode) {
                dialog.dismiss();
                rv_list.setLoadMoreFinish();
                NotificationsUtil.newShow(FeedQuestionListActivity.this, errorCode.getErrorMsg());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
