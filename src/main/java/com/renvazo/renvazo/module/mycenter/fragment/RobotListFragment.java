/*
 * Lists the user's robots and turns RobotListAdapter's SENT_DEFAULT broadcasts and the RxBus
 * DELETE_MY_ROBOT events into actions. onCreateView wires the views, registers the receiver on the
 * host activity and subscribes to the bus, and onDestroyView undoes both. A null rv_list after
 * that tells late callbacks to leave the views alone. loadRobots replaces list with the server's
 * robots; it runs on every resume, after a delete event while the view exists, and after each
 * setDefault reply. After a successful setDefault, switchRobot stores the new current device and
 * its info and notifies the rest of the app.
 */
package com.renvazo.renvazo.module.mycenter.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renvazo.renvazo.HttpResult;
import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.module.adddevice.activity.ResetDeviceActivity;
import com.renvazo.renvazo.module.adddevice.activity.SelectDeviceActivity;
import com.renvazo.renvazo.module.adddevice.api.DeviceConnectApi;
import com.renvazo.renvazo.module.adddevice.bean.RobotResetInfoBean;
import com.renvazo.renvazo.module.adddevice.bean.SelectDeviceBean;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.deviceinfor.api.DeviceInforApi;
import com.renvazo.renvazo.module.deviceinfor.bean.RobotInfo;
import com.renvazo.renvazo.module.deviceinfor.bean.RobotInfoData;
import com.renvazo.renvazo.module.deviceinfor.fragment.OptionsFragment;
import com.renvazo.renvazo.module.mycenter.adapter.RobotListAdapter;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.NotificationsUtil;
import com.renvazo.renvazo.utils.RxBus;
import com.renvazo.renvazo.utils.UIUtils;
import com.renvazo.renvazo.widget.LoadMoreRecyclerView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的机器人: the user's robots with state and battery (RobotListAdapter). RobotListAdapter's
 * SENT_DEFAULT broadcasts drive it: type "2" makes a robot the default
 * (DeviceConnectApi.setMyDefaultRobot) and the app's current robot, type "1" opens its settings
 * (OptionsFragment, over the personal centre, with the number of robots); a robot unbound there
 * (DELETE_MY_ROBOT) reloads the list. The bar adds a robot and opens the robots' manuals (HELP_LIST, handled by
 * MyCenterFragment).
 */
public class RobotListFragment extends Fragment implements View.OnClickListener {

