/*
 * Shows a support list screen. The back row finishes the activity, and the language and version
 * rows each open a fixed web address through an ACTION_VIEW intent, letting the device choose the
 * app that handles it. initView and onDestroy add no behavior of their own.
 */
package com.renvazo.renvazo.module.mycenter.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.module.common.activity.BaseActivity;

/**
 * FAQ列表
 */
public class FaqListActivity extends BaseActivity {

    @BindView(R.id.tv_s)
    TextView tv_s;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.language)
    RelativeLayout language;
    @BindView(R.id.version)

    RelativeLayout version;

    /**
     * NEW_TASK lets callers that hold a context which is not an activity start this screen.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, FaqListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mycenter_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * The switch handles back, language and version. The other listed ids match no case, so their
     * clicks change nothing.
     */
    @OnClick({R.id.back, R.id.tv_s, R.id.language, R.id.notication, R.id.version})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.language:
                // Uri.parse does not check the address. If no installed app handles ACTION_VIEW
                // for it, startActivity throws ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.vendor.example/robot-vacuums/model-1490;")));
                break;

            case R.id.version:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.vendor.example/robot-vacuums/model-1590;")));
                break;
        }
    }


}
