/*
 * Shows the list of Material entries for the stored robot device and lets the user reset one
 * entry's used time. onCreateView binds the views, builds the loading dialog and adapter in
 * initMyView, registers a receiver for BoLoUtils.MATERIAL_LIST broadcasts and loads the list.
 * getData refills the shared materialList in place from LoginApi.getMaterialTimeList and switches
 * the refreshL placeholder on or off. A broadcast carrying a material id and name opens a
 * confirmation dialog; confirming calls LoginApi.resetMaterialUsedTime and reloads the list on
 * success. onDestroy dismisses the dialog and unregisters the receiver.
 */
package com.renvazo.renvazo.module.deviceinfor.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.dialog.SelectDialog;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.deviceinfor.adapter.MaterialAdapter;
import com.renvazo.renvazo.module.deviceinfor.bean.RobotInfo;
import com.renvazo.renvazo.module.login.api.LoginApi;
import com.renvazo.renvazo.module.login.bean.Material;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.FragmentUtils;
import com.renvazo.renvazo.utils.NotificationsUtil;
import com.renvazo.renvazo.widget.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MaterialFragment extends Fragment {
    @BindView(R.id.iv_red_back)
    ImageView iv_red_back;
    @BindView(R.id.rv_list)
    LoadMoreRecyclerView mRecyclerView;
    @BindView(R.id.refreshL)
    LinearLayout refreshL;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    int page = 1;
    Dialog dialog;
    /**
     * This single list instance is shared with the adapter. getData clears and refills it rather
     * than replacing it, so both sides keep the same object.
     */
    private List<Material> materialList = new ArrayList<>();
    MaterialAdapter materialAdapter;
    MaterialBroadCast materialBroadCast;
    /**
     * Stays empty when the stored RobotInfo has no device id. Both deviceId and deviceType are
     * sent with the list request and the reset request.
     */
    String deviceId = "";
    String deviceType = "1";
    /**
     * Created on the first broadcast and reused by later ones.
     */
    SelectDialog selectDialog;
    public static void launch(FragmentManager manager) {
        // Adds a fresh instance into the R.id.container view with FragmentUtils' default
        // animation.
        FragmentUtils.addWithDefaultAnim(manager, new MaterialFragment(), R.id.container);
    }

    Unbinder unbinder;
    String MaterialId = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_materiallist, container, false);
        // Binding must come before initMyView and getData, because both touch swipeLayout,
        // mRecyclerView and refreshL.
        unbinder = ButterKnife.bind(this, view);
        initMyView();
        materialBroadCast = new MaterialBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BoLoUtils.MATERIAL_LIST);
        // Registered on the activity, not the fragment, so onDestroy must unregister it on the
        // same activity.
        getActivity().registerReceiver(materialBroadCast,intentFilter);
        getData();
        return view;
    }

    /**
     * 初始化弃布局
     */
    public void initMyView(){
        dialog = new LoadDialog(getActivity());
        // deviceId keeps its empty default when the stored RobotInfo has a null device id.
        RobotInfo robotInfo = YouRenPreferences.getRobotInfo(getActivity());
        if (robotInfo.getDeviceId()!=null){
            deviceId = robotInfo.getDeviceId();
        }
        materialAdapter = new MaterialAdapter(getActivity(),materialList);
        mRecyclerView.setAdapter(materialAdapter);

        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.tv_red));
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs after a 1000 ms delay, while setLoadMoreFinish below runs
                // immediately when the pull starts.
                swipeLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        page =1;
                        getData();
                    }
                }, 1000);

                mRecyclerView.setLoadMoreFinish();
            }
        });

    }
    /**
     * 获取数据
     */
    public void getData(){
        // A pull-to-refresh already shows the swipe spinner, so the blocking dialog appears only
        // for other loads, such as the first load or a tap on refreshL.
        if(!swipeLayout.isRefreshing()){
            dialog.show();
        }
        LoginApi.getMaterialTimeList(deviceId, deviceType,new YRResultCallback<List<Material>>() {
            @Override
            public void onSuccess(ResultCall<List<Material>> call) {
                // A null list and an empty list both take the else branch, which empties the
                // adapter and shows refreshL as a tappable retry area.
                if (call.getData()!=null && !call.getData().isEmpty()){
                    refreshL.setVisibility(View.GONE);
                    List<Material> list = call.getData();
                    materialList.clear();
                    materialList.addAll(list);
                    materialAdapter.setData(materialList);
                    materialAdapter.notifyDataSetChanged();
                }else {
                    materialList.clear();
                    materialAdapter.setData(materialList);
                    refreshL.setVisibility(View.VISIBLE);
                    materialAdapter.notifyDataSetChanged();
                }
                swipeLayout.setRefreshing(false);
                dismissDialog();

            }

            // Failure clears any previous rows, shows the retry area and toasts the server
            // message. Like success, it stops the spinner and dismisses the dialog.
            @Override
            public void onError(YRErrorCode code) {
                refreshL.setVisibility(View.VISIBLE);
                materialList.clear();
                materialAdapter.setData(materialList);
                refreshL.setVisibility(View.VISIBLE);
                materialAdapter.notifyDataSetChanged();
                NotificationsUtil.newShow(getActivity(), code.getErrorMsg());
                swipeLayout.setRefreshing(false);
                dismissDialog();
            }
        });
    }

    @OnClick({R.id.iv_red_back,R.id.refreshL})
    public void onClick(View view){
        // The back image pops this fragment off the back stack; the retry area reloads through
        // getData.
        switch (view.getId()){
            case R.id.iv_red_back://返回
                getFragmentManager().popBackStack();
                break;
            case R.id.refreshL://重新刷新
                getData();
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the dialog makes any late network callback's dismissDialog return early instead
        // of touching a destroyed dialog.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        getActivity().unregisterReceiver(materialBroadCast);
    }
    /**
     * 消除dialog
     */
    public void dismissDialog() {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();

    }

    /**
     * Expects string extras "materialId" and "materialname" and turns each broadcast into a
     * confirmation prompt for that material.
     */
    public class MaterialBroadCast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String materialId = intent.getStringExtra("materialId");
            String materialname = intent.getStringExtra("materialname");
            showPopuWin(materialname,materialId);
        }
    }

    /**
     * Each call re-sets the dialog's texts and its button listener. The listener captures this
     * call's materialId, so confirming always resets the material from the latest broadcast.
     */
    public void showPopuWin(String materialname,String materialId){
        if (selectDialog == null) {
            selectDialog = new SelectDialog(getActivity(), 0.8f);
        }

            selectDialog.show();

        selectDialog.setRightViewText(getResources().getString(R.string.Confirm));

        selectDialog.setDissViewText(getString(R.string.取消));
        // Fills the resetconsumables string by substituting the material name for the literal XXX;
        // for example, a template "Reset XXX?" with the name "Filter" becomes "Reset Filter?".
        selectDialog.setinistView(getString(R.string.resetconsumables).replace("XXX",materialname));

        selectDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {
            @Override
            public void onClick(int buttontype) {
                switch (buttontype) {
                    case SelectDialog.DIALOG_DISMISS: //取消
                        selectDialog.dismiss();
                        break;
                    case SelectDialog.DIALOG_CONFIRM: //确认
                        selectDialog.dismiss();
                        // The dialog is dismissed before the request is sent, so the result
                        // reaches the user only as a toast and, on success, a reloaded list.
                        LoginApi.resetMaterialUsedTime(deviceId,deviceType, materialId, new YRResultCallback() {
                            @Override
                            public void onSuccess(ResultCall call) {
                                // Success reloads the list so the reset used time appears, if the
                                // user has not left the page meanwhile.
                                if (isAdded()) {
                                    getData();
                                }
                                NotificationsUtil.newShow(getActivity(),BaoLeApplication.getInstance().getResources().getString(R.string.操作成功));
                            }

                            @Override
                            public void onError(YRErrorCode code) {
                                // A failed reset leaves the list as it was and only shows the
                                // server's error message.
                                NotificationsUtil.newShow(getActivity(), code.getErrorMsg());
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
