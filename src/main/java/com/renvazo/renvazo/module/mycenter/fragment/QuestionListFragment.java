/*
 * Shows one of two paged help lists, chosen by the "type" argument. onCreateView builds the
 * toolbar for that type, binds list to a QuestionListAdapter and routes row taps through
 * OnRowClick. It then either shows the list held in given or loads page 1 while the LoadDialog is
 * up. Later pages are requested by the load-more listener. loadPage's callback merges the rows,
 * advances page and decides hasMore. onDestroyView nulls rv_list, and the callbacks check it
 * before touching any view.
 */
package com.renvazo.renvazo.module.mycenter.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.common.listener.MyItemClickListener;
import com.renvazo.renvazo.module.login.activity.GetRobotHelpInfoActivity;
import com.renvazo.renvazo.module.login.api.LoginApi;
import com.renvazo.renvazo.module.login.bean.RobotHelp;
import com.renvazo.renvazo.module.mycenter.activity.FeedBackActivity;
import com.renvazo.renvazo.module.mycenter.activity.QuestionInfoActivity;
import com.renvazo.renvazo.module.mycenter.adapter.OnRowClick;
import com.renvazo.renvazo.module.mycenter.adapter.QuestionListAdapter;
import com.renvazo.renvazo.ui.BLToolbar;
import com.renvazo.renvazo.utils.FragmentUtils;
import com.renvazo.renvazo.utils.NotificationsUtil;
import com.renvazo.renvazo.widget.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A help list page of the personal centre, added into R.id.rl_container. Type "1" (user manuals):
 * the robots' manuals (LoginApi.getRobotHelpList), a row opens GetRobotHelpInfoActivity with its text
 * and video pages. Type "2" (FAQs): the common questions (LoginApi.questionsList), a row opens
 * QuestionInfoActivity; its bar leads on to the feedback centre. Both load 10 a page.
 */
public class QuestionListFragment extends Fragment {

    private static final int PAGE_SIZE = 10;

    BLToolbar tbTool;
    TextView tv_right;
    LoadMoreRecyclerView rv_list;
    TextView tv_empty;
    Dialog dialog;
    QuestionListAdapter adapter;
    /**
     * Defaults to "2" when there are no arguments or no "type" entry. Only "1" is treated
     * specially, so any other value behaves as "2".
     */
    String type = "2";
    /**
     * The adapter holds this same list, so rows change by editing it and then calling
     * notifyDataSetChanged.
     */
    List<RobotHelp> list = new ArrayList<>();
    /**
     * A list handed in by the caller (GetRobotHelpListFragment.launch): shown as it is, nothing loaded.
     */
    List<RobotHelp> given;
    /**
     * Last page loaded successfully. A failed request leaves it unchanged, so the next load-more
     * asks for the same page again.
     */
    int page = 1;
    /**
     * Becomes false once a page returns fewer than PAGE_SIZE rows, e.g. 7 of 10. Load-more then
     * only ends its footer.
     */
    boolean hasMore = true;

    public static void launch(FragmentManager fm, String type) {
        QuestionListFragment fragment = new QuestionListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        FragmentUtils.addWithDefaultAnim(fm, fragment, R.id.rl_container);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_question_list, container, false);
        if (getArguments() != null && getArguments().getString("type") != null) {
            type = getArguments().getString("type");
        }
        tbTool = (BLToolbar) view.findViewById(R.id.tb_tool);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        rv_list = (LoadMoreRecyclerView) view.findViewById(R.id.rv_list);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        tbTool.setNavigationIcon(R.drawable.ic_toolbar_back);
        tbTool.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        dialog = new LoadDialog(getActivity());
        if ("1".equals(type)) {
            tbTool.setCenterTitle(getString(R.string.center_user_manuals));
        } else {
            tbTool.setCenterTitle(getString(R.string.center_faq));
            tv_right.setText(getString(R.string.center_feedback));
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedBackActivity.launch(getActivity());
                }
            });
        }

        adapter = new QuestionListAdapter(getActivity(), list);
        rv_list.setAdapter(adapter);
        OnRowClick.attach(rv_list, new MyItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position is the row's adapter position and indexes list directly, so the adapter
                // must show list one row per entry, in order.
                RobotHelp help = list.get(position);
                if ("1".equals(type)) {
                    GetRobotHelpInfoActivity.launch(getActivity(), help.getRobotId(), help.getRobotModel(), help.getRobotName());
                } else {
                    QuestionInfoActivity.launch(getActivity(), help.getqUrl());
                }
            }
        });

        // A handed-in list is copied into list with its titles filled. No load-more listener is
        // set, so that list is never paged further.
        if (given != null) {
            list.addAll(titled(given));
            adapter.notifyDataSetChanged();
            tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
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
            dialog.show();
            loadPage(1);
        }
        return view;
    }

    private void loadPage(final int cuPage) {
        YRResultCallback<List<RobotHelp>> callback = new YRResultCallback<List<RobotHelp>>() {
            @Override
            public void onSuccess(ResultCall<List<RobotHelp>> call) {
                dialog.dismiss();
                // The reply can arrive after onDestroyView has nulled rv_list, and then it stops
                // here.
                if (rv_list == null) {
                    return;
                }
                rv_list.setLoadMoreFinish();
                if ("0".equals(call.getResult())) {
                    // A null data list counts as an empty page, which also sets hasMore to false.
                    List<RobotHelp> data = call.getData() != null ? call.getData() : new ArrayList<RobotHelp>();
                    // Page 1 replaces the rows and later pages append. For example, reloading page
                    // 1 after reaching page 3 drops the 30 rows held.
                    if (cuPage == 1) {
                        list.clear();
                    }
                    list.addAll(titled(data));
                    page = cuPage;
                    // A full page of exactly 10 keeps hasMore true, so one more request is made,
                    // and it may return nothing.
                    hasMore = data.size() >= PAGE_SIZE;
                    adapter.notifyDataSetChanged();
                    tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    NotificationsUtil.newShow(getActivity(), call.getMsg());
                }
            }

            @Override
            public void onError(YRErrorCode errorCode) {
                dialog.dismiss();
                // On error, page and hasMore are kept, so only the load-more footer is reset.
                if (rv_list != null) {
                    rv_list.setLoadMoreFinish();
                }
                NotificationsUtil.newShow(getActivity(), errorCode.getErrorMsg());
            }
        };
        if ("1".equals(type)) {
            LoginApi.getRobotHelpList(String.valueOf(cuPage), String.valueOf(PAGE_SIZE), callback);
        } else {
            LoginApi.questionsList(String.valueOf(cuPage), String.valueOf(PAGE_SIZE), callback);
        }
    }

    /**
     * A robot's manual entry comes without a question title: its row shows the robot's name and model.
     */
    private List<RobotHelp> titled(List<RobotHelp> data) {
        // Only type "1" rows are changed, in place on the objects passed in. For example, an entry
        // with name "X1" and model "M" gets the title "X1 (M)".
        if ("1".equals(type)) {
            for (RobotHelp help : data) {
                if (TextUtils.isEmpty(help.getqTitle())) {
                    help.setqTitle(help.getRobotName() + " (" + help.getRobotModel() + ")");
                }
            }
        }
        return data;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled so that replies arriving after the view is destroyed skip all view updates.
        rv_list = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