    LoadMoreRecyclerView rv_list;
    TextView tv_empty;
    Dialog dialog;
    RobotListAdapter adapter;
    /**
     * Shared with the adapter and cleared and refilled in place. Its size is also passed to
     * OptionsFragment as the robot count.
     */
    List<RobotInfoData> list = new ArrayList<>();
    /**
     * Registered on the activity in onCreateView and unregistered in onDestroyView. It is nulled
     * there so it is unregistered only once.
     */
    private RobotBroadCast robotBroadCast;
    /**
     * Subscription to DELETE_MY_ROBOT, disposed in onDestroyView so a destroyed view no longer
     * reloads.
     */
    private Disposable deleted;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_robot_list, container, false);
        rv_list = (LoadMoreRecyclerView) view.findViewById(R.id.rv_list);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.add).setOnClickListener(this);
        view.findViewById(R.id.tv_help).setOnClickListener(this);
        dialog = new LoadDialog(getActivity());
        adapter = new RobotListAdapter(getActivity(), list);
        rv_list.setAdapter(adapter);

        robotBroadCast = new RobotBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BoLoUtils.SENT_DEFAULT);
        // From API 33 (TIRAMISU), the RECEIVER_NOT_EXPORTED flag stops the receiver from getting
        // broadcasts from other apps. Earlier versions have no such flag and use the two-argument
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(robotBroadCast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(robotBroadCast, filter);
        }
        deleted = RxBus.get().toFlowable(BoLoUtils.DELETE_MY_ROBOT).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Events may arrive after the view is destroyed, and the rv_list check skips the
                // reload then.
                if (rv_list != null) {
                    loadRobots();
                }
            }
        });
        return view;
    }

    /**
     * Reloaded on every resume, so a robot added meanwhile shows.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadRobots();
    }

    private void loadRobots() {
        dialog.show();
        // Requests only page "1" with size "50", so a user with more robots sees the first 50.
        DeviceInforApi.getMyRobotList("1", "50", new YRResultCallback<List<RobotInfoData>>() {
            @Override
            public void onSuccess(ResultCall<List<RobotInfoData>> call) {
                dialog.dismiss();
                if (rv_list == null) {
                    return;
                }
                if ("0".equals(call.getResult())) {
                    // The list is replaced only on result "0"; a failed reply keeps the rows
                    // already shown.
                    list.clear();
                    if (call.getData() != null) {
                        list.addAll(call.getData());
                    }
                    // Resets RobotListAdapter's static cleck flag to true on each successful load,
                    // before the rows are redrawn.
                    RobotListAdapter.cleck = true;
                    adapter.notifyDataSetChanged();
                    tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    NotificationsUtil.newShow(getActivity(), call.getMsg());
                }
            }

            @Override
            public void onError(YRErrorCode errorCode) {
                dialog.dismiss();
                NotificationsUtil.newShow(getActivity(), errorCode.getErrorMsg());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                getFragmentManager().popBackStack();
                break;
            case R.id.add:
                addRobot();
                break;
            // Sends HELP_LIST with no extras. This fragment does not handle that action itself.
            case R.id.tv_help:
                Intent intent = new Intent();
                intent.setAction(BoLoUtils.HELP_LIST);
                getActivity().sendBroadcast(intent);
                break;
        }
    }

    /**
     * One product goes straight to the reset screen, several to the product list (as the list
     * header's add button does).
     */
    private void addRobot() {
        dialog.show();
        // Fetches page 1 with up to 5 products, and only the count and the first entry are used.
        DeviceConnectApi.getInstans().getAllRobotGoodsList(1, 5)
                .subscribe(new Consumer<HttpResult<List<SelectDeviceBean>>>() {
                    @Override
                    public void accept(HttpResult<List<SelectDeviceBean>> result) throws Exception {
                        dialog.dismiss();
                        // The reply can come after the fragment has left its activity, and then
                        // nothing is launched.
                        if (getActivity() == null) {
                            return;
                        }
                        // A failed result and an empty or null product list both show the server's
                        // message in a toast.
                        if (result.isResultOk() && result.getData() != null && result.getData().size() > 0) {
                            SelectDeviceBean bean = result.getData().get(0);
                            // With exactly one product, its id, image, name and model go to
                            // ResetDeviceActivity. With two to five, the user chooses in
                            // SelectDeviceActivity.
                            if (result.getData().size() == 1) {
                                ResetDeviceActivity.launch(getActivity(), bean.getRobotId(), bean.getRobotImg(), bean.getRobotName(), bean.getRobotModel(), "", true);
                            } else {
                                SelectDeviceActivity.launch(getActivity(), "", true);
                            }
                        } else {
                            Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dialog.dismiss();
                        NotificationsUtil.newShow(getActivity(), UIUtils.getString(R.string.服务器数据错误请稍后重试));
                    }
                });
    }

    /**
     * Makes the robot the account's default and the app's current robot (switchRobot), then
     * reloads the list (which also makes the rows clickable again).
     */
    private void setDefault(final String deviceId) {
        dialog.show();
        DeviceConnectApi.getInstans().setMyDefaultRobot(deviceId)
                .subscribe(new Consumer<HttpResult<RobotResetInfoBean>>() {
                    @Override
                    public void accept(HttpResult<RobotResetInfoBean> result) throws Exception {
                        dialog.dismiss();
                        if (result.isResultOk()) {
                            NotificationsUtil.newShow(getActivity(), UIUtils.getString(R.string.操作成功));
                            switchRobot(deviceId);
                        } else {
                            NotificationsUtil.newShow(getActivity(), result.getMsg());
                        }
                        // Reloaded whether or not the server accepted the change, so the rows show
                        // the server's state either way.
                        loadRobots();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dialog.dismiss();
                        NotificationsUtil.newShow(getActivity(), UIUtils.getString(R.string.服务器数据错误请稍后重试));
                        loadRobots();
                    }
                });
    }

    /**
     * As the log-in does: the robot becomes the current device and its info is stored; then the
     * home page shown now reloads the robot (type "4", delivered first) and the main screen
     * refills its pages for it (SWITCH_ROBOT).
     */
    private void switchRobot(final String deviceId) {
        // The device id is saved before the info request, so it is already current even if
        // getRobotInfo fails.
        YouRenPreferences.saveCurrentDeviceId(deviceId);
        DeviceInforApi.getRobotInfo(" RobotListFragment", deviceId, new YRResultCallback<RobotInfo>() {
            @Override
            public void onSuccess(ResultCall<RobotInfo> call) {
                // Without data, nothing is stored and no broadcast or bus event is sent, though
                // the device id saved above stays.
                if (call.getData() == null) {
                    return;
                }
                // Uses the application context, which is still there after this fragment is
                // detached.
                Context context = BaoLeApplication.getInstance();
                YouRenPreferences.storeRobotInfo(context, call.getData());
                Intent intent = new Intent(BoLoUtils.UPDATA_APPOINTMENT_TIME);
                intent.putExtra("type", "4");
                context.sendBroadcast(intent);
                RxBus.get().post(BoLoUtils.SWITCH_ROBOT, deviceId);
            }

            @Override
            public void onError(YRErrorCode errorCode) {
                NotificationsUtil.newShow(getActivity(), errorCode.getErrorMsg());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rv_list = null;
        // Pairs with the subscribe in onCreateView, which runs again when the view is recreated.
        deleted.dispose();
        if (dialog != null) {
            dialog.dismiss();
        }
        // unregisterReceiver is called on the same activity that registered the receiver. The null
        // check and reset keep it to one call per registration.
        if (robotBroadCast != null) {
            getActivity().unregisterReceiver(robotBroadCast);
            robotBroadCast = null;
        }
    }

    /**
     * Row taps of RobotListAdapter: "2" = make default {deviceId, workState}, "1" = open {deviceId}.
     */
    public class RobotBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing or unknown type is ignored. A missing deviceId arrives as null and is
            // passed on as is.
            String type = intent.getStringExtra("type");
            String deviceId = intent.getStringExtra("deviceId");
            if ("2".equals(type)) {
                setDefault(deviceId);
            } else if ("1".equals(type)) {
                // list.size() is the number of robots currently shown, so it reflects the last
                // successful load.
                OptionsFragment.launch(getFragmentManager(), deviceId, list.size());
            }
        }
    }
}
