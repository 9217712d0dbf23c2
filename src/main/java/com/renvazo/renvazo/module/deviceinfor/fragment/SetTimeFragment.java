/*
 * Builds one schedule entry from the launch arguments and the user's picks, then posts it for one
 * slot of one robot. launch() puts the device id, slot index, existing entry (or null) and isNew
 * flag into the arguments. onCreateView binds the views, runs initView to fill the fields and
 * wheels, and registers WeekBroadCast. Clicks and the day picker's broadcast change week, mode,
 * fan and waterTank. save() combines these with the wheel positions into a fresh AppointmentTime
 * and sends it through RobotSetApi. onDestroyView undoes the setup in reverse: receiver, dialog,
 * then view bindings.
 */
package com.renvazo.renvazo.module.deviceinfor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.aigestudio.wheelpicker.WheelPicker;
import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.module.common.activity.BaseFragment;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.deviceinfor.bean.AppointmentTime;
import com.renvazo.renvazo.module.deviceinfor.bean.ClearModel;
import com.renvazo.renvazo.module.deviceinfor.bean.RobotInfo;
import com.renvazo.renvazo.module.deviceinfor.utils.RobotSetApi;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.FragmentUtils;
import com.renvazo.renvazo.utils.NotificationsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Edits one scheduled cleaning: start hour and minute on two wheels, the repeat days (picked in
 * SundaySetFragment, which hands them back through WORK_RECORD_DELETE type "4" and
 * YouRenPreferences.getWeek()), and for new-style robots the cleaning mode, suction and water.
 * Saving sends it to the cloud and reloads the schedule tab.
 */
public class SetTimeFragment extends BaseFragment {

