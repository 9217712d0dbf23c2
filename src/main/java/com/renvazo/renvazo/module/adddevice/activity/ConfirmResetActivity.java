/*
 * Shows reset instructions for one product. launch() packs the product id, image url, name, model,
 * type and isBin into the intent. onCreate reads them back in initView and then calls getData,
 * which asks the device API for reset info by robotId. The toolbar title is the model, and the
 * reset text comes from the server response. initView must run before getData because the request
 * uses the robotId read from the intent.
 */
package com.renvazo.renvazo.module.adddevice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvazo.renvazo.HttpResult;
import com.renvazo.renvazo.R;
import com.renvazo.renvazo.module.adddevice.api.DeviceConnectApi;
import com.renvazo.renvazo.module.adddevice.bean.RobotResetInfoBean;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.ui.BLToolbar;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ConfirmResetActivity extends BaseActivity {
    @BindView(R.id.tb_tool)
    BLToolbar tbTool;
    @BindView(R.id.tv_reset)
    TextView tvReset;
    @BindView(R.id.tv_how_reset)
    TextView tvHowReset;
    @BindView(R.id.image_)
    ImageView image;//产品图片
    private String robotId;//(string): 产品id ,
    private String robotImg;//(string): 产品图片url ,
    private String robotName;//(string): 产品名称 ,
    private String robotModel;//(string): 型号 ,
    /**
     * Holds the server response only when it carries a reset explanation; otherwise it stays null.
     */
    private RobotResetInfoBean mRobotResetInfoBean;
    private boolean isBin;
    private String type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_reset;
    }


    /**
     * The extra keys written here must match the ones read in initView; a key mismatch silently
     * yields null or false.
     */
    public static void launch(Context context, String robotId, String robotImg, String robotName,
                              String robotModel, String type,boolean isBin) {
        Intent intent = new Intent(context, ConfirmResetActivity.class);
        intent.putExtra("robotId", robotId);
        intent.putExtra("robotImg", robotImg);
        intent.putExtra("robotName", robotName);
        intent.putExtra("robotModel", robotModel);
        intent.putExtra("type", type);
        intent.putExtra("isBin",isBin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getData();
    }

    private void initView() {
        initToolbar(tbTool);
        Intent intent = getIntent();
        robotId = intent.getStringExtra("robotId");
        robotImg = intent.getStringExtra("robotImg");
        robotName = intent.getStringExtra("robotName");
        robotModel = intent.getStringExtra("robotModel");
        // A missing isBin extra reads as false; missing string extras read as null, so a null
        // robotId is sent as-is to getRobotResetInfo.
        isBin = intent.getBooleanExtra("isBin",false);
        type = intent.getStringExtra("type");
        tbTool.setCenterTitle(robotModel);
    }

    public void getData() {
        // The disposable from onSubscribe is not kept, so the request is not cancelled when the
        // activity closes.
        DeviceConnectApi.getInstans().getRobotResetInfo(robotId).subscribe(new Observer<HttpResult<RobotResetInfoBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(HttpResult<RobotResetInfoBean> value) {
                // tvReset is updated only for an ok result with non-null data and a non-null
                // explanation; any other response leaves the layout text unchanged.
                if (value.isResultOk() && value.getData() != null) {
                    if (value.getData().getResetExplain() != null) {
                        mRobotResetInfoBean = value.getData();
                        tvReset.setText(value.getData().getResetExplain());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only printed; the screen shows no message.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * tv_how_reset clicks reach this method through the debouncing listener set in
     * ConfirmResetActivity_ViewBinding.
     */
    @OnClick(R.id.tv_how_reset)
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

}
