/*
 * Keeps up to seven schedules for the robot whose id comes from the saved robot info, and paints
 * them into seven fixed rows. onCreateView must build the view arrays before showList runs.
 * getData fetches the list from the cloud, replaces appointmentList only when the result code is
 * "0", and calls showList, which fills one row per entry and shows an add prompt in the rest. A
 * switch click flips isOpen in place, sends that schedule with its slot index and fetches again
 * whatever the answer, so rows are repainted from the cloud's copy. A row click hands the slot to
 * SetTimeFragment, and subclasses only choose the schedule kind.
 */
package com.renvazo.renvazo.module.deviceinfor.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.module.common.activity.BaseFragment;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.deviceinfor.bean.AppointmentTime;
import com.renvazo.renvazo.module.deviceinfor.utils.RobotSetApi;
import com.renvazo.renvazo.utils.NotificationsUtil;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * The schedule tab: the current robot's scheduled cleanings in seven slots. A slot shows its start
 * time and days and an on/off text that switches it; tapping the slot opens SetTimeFragment over
 * the page (in flt_fragment) to edit it, or to add a schedule in the first free slot.
 * NewAppointmentFragment edits mode, suction and water too; OldAppointmentFragment only time and days.
 */
public abstract class AppointmentFragment extends BaseFragment {

    @BindView(R.id.tv_time_one)
    TextView tv_time_one;
    @BindView(R.id.tv_switch_one)
    TextView tv_switch_one;
    @BindView(R.id.tv_time_two)
    TextView tv_time_two;
    @BindView(R.id.tv_switch_two)
    TextView tv_switch_two;
    @BindView(R.id.tv_time_three)
    TextView tv_time_three;
    @BindView(R.id.tv_switch_three)
    TextView tv_switch_three;
    @BindView(R.id.tv_time_four)
    TextView tv_time_four;
    @BindView(R.id.tv_switch_four)
    TextView tv_switch_four;
    @BindView(R.id.tv_time_five)
    TextView tv_time_five;
    @BindView(R.id.tv_switch_five)
    TextView tv_switch_five;
    @BindView(R.id.tv_time_six)
    TextView tv_time_six;
    @BindView(R.id.tv_switch_six)
    TextView tv_switch_six;
    @BindView(R.id.tv_time_seven)
    TextView tv_time_seven;
    @BindView(R.id.tv_switch_seven)
    TextView tv_switch_seven;
    @BindView(R.id.rv_one)
    RelativeLayout rv_one;
    @BindView(R.id.rv_two)
    RelativeLayout rv_two;
    @BindView(R.id.rv_three)
    RelativeLayout rv_three;
    @BindView(R.id.rv_four)
    RelativeLayout rv_four;
    @BindView(R.id.rv_five)
    RelativeLayout rv_five;
    @BindView(R.id.rv_six)
    RelativeLayout rv_six;
    @BindView(R.id.rv_seven)
    RelativeLayout rv_seven;
    @BindView(R.id.flt_fragment)
    FrameLayout flt_fragment;

    /**
     * Returned by ButterKnife.bind; onDestroyView calls unbind, which nulls the bound views.
     */
    Unbinder unbinder;
    /**
     * Index i of both arrays is slot i; they are built in onCreateView, so both are null before
     * the first view exists.
     */
    private TextView[] timeViews;
    private TextView[] switchViews;
    /**
     * Stays "" when the saved robot info has no id, and requests then go out with the empty id.
     */
    private String deviceId = "";
    /**
     * The robot's schedules in slot order, at most seven.
     */
    private List<AppointmentTime> appointmentList = new ArrayList<>();

