/*
 * Base screen for a list that grows one page at a time. onCreate builds the views, asks the
 * subclass for an adapter over the shared list, and wires row taps and scroll-to-end, but it loads
 * nothing itself; a subclass must call reload() to fetch page 1. Every page result passes through
 * loadPage, which replaces the list on page 1, appends on later pages, and records the page and
 * whether more may follow.
 */
package com.renvazo.renvazo.module.mycenter.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.common.listener.MyItemClickListener;
import com.renvazo.renvazo.module.mycenter.adapter.OnRowClick;
import com.renvazo.renvazo.ui.BLToolbar;
import com.renvazo.renvazo.utils.NotificationsUtil;
import com.renvazo.renvazo.widget.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A cloud list shown page by page (10 a page, the next page when scrolled to the end); a row opens
 * its page. The subclass names the title, the rows' adapter, the cloud call and the row's target.
 */
public abstract class PagedListActivity<T> extends BaseActivity {

    private static final int PAGE_SIZE = 10;

    BLToolbar tbTool;
    LoadMoreRecyclerView rv_list;
    TextView tv_empty;
    Dialog dialog;
    RecyclerView.Adapter<?> adapter;
    /**
     * Created once and changed in place, never replaced, so an adapter that keeps this reference
     * sees every page.
     */
    List<T> list = new ArrayList<>();
    /**
     * The last page loaded with a "0" result; a failed request leaves it unchanged, so the next
     * scroll asks for the same page again.
     */
    int page = 1;
    /**
     * Starts true so the first scroll may load; it is set again after each successful page.
     */
    boolean hasMore = true;

    protected abstract int titleId();

    protected abstract RecyclerView.Adapter<?> adapter(List<T> list);

    protected abstract void load(int cuPage, int pageSize, YRResultCallback<List<T>> callback);

    protected abstract void open(T row);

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
        tbTool.setCenterTitle(getString(titleId()));
        dialog = new LoadDialog(this);

        adapter = adapter(list);
        rv_list.setAdapter(adapter);
        OnRowClick.attach(rv_list, new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position indexes straight into list, so the adapter's rows must
                // follow its order.
                open(list.get(position));
            }
        });
        rv_list.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (hasMore) {
                    loadPage(page + 1);
                } else {
                    // With no more pages the footer is simply closed and no request is made.
                    rv_list.setLoadMoreFinish();
                }
            }
        });
    }

    /** Shows the loading dialog and loads the first page again. */
    protected void reload() {
        dialog.show();
        loadPage(1);
    }

    private void loadPage(final int cuPage) {
        load(cuPage, PAGE_SIZE, new YRResultCallback<List<T>>() {
            @Override
            public void onSuccess(ResultCall<List<T>> call) {
                // The dialog and the load-more footer are both closed before the result is
                // checked, so they end on every outcome.
                dialog.dismiss();
                rv_list.setLoadMoreFinish();
                if ("0".equals(call.getResult())) {
                    // A missing data list is treated as an empty page.
                    List<T> data = call.getData() != null ? call.getData() : new ArrayList<T>();
                    // Page 1 replaces the rows, which is how reload() clears what was shown; later
                    // pages append.
                    if (cuPage == 1) {
                        list.clear();
                    }
                    list.addAll(data);
                    page = cuPage;
                    // A full page means more may follow: 10 rows gives true, 7 gives false. If the
                    // last page is exactly full, one more request returns 0 rows and then ends
                    // paging.
                    hasMore = data.size() >= PAGE_SIZE;
                    adapter.notifyDataSetChanged();
                    // The empty text follows the whole list, not the latest page, so an empty
                    // later page does not show it.
                    tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    // On a non-"0" result the list, page and hasMore stay as they were.
                    NotificationsUtil.newShow(PagedListActivity.this, call.getMsg());
                }
            }

            @Override
            public void onError(YRErrorCode errorCode) {
                dialog.dismiss();
                rv_list.setLoadMoreFinish();
                NotificationsUtil.newShow(PagedListActivity.this, errorCode.getErrorMsg());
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