    /**
     * Bound by ButterKnife in onCreateView and set back to null by unbinder.unbind() in
     * onDestroyView, so none of these can be used after the view is destroyed.
     */
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.tv_repeat)
    TextView tv_repeat;
    @BindView(R.id.tv_mode)
    TextView tv_mode;
    @BindView(R.id.tv_fan)
    TextView tv_fan;
    @BindView(R.id.tv_water)
    TextView tv_water;
    @BindView(R.id.iv_mode)
    ImageView iv_mode;
    @BindView(R.id.iv_fan)
    ImageView iv_fan;
    @BindView(R.id.iv_water)
    ImageView iv_water;
    @BindView(R.id.wheel_start_hour)
    WheelPicker wheel_start_hour;
    @BindView(R.id.wheel_start_minute)
    WheelPicker wheel_start_minute;

    /**
     * Suction values the robot takes ("1" off, "4" eco, "2" normal, "3" turbo) with their names.
     */
    private static final String[] FAN_VALUES = {"1", "4", "2", "3"};
    /**
     * FAN_NAMES and FAN_ICONS run parallel to FAN_VALUES, so a dialog position maps straight to a
     * value. For example, picking the third row sets fan to "2" and shows Normal with its icon.
     * All three arrays must keep the same order and length.
     */
    private static final int[] FAN_NAMES = {R.string.Off, R.string.Eco, R.string.Normal, R.string.Turbo};
    private static final int[] FAN_ICONS = {R.drawable.ic_poweroff_black_copy, R.drawable.ic_eco_blue,
            R.drawable.ic_normal_blue, R.drawable.ic_turbo_blue};
    /**
     * Water values ("255" off, "60" low, "40" medium, "20" high) with their names.
     */
    private static final String[] WATER_VALUES = {"255", "60", "40", "20"};
    /**
     * Indexed in parallel with WATER_VALUES in the same way: picking the second row sets waterTank
     * to "60" and shows Low.
     */
    private static final int[] WATER_NAMES = {R.string.Off, R.string.Low, R.string.Medium, R.string.High};
    private static final int[] WATER_ICONS = {R.drawable.ic_dropoff_blue, R.drawable.ic_drop_1_blue,
            R.drawable.ic_drop_2_blue, R.drawable.ic_drop_3_blue};

    Unbinder unbinder;
    private String deviceId;
    /**
     * Slot number of this schedule, sent as a string to setRobotAppointment.
     */
    private int index;
    /**
     * Decides whether the mode, suction and water rows are shown and whether save() sends those
     * three values.
     */
    private boolean isNew;
    /**
     * Empty means no repeat days, which showWeek displays as a one-time schedule.
     */
    private String week = "";
    /**
     * Clear sign with its "clearModel_" prefix removed. It stays null when the robot lists no
     * clear models and the edited entry has no mode.
     */
    private String mode;
    /**
     * Defaults used when the edited entry carries no suction or water value. initView sets them to
     * null when the robot lacks that module, and save() then sends null.
     */
    private String fan = "2";
    private String waterTank = "40";
    /**
     * Copied from the stored RobotInfo modules; stays empty when the robot reports none, which
     * makes chooseMode do nothing.
     */
    private List<ClearModel> clearModels = new ArrayList<>();
    private WeekBroadCast weekBroadCast;
    private LoadDialog dialog;

    /**
     * Opens the editor over the schedule tab (flt_fragment). time is the slot's schedule, or null
     * for a new one.
     */
    public static void launch(FragmentManager fragmentManager, String deviceId, int index, AppointmentTime time, boolean isNew) {
        SetTimeFragment fragment = new SetTimeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putInt("index", index);
        // time may be null; it is stored as a Serializable, so initView casts it back to
        // AppointmentTime.
        bundle.putSerializable("appointmentTime", time);
        bundle.putBoolean("isNew", isNew);
        fragment.setArguments(bundle);
        FragmentUtils.addWithDefaultAnim(fragmentManager, fragment, R.id.flt_fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_time, container, false);
        // Must come before initView, which writes to the bound wheels and text views.
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        weekBroadCast = new WeekBroadCast();
        // Registered on the activity rather than the fragment, so onDestroyView must unregister it
        // or the receiver outlives this page.
        getActivity().registerReceiver(weekBroadCast, new IntentFilter(BoLoUtils.WORK_RECORD_DELETE));
        return view;
    }

    private void initView(View view) {
        Bundle bundle = getArguments();
        deviceId = bundle.getString("deviceId");
        index = bundle.getInt("index");
        isNew = bundle.getBoolean("isNew");
        AppointmentTime time = (AppointmentTime) bundle.getSerializable("appointmentTime");
        dialog = new LoadDialog(getActivity());

        RobotInfo robotInfo = YouRenPreferences.getRobotInfo(getActivity());
        // A missing robot leaves modules null. That skips the clear models here and keeps every
        // row visible below with the default suction and water values.
        RobotInfo.Modules modules = robotInfo.getRobot() == null ? null : robotInfo.getRobot().getModules();
        if (modules != null && modules.getClearModel() != null) {
            clearModels.addAll(modules.getClearModel());
        }
        if (!clearModels.isEmpty()) {
            // The robot's first clear model is the default mode; for example, a sign
            // "clearModel_3" gives mode "3". A mode saved in the edited entry replaces it further
            // down.
            mode = clearModels.get(0).getClearSign().replace("clearModel_", "");
        }

        // New slots, or entries whose time is missing or lacks a colon, start at 09:00. A stored
        // "7:30" gives hour 7 and minute 30. If only the minute fails to parse, the parsed hour is
        // kept and the minute stays 0.
        int hour = 9;
        int minute = 0;
        if (time != null) {
            if (time.getSetTime() != null && time.getSetTime().contains(":")) {
                String[] hm = time.getSetTime().split(":");
                try {
                    hour = Integer.parseInt(hm[0]);
                    minute = Integer.parseInt(hm[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            week = time.getWeek() == null ? "" : time.getWeek();
            if (time.getMode() != null) {
                mode = time.getMode();
            }
            if (time.getFan() != null) {
                fan = time.getFan();
            }
            if (time.getWaterTank() != null) {
                waterTank = time.getWaterTank();
            }
        }

        wheel_start_hour.setData(numbers(24));
        wheel_start_hour.setCyclic(true);
        // The wheel items are "00" to "23", so the item position equals the hour value; save()
        // reads the positions back the same way.
        wheel_start_hour.setSelectedItemPosition(hour);
        wheel_start_minute.setData(numbers(60));
        wheel_start_minute.setCyclic(true);
        wheel_start_minute.setSelectedItemPosition(minute);

        showWeek();
        if (isNew) {
            showMode();
            showFan();
            showWater();
            // A robot without a fan or a water tank module has no such setting.
            if (modules != null && "0".equals(modules.getFan())) {
                view.findViewById(R.id.rl_fan).setVisibility(View.GONE);
                fan = null;
            }
            if (modules != null && "0".equals(modules.getWaterTank())) {
                view.findViewById(R.id.rl_water).setVisibility(View.GONE);
                waterTank = null;
            }
        } else {
            // Old-style robots keep only a time and days, so these rows are hidden and save()
            // leaves mode, fan and water unset.
            view.findViewById(R.id.rl_mode).setVisibility(View.GONE);
            view.findViewById(R.id.rl_fan).setVisibility(View.GONE);
            view.findViewById(R.id.rl_water).setVisibility(View.GONE);
        }
    }

    /**
     * Item i is i padded to two digits, for example numbers(60) gives "00" to "59". The wheels
     * rely on this so a position is also the number it shows.
     */
    private List<String> numbers(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(String.format(Locale.US, "%02d", i));
        }
        return list;
    }

    @OnClick({R.id.iv_back, R.id.tv_save, R.id.tv_repeat, R.id.tv_mode, R.id.tv_fan, R.id.tv_water})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Leaves without saving; nothing has been sent yet.
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_save:
                save();
                break;
            case R.id.tv_repeat:
                // The day picker opens in the same container and reports back on close.
                SundaySetFragment.launch(getFragmentManager(), week);
                break;
            case R.id.tv_mode:
                chooseMode();
                break;
            case R.id.tv_fan:
                choose(R.string.dev_suction, FAN_NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fan = FAN_VALUES[which];
                        showFan();
                    }
                });
                break;
            case R.id.tv_water:
                choose(R.string.dev_water, WATER_NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        waterTank = WATER_VALUES[which];
                        showWater();
                    }
                });
                break;
        }
    }

    /**
     * Labels are built from the resource ids in array order, so the listener's which is also the
     * index into the matching value array.
     */
    private void choose(int title, int[] names, DialogInterface.OnClickListener listener) {
        String[] items = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            items[i] = getString(names[i]);
        }
        new AlertDialog.Builder(getActivity()).setTitle(title).setItems(items, listener).show();
    }

    private void chooseMode() {
        // With no clear models there is nothing to pick, and mode keeps its current value.
        if (clearModels.isEmpty()) {
            return;
        }
        String[] items = new String[clearModels.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = clearModels.get(i).getClearName();
        }
        new AlertDialog.Builder(getActivity()).setTitle(R.string.dev_mode).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Strips the prefix the same way initView does, so showMode and save() see the
                // same form of the sign.
                mode = clearModels.get(which).getClearSign().replace("clearModel_", "");
                showMode();
            }
        }).show();
    }

    private void showWeek() {
        tv_repeat.setText(TextUtils.isEmpty(week) ? getString(R.string.dev_appointment_once) : AppointmentFragment.weekText(week));
    }

    private void showMode() {
        // Cleared first so a mode that matches no model shows blank instead of a stale name. If
        // two models share a sign, the last one wins.
        tv_mode.setText("");
        for (ClearModel model : clearModels) {
            if (("clearModel_" + mode).equals(model.getClearSign())) {
                tv_mode.setText(model.getClearName());
            }
        }
        // modeIcon gives 0 for a null or unlisted mode.
        iv_mode.setImageResource(modeIcon(mode));
    }

    private void showFan() {
        // If fan matches none of the values, including when it is null, the text and icon are left
        // as they were.
        for (int i = 0; i < FAN_VALUES.length; i++) {
            if (FAN_VALUES[i].equals(fan)) {
                tv_fan.setText(FAN_NAMES[i]);
                iv_fan.setImageResource(FAN_ICONS[i]);
            }
        }
    }

    private void showWater() {
        for (int i = 0; i < WATER_VALUES.length; i++) {
            if (WATER_VALUES[i].equals(waterTank)) {
                tv_water.setText(WATER_NAMES[i]);
                iv_water.setImageResource(WATER_ICONS[i]);
            }
        }
    }

    /**
     * The home pages' blue mode icons.
     */
    private int modeIcon(String mode) {
        // mode is null when the robot lists no clear models and the edited entry had none.
        if (mode == null) {
            return 0;
        }
        switch (mode) {
            case "1":
                return R.drawable.ic_newgyro_blue;
            case "2":
                return R.drawable.device_gxqs_xz;
            case "3":
                return R.drawable.ic_random_blue;
            case "4":
                return R.drawable.ic_edges_blue;
            case "5":
                return R.drawable.icspiral_xz;
            case "6":
                return R.drawable.ic_area_blue;
            case "7":
                return R.drawable.device_sdqs_xz;
            case "8":
                return R.drawable.ic_twice_blue;
            case "10":
                return R.drawable.ic_scrubbing_blue;
            case "11":
                return R.drawable.ic_newauto_blue;
            default:
                return 0;
        }
    }

    /**
     * Saves the schedule (switched on) in its slot, then reloads the schedule tab and closes.
     */
    private void save() {
        // A new object is built on each save; the entry passed to launch is not changed.
        AppointmentTime time = new AppointmentTime();
        time.setDeviceId(deviceId);
        // Wheel positions equal their values, so positions 7 and 5 give "07:05".
        time.setSetTime(String.format(Locale.US, "%02d:%02d",
                wheel_start_hour.getCurrentItemPosition(), wheel_start_minute.getCurrentItemPosition()));
        time.setWeek(week);
        // A saved schedule is always switched on, whatever state the slot had before.
        time.setIsOpen("1");
        if (isNew) {
            time.setMode(mode);
            time.setFan(fan);
            time.setWaterTank(waterTank);
        }
        dialog.show();
        // The dialog shown above is dismissed first in both callbacks.
        RobotSetApi.setRobotAppointment(deviceId, String.valueOf(index), time, new YRResultCallback<ResultCall>() {
            @Override
            public void onSuccess(ResultCall<ResultCall> call) {
                dismissDialog();
                // The reply can arrive after the fragment has been detached; then nothing touches
                // the UI.
                if (getActivity() == null) {
                    return;
                }
                // Result "0" means success. Any other result only shows the message, and the page
                // stays open so the user can try again.
                if ("0".equals(call.getResult())) {
                    NotificationsUtil.newShow(getActivity(), getString(R.string.操作成功));
                    // The tab is reloaded only when this fragment sits under an
                    // AppointmentFragment. That depends on the fragment manager that was passed to
                    // launch.
                    if (getParentFragment() instanceof AppointmentFragment) {
                        ((AppointmentFragment) getParentFragment()).getData();
                    }
                    getFragmentManager().popBackStack();
                } else if (call.getMsg() != null) {
                    NotificationsUtil.newShow(getActivity(), call.getMsg());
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

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView; registering again on the next onCreateView
        // needs this call first.
        getActivity().unregisterReceiver(weekBroadCast);
        if (dialog != null) {
            // Cancelled and set to null so a late network callback's dismissDialog finds no dialog
            // to touch.
            dialog.cancel();
            dialog = null;
        }
        // After this the bound views are null, which is why the receiver checks tv_repeat.
        unbinder.unbind();
    }

    /**
     * SundaySetFragment closed (type "4"): the chosen days are in YouRenPreferences.getWeek().
     */
    public class WeekBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other types on the same action are ignored, and nothing runs once the views are
            // unbound.
            if ("4".equals(intent.getStringExtra("type")) && tv_repeat != null) {
                // The picked days are read from preferences, not from the intent.
                week = YouRenPreferences.getWeek();
                showWeek();
            }
        }
    }
}
