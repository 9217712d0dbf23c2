/*
 * Lists and starts a firmware update for one robot, then tracks it. launch() stores the ids, auth
 * code, IP and dock state in the arguments. onCreateView wires the views, sets the in-update flag
 * in YouRenPreferences, registers UpdateBroadCast and starts getVersionInfo, whose reply fills
 * versionDataList. The update button calls setRobotUpdate only while isCharge is true, sending
 * that list over IMSocket. onDestroyView undoes the setup and nulls tv_update and tv_update_state,
 * which the async callbacks and the receiver check before touching the UI.
 */
package com.renvazo.renvazo.module.deviceinfor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.module.common.bean.ImValus;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.ImCallback;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.deviceinfor.api.DeviceInforApi;
import com.renvazo.renvazo.module.deviceinfor.bean.VersionData;
import com.renvazo.renvazo.module.imsocket.IMSocket;
import com.renvazo.renvazo.module.imsocket.bean.ImMessage;
import com.renvazo.renvazo.module.imsocket.bean.ImRequestValue;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.FragmentUtils;
import com.renvazo.renvazo.utils.NotificationsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Firmware update page of one robot, opened over the home page or the robot settings: lists the
 * firmware the cloud offers for it, sends the update (IM transit command "127" with the list)
 * while the robot is on its dock, and follows the robot's progress (UPDATE_VERSION_PERCENT).
 */
public class UpdateVersionFragment extends Fragment implements View.OnClickListener {

    /**
     * Looked up by id in onCreateView; tv_update and tv_update_state are nulled in onDestroyView
     * to mark the view as gone.
     */
    private ImageView iv_back;
    private TextView tv_update_versions;
    private TextView tv_update_state;
    private ProgressBar pb_update;
    private TextView tv_update;

    /**
     * Target of the update command and the filter that drops progress broadcasts for other robots.
     */
    private String deviceId;
    private String robotId;
    private String authCode;
    private String deviceIp;
    /**
     * The robot is on its dock (work state 5, 6 or 10); firmware is only sent then.
     */
    private boolean isCharge;
    private LoadDialog dialog;
    private UpdateBroadCast updateBroadCast;
    /**
     * Filled by getVersionInfo and sent whole by setRobotUpdate. It is empty until the cloud
     * answers with a non-empty list.
     */
    private List<VersionData> versionDataList = new ArrayList<>();