    /**
     * Whether this robot's schedules carry mode, suction and water.
     */
    protected abstract boolean isNewAppointment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appointment, container, false);
        unbinder = ButterKnife.bind(this, view);
        // This order fixes slot order, so position i must match the index that onClick gives rv_*
        // row i.
        timeViews = new TextView[]{tv_time_one, tv_time_two, tv_time_three, tv_time_four, tv_time_five, tv_time_six, tv_time_seven};
        switchViews = new TextView[]{tv_switch_one, tv_switch_two, tv_switch_three, tv_switch_four, tv_switch_five, tv_switch_six, tv_switch_seven};
        for (int i = 0; i < switchViews.length; i++) {
            // A final copy is needed because the anonymous listener cannot capture the changing
            // loop variable.
            final int index = i;
            switchViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchAppointment(index);
                }
            });
        }
        // getRobotInfo is called twice; a null id keeps the "" default, so deviceId is never null.
        if (YouRenPreferences.getRobotInfo(getActivity()).getDeviceId() != null) {
            deviceId = YouRenPreferences.getRobotInfo(getActivity()).getDeviceId();
        }
        // Paints all seven rows as add prompts before the first answer; after a view rebuild it
        // repaints the list still held in the field.
        showList();
        getData();
        return view;
    }

    /**
     * Reloads when the tab is shown again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onCreateView or after onDestroyView has unbound the
        // views, and these null checks skip the fetch then.
        if (isVisibleToUser && timeViews != null && tv_time_one != null) {
            getData();
        }
    }

    @OnClick({R.id.rv_one, R.id.rv_two, R.id.rv_three, R.id.rv_four, R.id.rv_five, R.id.rv_six, R.id.rv_seven})
    void onClick(View view) {
        int index;
        switch (view.getId()) {
            case R.id.rv_one:
                index = 0;
                break;
            case R.id.rv_two:
                index = 1;
                break;
            case R.id.rv_three:
                index = 2;
                break;
            case R.id.rv_four:
                index = 3;
                break;
            case R.id.rv_five:
                index = 4;
                break;
            case R.id.rv_six:
                index = 5;
                break;
            default:
                index = 6;
                break;
        }
        // An empty slot adds a schedule after the last one.
        AppointmentTime time = index < appointmentList.size() ? appointmentList.get(index) : null;
        // Example: with three schedules, tapping row six passes index 3 and a null schedule, so
        // the new one takes slot 3 and no gap appears.
        SetTimeFragment.launch(getChildFragmentManager(), deviceId, Math.min(index, appointmentList.size()), time, isNewAppointment());
    }

    /**
     * Reads the robot's schedules from the cloud.
     */
    public void getData() {
        RobotSetApi.getRobotAppointmentList(deviceId, new YRResultCallback<List<AppointmentTime>>() {
            @Override
            public void onSuccess(ResultCall<List<AppointmentTime>> call) {
                // The answer can arrive after unbind has nulled the views, and returning keeps
                // showList from touching them.
                if (tv_time_one == null) {
                    return;
                }
                // Any other result code keeps the old list and only shows the message.
                if ("0".equals(call.getResult())) {
                    // The list is cleared and refilled rather than replaced, so the same object
                    // stays in use, and null data leaves every slot empty.
                    appointmentList.clear();
                    if (call.getData() != null) {
                        appointmentList.addAll(call.getData());
                    }
                    showList();
                } else if (call.getMsg() != null) {
                    NotificationsUtil.newShow(getActivity(), call.getMsg());
                }
            }

            @Override
            public void onError(YRErrorCode error) {
                // getActivity() is null once the fragment is detached, and the toast needs it.
                if (getActivity() != null && error.getErrorMsg() != null) {
                    NotificationsUtil.newShow(getActivity(), error.getErrorMsg());
                }
            }
        });
    }

    private void showList() {
        // Rows past the end of the list show the add prompt, and entries past the seventh are
        // never shown.
        for (int i = 0; i < timeViews.length; i++) {
            if (i < appointmentList.size()) {
                AppointmentTime time = appointmentList.get(i);
                // Example: setTime "08:30" with week "1,3" shows "08:30   Mon Wed" in an English
                // locale.
                timeViews[i].setText(time.getSetTime() + "   " + weekText(time.getWeek()));
                // Only "1" means on; null or any other value shows Off.
                boolean isOpen = "1".equals(time.getIsOpen());
                switchViews[i].setVisibility(View.VISIBLE);
                switchViews[i].setSelected(isOpen);
                switchViews[i].setText(getString(isOpen ? R.string.dev_on : R.string.Off));
            } else {
                timeViews[i].setText(getString(R.string.dev_appointment_add));
                switchViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns a saved schedule on or off.
     */
    private void switchAppointment(int index) {
        // Empty rows hide their switch, and this guard also covers a list that a fetch has
        // shortened.
        if (index >= appointmentList.size()) {
            return;
        }
        AppointmentTime time = appointmentList.get(index);
        // The flip changes the shared list entry before the request, and the row keeps its old
        // look until getData repaints it; if the call fails, the fetch in onError replaces the
        // flipped entry.
        time.setIsOpen("1".equals(time.getIsOpen()) ? "0" : "1");
        RobotSetApi.setRobotAppointment(deviceId, String.valueOf(index), time, new YRResultCallback<ResultCall>() {
            @Override
            public void onSuccess(ResultCall<ResultCall> call) {
                if (!"0".equals(call.getResult()) && getActivity() != null && call.getMsg() != null) {
                    NotificationsUtil.newShow(getActivity(), call.getMsg());
                }
                // Fetching again in every case makes the rows show what the cloud kept.
                getData();
            }

            @Override
            public void onError(YRErrorCode error) {
                if (getActivity() != null) {
                    // A failed call shows a fixed message, not the error's own text.
                    NotificationsUtil.newShow(getActivity(), getString(R.string.操作失败));
                }
                getData();
            }
        });
    }

    /**
     * "1,3" gives the short names of Monday and Wednesday; no day means a one-off schedule.
     */
    public static String weekText(String week) {
        // Null or "" gives "", so the row shows the time alone.
        if (TextUtils.isEmpty(week)) {
            return "";
        }
        // Names follow the default locale, and the array is indexed by Calendar day constants,
        // with entry 0 empty.
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        StringBuilder text = new StringBuilder();
        // Example: " 0, 6,x" gives "Sun Sat", because trim accepts the spaces, while "x" throws,
        // is logged and skipped.
        for (String day : week.split(",")) {
            try {
                int d = Integer.parseInt(day.trim());
                // Digits outside 0..6, such as 7, are dropped with no message.
                if (d >= 0 && d <= 6) {
                    if (text.length() > 0) {
                        text.append(' ');
                    }
                    // Calendar.SUNDAY is 1, so day digit d is entry d + 1.
                    text.append(names[d + 1]);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return text.toString();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the bound views, which the null checks in setUserVisibleHint and getData
        // rely on; a second call would throw.
        unbinder.unbind();
    }
}
