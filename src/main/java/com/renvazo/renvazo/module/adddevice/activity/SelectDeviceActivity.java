/*
 * Reads the robot type and the isBin flag from the launch intent and passes both to the list
 * adapter. When a model is tapped, they go on to ResetDeviceActivity together with that model.
 * onCreate makes a single cloud request for the product list behind a loading dialog. A good
 * answer refills the shared robots list in place, and the click handler looks the tapped position
 * up in that same list. An error answer or a failed request shows a toast and leaves the list
 * unchanged.
 */
package com.renvazo.renvazo.module.adddevice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renvazo.renvazo.HttpResult;
import com.renvazo.renvazo.R;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.module.adddevice.adapter.SelectDeviceAdapter;
import com.renvazo.renvazo.module.adddevice.api.DeviceConnectApi;
import com.renvazo.renvazo.module.adddevice.bean.SelectDeviceBean;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.ui.BLToolbar;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the robot models the app can add; picking one opens its reset instructions
 * (ResetDeviceActivity).
 */
public class SelectDeviceActivity extends BaseActivity {
    /**
     * Extra keys that launch() writes and onCreate reads back.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_IS_BIN = "isBin";
    /**
     * Sent as the second argument of the only list request, with 1 as the first. No later request
     * is made, so that one answer is all the screen shows.
     */
    private static final int PAGE_SIZE = 50;

    private BLToolbar tbTool;
    private RecyclerView recyclerView;
    private SelectDeviceAdapter adapter;
    /**
     * Final and refilled in place because the same object goes to the adapter and is read by the
     * click listener.
     */
    private final List<SelectDeviceBean> robots = new ArrayList<>();
    private String type;
    private boolean isBin;

    public static void launch(Context context, String type, boolean isBin) {
        Intent intent = new Intent(context, SelectDeviceActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_IS_BIN, isBin);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_device;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra(KEY_TYPE);
        // Falls back to false when the intent carries no isBin extra.
        isBin = getIntent().getBooleanExtra(KEY_IS_BIN, false);
        tbTool = findViewById(R.id.tb_tool);
        recyclerView = findViewById(R.id.recycler_view);
        initToolbar(tbTool);
        tbTool.setCenterTitle(getString(R.string.选择机器人型号));
        adapter = new SelectDeviceAdapter(this, robots, type, isBin);
        adapter.setSaveSelectClick(new SelectDeviceAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ResetDeviceActivity.launch(SelectDeviceActivity.this, robots.get(position), type, isBin);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        getRobotList();
    }

    private void getRobotList() {
        // The dialog is shown before the request and dismissed first in both callbacks, so it
        // closes on a good answer, an error answer and a failure alike.
        final LoadDialog dialog = LoadDialog.show(this);
        DeviceConnectApi.getInstans().getAllRobotGoodsList(1, PAGE_SIZE)
                .subscribe(new Consumer<HttpResult<List<SelectDeviceBean>>>() {
                    @Override
                    public void accept(HttpResult<List<SelectDeviceBean>> httpResult) throws Exception {
                        dialog.dismiss();
                        // Needs both an OK result and non-null data. A "0" answer with null data
                        // falls to the else branch and shows its msg.
                        if (httpResult.isResultOk() && httpResult.getData() != null) {
                            // Clearing and refilling, instead of assigning a new list, keeps the
                            // object the adapter and click handler were given.
                            robots.clear();
                            robots.addAll(httpResult.getData());
                            adapter.setData(robots);
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast(httpResult.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure, whatever its cause, leaves the list as it was and shows the
                        // same timeout message.
                        throwable.printStackTrace();
                        dialog.dismiss();
                        showToast(getString(R.string.服务器连接超时请稍候再试));
                    }
                });
    }
}
