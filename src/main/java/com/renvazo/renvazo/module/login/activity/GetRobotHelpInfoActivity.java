/*
 * Shows a robot's operating manual as a swipeable pager with at most two pages, a text page and a
 * video page. launch puts the robot id, model and name into an intent. onCreate sets up the
 * toolbar and the loading dialog, then getData reads those extras and asks LoginApi for the help
 * info while the dialog shows. The callback decides how many pages to build: if both URLs are
 * present there is a text tab and a video tab, with a red underline under the chosen one;
 * otherwise the tab strip is hidden and one page at most is shown. onClick and the page listener
 * keep the underline and the current page in step.
 */
package com.renvazo.renvazo.module.login.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.login.adapter.FragmentViewPagerAdapter;
import com.renvazo.renvazo.module.login.api.LoginApi;
import com.renvazo.renvazo.module.login.bean.RobotHelp;
import com.renvazo.renvazo.module.login.fragment.TextUrlFragment;
import com.renvazo.renvazo.module.login.fragment.VideoUrlFragment;
import com.renvazo.renvazo.ui.BLToolbar;
import com.renvazo.renvazo.utils.NotificationsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 机器人操作手册
 */
public class GetRobotHelpInfoActivity extends BaseActivity {
    @BindView(R.id.tb_tool)
    BLToolbar tbTool;
    @BindView(R.id.kind)
    TextView kind;
    @BindView(R.id.distance1)
    TextView distance1;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.redLine1)
    View redLine1;
    @BindView(R.id.redLine)
    View redLine;
    @BindView(R.id.vp_pager)
    ViewPager vpPager;
    @BindView(R.id.ll)
    LinearLayout ll;
    /**
     * getData replaces robotId, robotModel and robotName with the intent extras, which are null if
     * the activity was started without them. helpTextUrl stays null until the callback sets it.
     */
    String robotId = "", helpTextUrl;
    String htmlVideoUrl = "";
    /**
     * Page order in this list is the pager's position order: when both pages exist, position 0 is
     * text and position 1 is video.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    VideoUrlFragment videoUrlFragment;
    TextUrlFragment textUrlFragment;
    FragmentViewPagerAdapter adapter;
    Dialog dialog;
    String robotName = "", robotModel = "";

    /**
     * The extra keys written here must match the ones getData reads back.
     */
    public static void launch(Context context, String robotId, String robotModel, String robotName) {
        Intent intent = new Intent(context, GetRobotHelpInfoActivity.class);
        intent.putExtra("robotId", robotId);
        intent.putExtra("robotModel", robotModel);
        intent.putExtra("robotName", robotName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because it creates the dialog that getData shows straight away.
        initView();
        getData();
    }

    private void initView() {
        initToolbar(tbTool);
        tbTool.setTitle(getResources().getString(R.string.操作手册));//			标题
        dialog = new LoadDialog(this);
    }

    private void getData() {
        robotId = getIntent().getStringExtra("robotId");
        robotModel = getIntent().getStringExtra("robotModel");
        robotName = getIntent().getStringExtra("robotName");
        dialog.show();
        LoginApi.getRobotHelpInfo(robotId, new YRResultCallback<RobotHelp>() {
            @Override
            public void onSuccess(ResultCall<RobotHelp> result) {
                dialog.dismiss();
                // This branch runs only when data is non-null and both URLs are non-empty; any
                // other answer falls to the single-page branch.
                if((result.getData() != null && result.getData().getHtmlVideoUrl() != null && !result.getData().getHtmlVideoUrl().isEmpty())&&(result.getData().getHelpTextUrl() != null && !result.getData().getHelpTextUrl().isEmpty())){//都不为空，就加载
                    htmlVideoUrl = result.getData().getHtmlVideoUrl();
                    helpTextUrl = result.getData().getHelpTextUrl();
                    view.setVisibility(View.VISIBLE);
                    ll.setVisibility(View.VISIBLE);
                    videoUrlFragment = VideoUrlFragment.newInstance(htmlVideoUrl,robotModel,robotName);
                    textUrlFragment = TextUrlFragment.newInstance(helpTextUrl,robotModel,robotName);
                    // Text is added before video so that position 0 lines up with the kind tab and
                    // redLine, and position 1 with distance1 and redLine1.
                    fragmentList.add(textUrlFragment);
                    fragmentList.add(videoUrlFragment);
                    adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), vpPager, fragmentList);
                    vpPager.setAdapter(adapter);
                    // With two pages, a limit of 2 keeps both fragments alive, so switching tabs
                    // does not reload the other page.
                    vpPager.setOffscreenPageLimit(2);
                    // Swiping changes the page without touching the tabs, so this listener moves
                    // the red underline the same way onClick does.
                    vpPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            super.onPageSelected(position);
                            if (position == 0) {
                                redLine1.setVisibility(View.GONE);
                                redLine.setVisibility(View.VISIBLE);
                            } else {
                                redLine.setVisibility(View.GONE);
                                redLine1.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }else{//有一个为空，就只加载一个
                    // The tab strip and its divider are hidden because there is nothing to switch
                    // between.
                    view.setVisibility(View.GONE);
                    ll.setVisibility(View.GONE);
                    // The two checks below add one page at most: the text one unless there is a
                    // video. If the data itself is null, neither adds anything and the adapter gets
                    // an empty list.
                    if(result.getData() != null && (result.getData().getHtmlVideoUrl() == null || result.getData().getHtmlVideoUrl().isEmpty())){//加载文字
                        helpTextUrl = result.getData().getHelpTextUrl();
                        textUrlFragment = TextUrlFragment.newInstance(helpTextUrl,robotModel,robotName);
                        fragmentList.add(textUrlFragment);
                    }else if(result.getData() != null && (result.getData().getHelpTextUrl() == null || result.getData().getHelpTextUrl().isEmpty())){//加载视频
                        htmlVideoUrl = result.getData().getHtmlVideoUrl();
                        videoUrlFragment = VideoUrlFragment.newInstance(htmlVideoUrl,robotModel,robotName);
                        fragmentList.add(videoUrlFragment);
                    }
                    adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), vpPager, fragmentList);
                    vpPager.setAdapter(adapter);
                    vpPager.setOffscreenPageLimit(1);
                    vpPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            super.onPageSelected(position);
                        }
                    });
                }
            }

            @Override
            public void onError(YRErrorCode error) {
                // On error the pager gets no adapter, and the user only sees the error message.
                dialog.dismiss();
                NotificationsUtil.newShow(GetRobotHelpInfoActivity.this, error.getErrorMsg());
            }
        });
    }


    /**
     * kind selects page 0 and distance1 selects page 1. The underline is set here as well,
     * matching what onPageSelected does after a swipe.
     */
    @OnClick({R.id.kind, R.id.distance1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.kind:
                vpPager.setCurrentItem(0);
                redLine1.setVisibility(View.GONE);
                redLine.setVisibility(View.VISIBLE);
                break;
            case R.id.distance1:
                vpPager.setCurrentItem(1);
                redLine.setVisibility(View.GONE);
                redLine1.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // This is the layout resource handed to the base class, and it must contain every id bound
        // above.
        return R.layout.activity_gethelpinfo;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the screen closes, such as while the request is pending, is
        // taken down here so it does not outlive its window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.cancel();
        }
    }

}