    public static void launch(FragmentManager fragmentManager, String deviceId, String robotId, String deviceType,
                              String authCode, boolean isCharge, String deviceIp, int containerId) {
        UpdateVersionFragment fragment = new UpdateVersionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putString("robotId", robotId);
        bundle.putString("deviceType", deviceType);
        bundle.putString("authCode", authCode);
        bundle.putBoolean("isCharge", isCharge);
        bundle.putString("deviceIp", deviceIp);
        fragment.setArguments(bundle);
        FragmentUtils.addWithDefaultAnim(fragmentManager, fragment, containerId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_update_version, container, false);
        iv_back = view.findViewById(R.id.iv_back);
        tv_update_versions = view.findViewById(R.id.tv_update_versions);
        tv_update_state = view.findViewById(R.id.tv_update_state);
        pb_update = view.findViewById(R.id.pb_update);
        tv_update = view.findViewById(R.id.tv_update);
        iv_back.setOnClickListener(this);
        tv_update.setOnClickListener(this);

        Bundle bundle = getArguments();
        // Without arguments every id stays null and isCharge false, so the button only shows the
        // dock notice.
        if (bundle != null) {
            deviceId = bundle.getString("deviceId");
            robotId = bundle.getString("robotId");
            authCode = bundle.getString("authCode");
            isCharge = bundle.getBoolean("isCharge");
            deviceIp = bundle.getString("deviceIp");
        }
        dialog = new LoadDialog(getActivity());
        // While this page is open the application reports update results here instead of
        // opening its own dialog.
        YouRenPreferences.saveIsInUpdate(getActivity(), true);
        updateBroadCast = new UpdateBroadCast();
        // Must be unregistered in onDestroyView, together with clearing the in-update flag set
        // above.
        getActivity().registerReceiver(updateBroadCast, new IntentFilter(BoLoUtils.UPDATE_VERSION_PERCENT));
        // Runs on every view creation, so the list is fetched again when the page is rebuilt.
        getVersionInfo();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_update:
                // isCharge starts from the launch argument and is refreshed by type "0"
                // broadcasts.
                if (!isCharge) {
                    NotificationsUtil.newShow(getActivity(), getString(R.string.dev_update_need_charge));
                } else {
                    setRobotUpdate();
                }
                break;
        }
    }

    /**
     * Asks the cloud which firmware it has for this robot; the button is enabled only when there
     * is some.
     */
    private void getVersionInfo() {
        dialog.show();
        DeviceInforApi.getRobotUpdateInfoList(deviceId, robotId, new YRResultCallback<List<VersionData>>() {
            @Override
            public void onSuccess(ResultCall<List<VersionData>> call) {
                dismissDialog();
                // A null button means onDestroyView already ran, so the reply is dropped.
                if (tv_update == null) {
                    return;
                }
                // Success needs result "0" and a non-empty list. Otherwise the button is disabled
                // and versionDataList keeps whatever it held before.
                if ("0".equals(call.getResult()) && call.getData() != null && !call.getData().isEmpty()) {
                    versionDataList.clear();
                    versionDataList.addAll(call.getData());
                    StringBuilder text = new StringBuilder();
                    for (VersionData data : versionDataList) {
                        if (text.length() > 0) {
                            text.append('\n');
                        }
                        // Two entries give two lines of the form "name  version".
                        text.append(data.getSoftName()).append("  ").append(data.getSoftVer());
                    }
                    tv_update_versions.setText(text.toString());
                    // The state text reflects isCharge at the moment the reply arrives; a later
                    // dock change does not refresh it.
                    tv_update_state.setText(getString(isCharge ? R.string.dev_update_ready : R.string.dev_update_need_charge));
                    tv_update.setEnabled(true);
                } else {
                    tv_update_versions.setText(getString(R.string.dev_update_none));
                    tv_update.setEnabled(false);
                }
            }

            @Override
            public void onError(YRErrorCode error) {
                dismissDialog();
                if (getActivity() != null && error.getErrorMsg() != null) {
                    NotificationsUtil.newShow(getActivity(), error.getErrorMsg());
                }
            }
        });
    }

    /**
     * Sends the firmware list to the robot. Its progress then arrives as UPDATE_VERSION_PERCENT.
     */
    private void setRobotUpdate() {
        // Disabled before sending so repeated taps do not queue the command again; the error
        // callback turns it back on.
        tv_update.setEnabled(false);
        ImRequestValue<List<VersionData>> requestValue = new ImRequestValue<List<VersionData>>();
        requestValue.setTransitCmd("127");
        requestValue.setUpdate(versionDataList);
        ImMessage.ControlBean control = new ImMessage.ControlBean();
        control.setAuthCode(authCode);
        control.setTargetId(deviceId);
        control.setDeviceIp(deviceIp);
        IMSocket.addSendQueue(requestValue, control, new ImCallback<ImMessage<ImValus>>() {
            @Override
            public void onSuccess(ImMessage<ImValus> message) {
                // Skips the UI update when the view was destroyed before the send finished.
                if (tv_update_state == null) {
                    return;
                }
                tv_update_state.setText(getString(R.string.dev_update_sent));
                pb_update.setVisibility(View.VISIBLE);
                // The bar is reset to 0 here; the UPDATE_VERSION_PERCENT broadcasts then move it.
                pb_update.setProgress(0);
            }

            @Override
            public void onError(YRErrorCode error) {
                if (tv_update == null) {
                    return;
                }
                tv_update.setEnabled(true);
                NotificationsUtil.newShow(getActivity(), getString(R.string.操作失败));
            }
        });
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView; afterwards no progress reaches this page.
        getActivity().unregisterReceiver(updateBroadCast);
        // Cleared so update results are no longer routed to this page once it is gone.
        YouRenPreferences.saveIsInUpdate(getActivity(), false);
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        tv_update = null;
        tv_update_state = null;
    }

    /**
     * The robot's update progress: type "1" downloading (percent), "2" waiting, "3" a module
     * updated (workState 31), "4" a module failed (workState 32), which offers the update again,
     * "0" not updating (workState tells whether it is on the dock).
     */
    public class UpdateBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops broadcasts for other robots and any that arrive after the view is gone. A null
            // deviceId drops them all.
            if (tv_update_state == null || deviceId == null || !deviceId.equals(intent.getStringExtra("deviceId"))) {
                return;
            }
            String type = intent.getStringExtra("type");
            if ("1".equals(type)) {
                String percent = intent.getStringExtra("percent");
                pb_update.setVisibility(View.VISIBLE);
                // An empty or non-numeric percent leaves the bar where it was. The text still
                // shows the raw value, or "0" when it is missing; for example "45" sets the bar to
                // 45.
                if (!TextUtils.isEmpty(percent)) {
                    try {
                        pb_update.setProgress(Integer.parseInt(percent));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                tv_update_state.setText(getString(R.string.dev_update_downloading, percent == null ? "0" : percent));
                tv_update.setEnabled(false);
            } else if ("2".equals(type)) {
                tv_update_state.setText(getString(R.string.dev_update_sent));
                tv_update.setEnabled(false);
            } else if ("3".equals(type)) {
                pb_update.setVisibility(View.VISIBLE);
                // Forces a full bar, since the robot reports the finished module without a
                // percent.
                pb_update.setProgress(100);
                tv_update_state.setText(getString(R.string.dev_update_done));
                tv_update.setEnabled(false);
            } else if ("4".equals(type)) {
                tv_update_state.setText(getString(R.string.更新失败));
                // Re-enabled so the user can send the update again.
                tv_update.setEnabled(true);
            } else if ("0".equals(type)) {
                String workState = intent.getStringExtra("workState");
                // Only states 5, 6 and 10 count as docked; any other or missing state clears
                // isCharge. The state text is not changed here.
                isCharge = "5".equals(workState) || "6".equals(workState) || "10".equals(workState);
            }
        }
    }
}
