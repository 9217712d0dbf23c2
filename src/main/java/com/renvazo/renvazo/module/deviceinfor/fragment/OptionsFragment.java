/*
 * Shows and edits one robot's settings screen: serial number, name, model, work state, battery,
 * firmware-update badge, fault badge, voice prompt, clock and carpet-pressure switch. At creation
 * it reads the device id from its arguments and registers two broadcast receivers. It then asks
 * the server for the robot's info twice: getDeviceInfo fills the view and stores the auth code, IP
 * and port, and getData sets which optional rows are visible from the capability string and
 * parameters. User actions go out as IM socket commands built from those stored connection fields.
 * Pushed broadcasts later update state, battery and carpet switch, and unbinding either returns to
 * the add-robot screen or pops back to the list.
 */
package com.renvazo.renvazo.module.deviceinfor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.dialog.SelectDialog;
import com.renvazo.renvazo.module.adddevice.activity.MainAddRobotActivity;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.module.common.bean.ImValus;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.ImCallback;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.deviceinfor.activity.UpdateDeviceNameActivity;
import com.renvazo.renvazo.module.deviceinfor.api.DeviceInforApi;
import com.renvazo.renvazo.module.deviceinfor.bean.ParamBean;
import com.renvazo.renvazo.module.deviceinfor.bean.RobotInfo;
import com.renvazo.renvazo.module.deviceinfor.bean.VoiceExtparm;
import com.renvazo.renvazo.module.imsocket.IMSocket;
import com.renvazo.renvazo.module.imsocket.bean.ImMessage;
import com.renvazo.renvazo.module.imsocket.bean.ImRequestValue;
import com.renvazo.renvazo.module.login.activity.GetRobotErrorsListActivity;
import com.renvazo.renvazo.utils.ActivityUtils;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.FragmentUtils;
import com.renvazo.renvazo.utils.NotificationsUtil;
import com.renvazo.renvazo.utils.RxBus;
import com.renvazo.renvazo.utils.YRLog;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the settings view for a single robot; every command and broadcast filter is keyed on
 * deviceId.
 */
public class OptionsFragment extends Fragment {

    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.tv_device_sn)
    TextView tv_device_sn;
    @BindView(R.id.iv_new_version)
    ImageView iv_new_version;
    @BindView(R.id.tv_device_name)
    TextView tv_device_name;
    @BindView(R.id.iv_new_failure)
    ImageView iv_new_failure;
    @BindView(R.id.tv_device_type)
    TextView tv_device_type;
    @BindView(R.id.iv_refresh)
    ImageView iv_refresh;
    @BindView(R.id.tv_device_state)
    TextView tv_device_state;
    @BindView(R.id.tv_electric_quantity)
    TextView tv_electric_quantity;
    @BindView(R.id.tv_device_version)
    TextView tv_device_version;
    @BindView(R.id.tv_device_time)
    TextView tv_device_time;
    @BindView(R.id.iv_voice_prompt)
    ImageView iv_voice_prompt;
    @BindView(R.id.tv_device_delete)
    TextView tv_device_delete;
    @BindView(R.id.lt_device_sn)
    LinearLayout lt_device_sn;
    @BindView(R.id.lt_device_maiterial)
    RelativeLayout lt_device_maiterial;
    @BindView(R.id.lt_device_failure)
    RelativeLayout lt_device_failure;
    @BindView(R.id.view_sn)
    View view_sn;
    @BindView(R.id.view_voice)
    View view_voice;
    @BindView(R.id.rt_voice_prompt)
    RelativeLayout rt_voice_prompt;
    @BindView(R.id.rv_device_name)
    RelativeLayout rv_device_name;

    @BindView(R.id.iv_red_back)
    ImageView iv_red_back;
    @BindView(R.id.iv_carpet_add_switch)
    ImageView iv_carpet_add_switch;
    @BindView(R.id.rt_carpet_add)
    RelativeLayout rt_carpet_add;
    @BindView(R.id.view_carpet_add)
    View view_carpet_add;



    /**
     * Filled by getDeviceInfo and put into every IM control message and into the version and
     * error-list screens; it stays empty until that reply arrives.
     */
    String authCode = "";
    private String isForce;
    private LoadDialog dialog;
    private String isNeedUpdate;
    UpdateBroadCast updateBroadCast;
    private String robotId = "";
    private String deviceType = "";
    /**
     * Set by the voice-icon click and read once by setVoiceNote, which resets it to false after
     * choosing the command.
     */
    boolean isOpenVoice = true;
    boolean isCharge = false;
    /**
     * Mirrors the user-visible hint; getData's error toast is shown only while this is true.
     */
    boolean isShowMap = false;
    private String deviceIp = "";
    /**
     * Set in onDestroyView so that late server replies skip setData instead of writing into
     * unbound views.
     */
    private boolean isDestroy = false;
    private String deviceId = "";
    /**
     * Number of robots passed in by the caller; after a successful unbind, a value of 1 sends the
     * user to the add-robot screen instead of back to the list.
     */
    private int size = 1;
    private SelectDialog mDeleteDialog;
    private SelectDialog mRunTimeDialog;
    private SelectDialog mSelectDialog;
    /**
     * Last known work-state code, from setData, a state broadcast or a fault push. The codes "0"
     * and "7" block the voice and clock controls.
     */
    String workstateOption;
    private UpdateIMStateBroadCast mIMStateBroadCast;
    private String devicePort;
    /**
     * Creates the fragment with deviceId and size as arguments and adds it into the R.id.container
     * slot of the given manager.
     */
    public static void launch(FragmentManager fm,String deviceId,int size) {
        OptionsFragment optionsFragment = new OptionsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("deviceId",deviceId);
        bundle.putInt("size",size);
        optionsFragment.setArguments(bundle);
        FragmentUtils.addWithDefaultAnim(fm, optionsFragment, R.id.container);
    }
    Unbinder unbinder;
    private Gson gson;

    /**
     * Binding must happen before the setup calls below, since they touch bound views. initMyView
     * must also run before getData, because getData calls dialog.show() without a null check and
     * the dialog is created in initMyView. Any exception during setup is only printed, so the view
     * is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_options, container, false);
        unbinder = ButterKnife.bind(this, view);
        try {
            iv_voice_prompt.setSelected(true);
            initTimePicker();
            initMyView();
            getData("选项初始化获取");
        }catch (Exception e){
            e.printStackTrace();

        }
        return view;
    }

    /**
     * Reads the arguments (size falls back to 1), registers both receivers on the host activity
     * and starts the first info request. The name receiver is unregistered in onDestroy and the
     * IM-state receiver in onDestroyView, so the two live for different spans.
     */
    public void initMyView() {
        gson = new Gson();
        Bundle bundle = getArguments();
        if (bundle != null) {
            deviceId = bundle.getString("deviceId");
            size = bundle.getInt("size",1);
        }
        updateBroadCast = new UpdateBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BoLoUtils.UPDATA_DEVICE_NAME);
        getActivity().registerReceiver(updateBroadCast, filter);
        dialog = new LoadDialog(getActivity());
        
        // This request is what fills authCode, deviceIp and devicePort; until it answers, IM
        // commands go out with an empty auth code.
        getDeviceInfo();
        mIMStateBroadCast = new UpdateIMStateBroadCast();
        IntentFilter ndFilter = new IntentFilter();
        ndFilter.addAction(BoLoUtils.KEYU_CAMERA_STATE_NOTICE);
        getActivity().registerReceiver(mIMStateBroadCast,ndFilter);
    }


    /**
     * Dispatches every bound click. The voice icon and the clock text share one branch so the
     * offline/fault check is written once.
     */
    @OnClick({R.id.iv_red_back, R.id.iv_refresh, R.id.lt_device_sn, R.id.lt_device_version, R.id.iv_voice_prompt, R.id.tv_device_time, R.id.lt_device_failure, R.id.lt_device_maiterial, R.id.tv_device_delete, R.id.rv_device_name,R.id.iv_carpet_add_switch})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_red_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.iv_refresh:
                getData("选项 点击刷新按钮刷新数据");
                break;
            case R.id.rv_device_name:
                UpdateDeviceNameActivity.launch(getActivity(),deviceId,tv_device_name.getText().toString());
                break;
            case R.id.iv_voice_prompt:
            case R.id.tv_device_time:
                // Offline ("0") or fault ("7") shows an explanatory dialog and sends nothing, for
                // both the voice toggle and the time picker.
                if("0".equals(workstateOption) || "7".equals(workstateOption)){
                    deviveError(workstateOption);
                    return;
                }
                // The clock text only opens the picker; the command is sent later from the
                // picker's select callback.
                if (view.getId() == R.id.tv_device_time) {
                    pvTime.show();
                    break;
                }
                // Flips the icon and records the new wanted state. For example, a selected icon
                // becomes unselected with isOpenVoice false, so setVoiceNote sends 125.
                if (iv_voice_prompt.isSelected()) {
                    isOpenVoice = false;
                    iv_voice_prompt.setSelected(false);
                } else {
                    isOpenVoice = true;
                    iv_voice_prompt.setSelected(true);
                }

                setVoiceNote();
                break;
            case R.id.iv_carpet_add_switch:
                // Requests the opposite of the icon's current state ("0" to turn off, "1" to turn
                // on). The icon itself is not changed here; it changes only when a later refresh
                // or state broadcast reports the carpet value.
                if(iv_carpet_add_switch.isSelected()){
                    isCarpetpressure="0";
                }else {
                    isCarpetpressure = "1";
                }

                getCarpetSwitch();
                break;
            // Hands the cached ids, auth code, charging flag and IP to the update screen, so these
            // are only correct once getDeviceInfo has answered.
            case R.id.lt_device_version:
                UpdateVersionFragment.launch(getChildFragmentManager(), deviceId, robotId, deviceType, authCode, isCharge,deviceIp, R.id.container);
                break;
            case R.id.lt_device_maiterial:
                MaterialFragment.launch(getChildFragmentManager());
                break;
            case R.id.lt_device_failure:
                GetRobotErrorsListActivity.launch(getActivity(),deviceId,authCode,deviceIp,devicePort);
                // The unread-fault badge is hidden as soon as the list is opened; a type "4"
                // broadcast later refreshes the data.
                iv_new_failure.setVisibility(View.GONE);
                break;
            case R.id.tv_device_delete:
                isShowDeleteDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Tracks visibility so network-error toasts from getData are not shown while the fragment is
     * hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        YRLog.e("fragment预约isVisibleToUser=", "" + isVisibleToUser);
        isShowMap = isVisibleToUser;
    }

    /**
     * 获取机器人相关信息
     */
    public void getData(String prefix) {
        // prefix only labels the request for logging, together with the user id. Both callbacks
        // dismiss the shared loading dialog first.
        dialog.show();
        DeviceInforApi.getRobotInfo(" OptionsFragment " + prefix + "userId=" + YouRenPreferences.getUserId(getActivity()), deviceId, new YRResultCallback<RobotInfo>() {
            @Override
            public void onSuccess(ResultCall<RobotInfo> dataResult) {
                dismissDialog();
                try {
                    // Any exception in this handler, for example a null robot or module object, is
                    // swallowed, so later steps in the handler are skipped silently.
                    if (null != dataResult.getData()) {
                        RobotInfo bean = dataResult.getData();
                        if(bean != null){
                            YRLog.e("funDfinefunDfinefunDfine1",bean.getFunDefine());
                            // Character 4 of the capability string controls the material row. For
                            // example "00001..." gives substring(4,5) = "1" and shows it, while a
                            // string shorter than 5 characters hides it.
                            if(bean.getFunDefine() != null && bean.getFunDefine().length() >= 5){
                                String  funDfine = bean.getFunDefine().substring(4,5);
                                YRLog.e("funDfinefunDfinefunDfine2",funDfine);
                                if(funDfine.equals("1")){
                                    if(lt_device_maiterial != null) {
                                        lt_device_maiterial.setVisibility(View.VISIBLE);
                                    }
                                }else {
                                    if(lt_device_maiterial != null) {
                                        lt_device_maiterial.setVisibility(View.GONE);
                                    }
                                }
                            }else{
                                if(lt_device_maiterial != null) {
                                    lt_device_maiterial.setVisibility(View.GONE);
                                }
                            }
                            if("35".equals("35")){
                                if(bean.getParam() != null){
                                    // param is a JSON string. The serial-number row and its
                                    // divider are shown only when the parsed SN is non-empty, and
                                    // they are left as they were when param is null.
                                    ParamBean parmBean = gson.fromJson(bean.getParam(),ParamBean.class);
                                    if(!TextUtils.isEmpty(parmBean.getSN())){
                                        tv_device_sn.setText(parmBean.getSN());

                                        lt_device_sn.setVisibility(View.VISIBLE);
                                        view_sn.setVisibility(View.VISIBLE);
                                    }else {
                                        lt_device_sn.setVisibility(View.GONE);
                                        view_sn.setVisibility(View.GONE);
                                    }
                                }
                                if(bean.getFunDefine() != null && !bean.getFunDefine().isEmpty()){
                                    String funDefine = bean.getFunDefine();
                                    // Character 16 of the capability string controls the
                                    // carpet-pressure row: "0" hides it, and any other character
                                    // shows it. Strings shorter than 17 characters leave the row
                                    // as it was.
                                    if(funDefine.length() >= 17){
                                        String substring16 = funDefine.substring(16, 17);
                                        if(substring16.equals("0")){
                                            rt_carpet_add.setVisibility(View.GONE);
                                            view_carpet_add.setVisibility(View.GONE);
                                        }else{
                                            rt_carpet_add.setVisibility(View.VISIBLE);
                                            view_carpet_add.setVisibility(View.VISIBLE);
                                        }
                                    }

                                }


                            }
                            // The voice row is hidden only for an explicit "0"; a null or any
                            // other value shows it.
                            if(bean.getRobot().getModules().getSuportVoice() != null && bean.getRobot().getModules().getSuportVoice().equals("0")){
                                rt_voice_prompt.setVisibility(View.GONE);
                                view_voice.setVisibility(View.GONE);
                            }else {
                                rt_voice_prompt.setVisibility(View.VISIBLE);
                                view_voice.setVisibility(View.VISIBLE);
                            }
                        }else {
                            lt_device_maiterial.setVisibility(View.GONE);
                        }

                        // setData also reads update, robot and battery fields, so it is skipped
                        // once the view has been destroyed.
                        if (!isDestroy) {
                            setData(bean);
                        }
                        // extParam carries the carpet-pressure flag as JSON. The switch is
                        // selected only for "1", and a missing flag keeps the previous value.
                        if(bean.getExtParam() != null && !bean.getExtParam().equals("")) {
                            VoiceExtparm extparm = gson.fromJson(bean.getExtParam(), VoiceExtparm.class);
                            if (extparm.getCarpetpressure() != null) {
                                isCarpetpressure = extparm.getCarpetpressure();
                            }
                            if (isCarpetpressure != null) {
                                if (isCarpetpressure.equals("1")) {
                                    iv_carpet_add_switch.setSelected(true);
                                } else {
                                    iv_carpet_add_switch.setSelected(false);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onError(YRErrorCode errorMsg) {
                dismissDialog();
                // isAdded guards getString, which needs an attached fragment; isShowMap keeps
                // hidden pages quiet.
                if (isAdded() && isShowMap) {
                    NotificationsUtil.newShow(getActivity(), getString(R.string.网络连接超时请检查网络));
                }

            }


        });
    }


    /**
     * Converts a "yyyy-MM-dd HH:mm" string to epoch seconds by taking the first 10 digits of the
     * millisecond value. For example, a 13-digit millisecond count 1234567890123 becomes
     * "1234567890". A string that does not parse returns null.
     */
    public String dataOne(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String times = null;
        try {
            Date date = sdr.parse(time);
            long l = date.getTime();
            String stf = String.valueOf(l);
            times = stf.substring(0, 10);
            Log.d("--444444---", times);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return times;
    }

    /**
     * Builds the clock command value: minute-precision digits, a fixed "00" for seconds and a
     * two-digit weekday. A Tuesday at 14:30 gives yyyyMMdd + "1430" + "00" + "02", 16 characters
     * in all.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        String week = getWeek(date);
        return format.format(date) + "00" + week;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK (Sunday = 1 … Saturday = 7) to "00" … "06". For example, Monday
     * (2) gives "01".
     */
    private String getWeek(Date date) {
        String week = "";
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
            week += "00";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 2) {
            week += "01";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 3) {
            week += "02";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 4) {
            week += "03";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 5) {
            week += "04";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 6) {
            week += "05";
        }
        if (cal.get(Calendar.DAY_OF_WEEK) == 7) {
            week += "06";
        }
        YRLog.e("获取星期几", week);
        return week;
    }

    /**
     * pvTime is built once in initTimePicker. time holds the getTime string that setTime sends,
     * and sTime holds the value derived from it by dataOne.
     */
    TimePickerView pvTime;
    String time;
    String sTime;

    private void initTimePicker() {
        final Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Calendar.set takes zero-based months, so each month argument here is one less than the
        // calendar month it selects.
        startDate.set(2017, 1, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 28);
        // Selecting a date formats it, derives sTime and sends it immediately. The picker shows
        // year, month, day, hour and minute, but no seconds.
        pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                time = getTime(date);
                sTime = String.valueOf(dataOne(time));
                setTime();
            }
        })
                //年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, true, true, true, false})
                .setCancelText(getString(R.string.取消))
                .setSubmitText(getString(R.string.确定))
                .setContentSize(18)
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleBgColor(R.color.white)
                .setBgColor(0xFFFFFFFF)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout supplies its own confirm and cancel icons. Confirm
                        // must call returnData before dismiss so the select callback above fires;
                        // cancel only closes the picker.
                        final ImageView tvFinish = (ImageView) v.findViewById(R.id.tv_finish);
                        TextView title = (TextView) v.findViewById(R.id.title);
                        title.setVisibility(View.GONE);
                        final ImageView iv_cancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvTime.returnData();
                                pvTime.dismiss();
                            }
                        });

                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvTime.dismiss();
                            }
                        });
                    }
                })
                .setLabel(getResources().getString(R.string.年), getResources().getString(R.string.月), getResources().getString(R.string.日), getResources().getString(R.string.时), getResources().getString(R.string.分), getResources().getString(R.string.秒))
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(true)
                .build();
    }

    /**
     * Fills the view from one info reply. getUpdate, getRobot and getIsNeedUpdate are dereferenced
     * directly, so a reply missing them throws here, and getData's catch then drops the rest of
     * its work.
     */
    public void setData(RobotInfo bean) {
        isForce = bean.getUpdate().getIsForce();
        isNeedUpdate = bean.getUpdate().getIsNeedUpdate();
        // The new-version badge is shown only for "1".
        if (isNeedUpdate.equals("1")) {
            iv_new_version.setVisibility(View.VISIBLE);
        } else {
            iv_new_version.setVisibility(View.GONE);
        }
        robotId = bean.getRobot().getRobotId();
        deviceType = bean.getRobot().getRobotModel();
        initBattery(bean.getBattery());
        // Prefers the user-given device name and falls back to the robot's default name. If both
        // are missing, the old text stays.
        if (bean.getDeviceName() != null && !bean.getDeviceName().equals("")) {
            tv_device_name.setText(bean.getDeviceName());
        } else {
            if (bean.getRobot().getRobotName() != null) {
                tv_device_name.setText(bean.getRobot().getRobotName());
            }
        }
        if (bean.getRobot().getRobotModel() != null) {
            tv_device_type.setText(bean.getRobot().getRobotModel());
        }
        if (bean.getWorkState() != null) {
            String workState = bean.getWorkState();
            workstateOption = workState;
            // Charging covers 5, 6 and 10, the same codes that read as charging or charging
            // complete below; the update screen receives this flag.
            if (workState.equals("5") || workState.equals("6") || workState.equals("10")) {
                isCharge = true;
            } else {
                isCharge = false;
            }
            // The battery view is made invisible but keeps its space when offline, so the layout
            // does not shift.
            if (workState.equals("0")) {
                tv_electric_quantity.setVisibility(View.INVISIBLE);
            } else {
                tv_electric_quantity.setVisibility(View.VISIBLE);
            }
            // Starts from "working" so that codes not listed below still show that label.
            String state = getString (R.string.工作中);


            if (workState.equals("0")) {
                state = getString(R.string.离线);
            } else if (workState.equals("1")) {
                state = getString(R.string.工作中);
            } else if (workState.equals("2")) {
                state = getString(R.string.待机);
            } else if (workState.equals("3")) {
                state = getString(R.string.完成工作);
            } else if (workState.equals("4") || workState.equals("9")) {
                state = getString(R.string.回充中);
            } else if (workState.equals("5") || workState.equals("10")) {
                state = getString(R.string.充电中);
            } else if (workState.equals("6")) {
                state = getString(R.string.充电完成);
            } else if (workState.equals("7")) {
                state = getString(R.string.故障);
            } else if (workState.equals("8")) {
                state = getString(R.string.电量不足);
            } else if (workState.equals("30") || workState.equals("31") || workState.equals("32")) {
                state = getString(R.string.更新中);
            }else if(workState.equals("100")){
                state = getString(R.string.在线);
            }
            tv_device_state.setText(state);
            Log.e("测试接口返回工作状态", state);
        }
        // Voice prompt reads as on only for "2"; any other non-null value turns the icon off.
        if (bean.getOpenVoice() != null) {
            if (bean.getOpenVoice().equals("2")) {
                iv_voice_prompt.setSelected(true);
            } else {
                iv_voice_prompt.setSelected(false);
            }
        }
        bean.getBattery();
        if (bean.getHadNoReadError() != null) {
            if (bean.getHadNoReadError().equals("1")) {
                iv_new_failure.setVisibility(View.VISIBLE);
            } else {
                iv_new_failure.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the views and stops state pushes with the view. The name receiver stays
        // registered until onDestroy, where its own null checks on the views cover this window.
        unbinder.unbind();
        getActivity().unregisterReceiver(mIMStateBroadCast);
        isDestroy = true;
    }

    /**
     * Sends transit command 139 with the formatted time. Connection fields left null from the info
     * reply are simply not set on the control message.
     */
    public void setTime() {
        YRLog.e("选中的时间", time);
        ImRequestValue requestValue = new ImRequestValue();
        requestValue.setTransitCmd("139");
        requestValue.setSetTime(time + "");
        final ImMessage.ControlBean controlBean = new ImMessage.ControlBean();
        controlBean.setAuthCode(authCode);
        controlBean.setTargetId(deviceId);
        if(deviceIp != null){
            controlBean.setDeviceIp(deviceIp);
        }

        if(devicePort != null){
            controlBean.setDevicePort(devicePort);
        }
        IMSocket.addSendQueue(requestValue, controlBean, new ImCallback<ImMessage<ImValus>>() {

            @Override
            public void onSuccess(ImMessage<ImValus> imMessage) {
                // A value result of "0" counts as success; otherwise the server message is shown
                // if present. Errors are ignored.
                if (imMessage.getValue() != null && imMessage.getValue().getResult() != null && imMessage.getValue().getResult().equals("0")) {
                    BaseActivity.showToast(BaoLeApplication.getInstance().getString(R.string.操作成功));
                } else if (imMessage.getMsg() != null) {
                    BaseActivity.showToast(imMessage.getMsg());
                }
            }


            @Override
            public void onError(YRErrorCode error) {
            }
        });
    }

    /**
     * Chooses transit command 123 when isOpenVoice is true and 125 otherwise, then clears the
     * flag, so each click sends exactly one command based on the state just chosen in onClick.
     */
    public void setVoiceNote() {
        int op = 125;
        if (isOpenVoice) {
            op = 123;
            isOpenVoice = false;
        }
        ImRequestValue requestValue = new ImRequestValue();
        requestValue.setTransitCmd(op + "");
        final ImMessage.ControlBean controlBean = new ImMessage.ControlBean();
        controlBean.setAuthCode(authCode);
        controlBean.setTargetId(deviceId);
        if(deviceIp != null){
            controlBean.setDeviceIp(deviceIp);
        }
        if(devicePort != null){
            controlBean.setDevicePort(devicePort);
        }
        IMSocket.addSendQueue(requestValue, controlBean, new ImCallback<ImMessage<ImValus>>() {

            @Override
            public void onSuccess(ImMessage<ImValus> imMessage) {
                if (imMessage.getValue() != null && imMessage.getValue().getResult() != null && imMessage.getValue().getResult().equals("0")) {
                    NotificationsUtil.newShow(getActivity(), BaoLeApplication.getInstance().getString(R.string.操作成功));
                } else if (imMessage.getMsg() != null) {
                    BaseActivity.showToast(imMessage.getMsg());
                }
            }


            @Override
            public void onError(YRErrorCode error) {
                // getActivity is checked because the reply can arrive after the fragment has been
                // detached.
                if (getActivity() != null) {
                    NotificationsUtil.newShow(getActivity(), getString(R.string.操作失败));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initMyView; this receiver lives until the fragment is
        // destroyed, not just its view.
        getActivity().unregisterReceiver(updateBroadCast);
        isShowMap = false;
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Safe to call after onDestroy, since the dialog is nulled there.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Handles app-wide device notices by type: "1" is a rename, "4" means faults were viewed, and
     * any other type is matched to this deviceId and then "2" marks a fault while "3" updates
     * battery, work state and carpet switch. Senders must include a type extra, since it is
     * compared without a null check.
     */
    public class UpdateBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            if (getActivity() != null && !ActivityUtils.isActivityDestroy(getActivity())) {
                // For an empty new name, the robot name comes from a serialized RobotInfo in the
                // host activity's intent extras. That extra must be present under "robotInfo".
                if (type.equals("1")) {
                    if (intent.getStringExtra("deviceName") != null) {
                        String deviceName = intent.getStringExtra("deviceName");
                        if (tv_device_name != null) {
                            if (!deviceName.equals("")) {
                                tv_device_name.setText(deviceName);
                            } else {
                                RobotInfo bean = (RobotInfo) getActivity().getIntent().getExtras().getSerializable("robotInfo");
                                if (bean.getRobot().getRobotName() != null) {
                                    tv_device_name.setText(bean.getRobot().getRobotName());
                                } else {
                                    tv_device_name.setText(deviceName);
                                }
                            }

                        }

                    }
                } else if (type.equals("4")) {
                    // Re-fetches the info so the unread-fault badge and state reflect the viewed
                    // faults.
                    getData("去看了故障详情刷新数据");
                } else {
                    // Types other than 1 and 4 must carry a deviceId extra, and notices for other
                    // robots are ignored.
                    String deviceId = intent.getStringExtra("deviceId");
                    if (deviceId.equals(OptionsFragment.this.deviceId)) {
                        if (type.equals("2")) {
                            iv_new_failure.setVisibility(View.VISIBLE);
                            // Marking state "7" makes the voice and clock controls show the fault
                            // dialog until a newer state arrives.
                            workstateOption = "7";
                            isCharge = false;
                        } else if (type.equals("3")) {
                            // Here charging means 5 or 6 only. initBatteryAndWorkState repeats the
                            // same rule, so the flag ends up the same either way.
                            String battery = intent.getStringExtra("battery");
                            String workState = intent.getStringExtra("workState");
                            if (workState.equals("5") || workState.equals("6")) {
                                isCharge = true;
                            } else {
                                isCharge = false;
                            }
                            initBatteryAndWorkState(battery, workState);
                            String extParam = intent.getStringExtra("extparam");
                            // A missing extparam makes fromJson return null, which the check below
                            // handles by leaving the switch as it is.
                            VoiceExtparm extparm = gson.fromJson(extParam,VoiceExtparm.class);
                            if(extparm != null && extparm.getCarpetpressure() != null){

                                isCarpetpressure = extparm.getCarpetpressure();
                                if (isCarpetpressure.equals("1")) {
                                    iv_carpet_add_switch.setSelected(true);
                                } else {
                                    iv_carpet_add_switch.setSelected(false);
                                }
                            }
                            Log.e("收到状态变化广播OptionsFragment", "推送  battery:   " + battery + "  " + "工作状态: " + workState);


                        }

                    }
                }
            }


        }
    }

    /**
     * Updates battery and state text from pushed values; any exception, such as a non-numeric
     * battery, is swallowed. An empty or null battery keeps the current icon, and a null state
     * leaves the state, charge flag and stored code as they were.
     */
    public void initBatteryAndWorkState(String battery, String workState) {
        try {
            if (battery != null && !battery.equals("")) {
                initBattery(battery);
            }
            if (workState != null) {
                workstateOption = workState;
                String state = getString(R.string.工作中);
                // Unlike setData, code "10" is not counted as charging here, though it still shows
                // the charging label.
                if (workState.equals("5") || workState.equals("6")) {
                    isCharge = true;
                } else {
                    isCharge = false;
                }
                if (workState.equals("0")) {
                    state = getString(R.string.离线);
                } else if (workState.equals("1")) {
                    state = getString(R.string.工作中);
                } else if (workState.equals("2")) {
                    state = getString(R.string.待机);
                } else if (workState.equals("3")) {
                    state = getString(R.string.完成工作);
                } else if (workState.equals("4") || workState.equals("9")) {
                    state = getString(R.string.回充中);
                } else if (workState.equals("5")|| workState.equals("10")) {
                    state = getString(R.string.充电中);
                } else if (workState.equals("6")) {
                    state = getString(R.string.充电完成);
                } else if (workState.equals("7")) {
                    state = getString(R.string.故障);
                } else if (workState.equals("8")) {
                    state = getString(R.string.电量不足);
                } else if (workState.equals("30") || workState.equals("31") || workState.equals("32")) {
                    state = getString(R.string.更新中);
                } else if (workState.equals("100")) {
                    state = getString(R.string.在线);
                }


                tv_device_state.setText(state);
                if (workState.equals("0")) {
                    tv_electric_quantity.setVisibility(View.INVISIBLE);
                } else {
                    tv_electric_quantity.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 删除机器人（取消绑定）
     */
    private void isShowDeleteDialog() {
        // Shown only when logged in; otherwise the click does nothing. The dialog is created once
        // and reused, and its listener is replaced on each show.
        if (BaoLeApplication.getLogin()) {
            if(mDeleteDialog == null){
                mDeleteDialog = new SelectDialog(getActivity(),0.8f);
            }
            mDeleteDialog.show();
            mDeleteDialog.setinistView(getResources().getString(R.string.是否取消绑定该机器人));
            mDeleteDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {
                @Override
                public void onClick(int index) {

                    switch (index) {
                        case SelectDialog.DIALOG_DISMISS:
                            mDeleteDialog.dismiss();
                            break;
                        case SelectDialog.DIALOG_CONFIRM:
                            // The confirm dialog is dismissed right after the request starts (see
                            // below), so only the loading dialog remains while it runs.
                            dialog.show();
                            DeviceInforApi.unBindRobot(deviceId, new YRResultCallback<ResultCall>() {
                                @Override
                                public void onSuccess(ResultCall<ResultCall> dataResult) {
                                    dismissDialog();
                                    // Result "0" means unbound. If this robot was the saved
                                    // current device, the saved id is cleared so it is not
                                    // selected again.
                                    if (dataResult.getResult() != null && dataResult.getResult().equals("0")) {
                                        if (deviceId.equals(YouRenPreferences.getCurrentDeviceId())) {
                                            YouRenPreferences.saveCurrentDeviceId("");
                                        }
                                        // The user may have left this page before the answer came:
                                        // then the robot list is reloaded and nothing is popped.
                                        if (size == 1 && isAdded()) {
                                            MainAddRobotActivity.start(getActivity(), true);
                                            getActivity().finish();
                                        } else {
                                            RxBus.get().post(BoLoUtils.DELETE_MY_ROBOT, "true");
                                            RxBus.get().post(BoLoUtils.DEVICE_NO_BIN, "true");
                                            if (isAdded()) {
                                                getFragmentManager().popBackStack();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(YRErrorCode error) {
                                    dismissDialog();
                                    NotificationsUtil.newShow(getActivity(), BaoLeApplication.getInstance().getString(R.string.操作失败));

                                }
                            });
                            // Closes the confirm dialog without waiting for the unbind reply.
                            mDeleteDialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }



    /**
     * Reused single-button notice for the fault ("7") and offline ("0") states; other states keep
     * whatever text was set before.
     */
    private void deviveError(String workstate){
        if(mSelectDialog == null){
            mSelectDialog = new SelectDialog(getActivity(),0.8f);
        }
        mSelectDialog.show();
        if(workstate.equals("7")){
            mSelectDialog.setinistView(getResources().getString(R.string.设备发生故障));
        }else if(workstate.equals("0")){
            mSelectDialog.setinistView(getResources().getString(R.string.当前机器人已离线请确认机器人连接是否正常));
        }

        mSelectDialog.setRightViewText(getResources().getString(R.string.确认));
        mSelectDialog.setSinleButton(true);
        mSelectDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {
            @Override
            public void onClick(int index) {
                if (index == SelectDialog.DIALOG_CONFIRM) {
                    mSelectDialog.dismiss();
                }
            }
        });
    }



    /**
     * Same request as getData, but it also caches the device id, auth code, robot id, IP and port
     * used by every command. An IP or port that comes back null keeps its earlier value.
     */
    public void getDeviceInfo() {
        if(dialog != null && !dialog.isShowing()){
            dialog.show();
        }
        DeviceInforApi.getRobotInfo(" OptionsFragment 进入选项获取数据userId=" + YouRenPreferences.getUserId(getActivity()), deviceId, new YRResultCallback<RobotInfo>() {
            @Override
            public void onSuccess(ResultCall<RobotInfo> dataResult) {
                dismissDialog();
                if (null != dataResult.getData()) {
                    RobotInfo bean = dataResult.getData();
                    // Depends on isDestroy, because the reply can arrive after the view has been
                    // unbound.
                    if (!isDestroy) {
                        setData(bean);
                    }
                    deviceId = bean.getDeviceId();
                    authCode = bean.getAuthCode();
                    robotId = bean.getRobot().getRobotId();
                    if(bean.getDeviceIp() != null){
                        deviceIp = bean.getDeviceIp();
                    }

                    if(bean.getDevicePort() != null) {
                        devicePort = bean.getDevicePort();
                    }
                }else {
                    // An empty data reply opens the retry dialog instead of leaving the screen
                    // half filled.
                    showPopuWin(getResources().getString(R.string.服务器连接超时请稍候再试));
                }

            }

            @Override
            public void onError(YRErrorCode errorMsg) {
                dismissDialog();
                NotificationsUtil.newShow(getActivity(), errorMsg.getErrorMsg());

            }
        });
    }
    /**
     * Opens a non-cancelable choice once the view exists: cancel leaves the screen and retry
     * repeats getDeviceInfo. After onDestroyView it does nothing.
     */
    public void showPopuWin(String msg) {
        if(!isDestroy) {
            if (mRunTimeDialog == null) {
                mRunTimeDialog = new SelectDialog(getActivity(), 0.8f);
            }
            mRunTimeDialog.show();
            mRunTimeDialog.setinistView(msg);

            mRunTimeDialog.setDissViewText(getString(R.string.取消));
            mRunTimeDialog.setRightViewText(getString(R.string.重试));
            // Non-cancelable, so the user must choose one of the two buttons and the screen is
            // never left without device data.
            mRunTimeDialog.setCancelable(false);
            mRunTimeDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {
                @Override
                public void onClick(int index) {
                    switch (index) {
                        case SelectDialog.DIALOG_DISMISS:
                            mRunTimeDialog.dismiss();

                           getFragmentManager().popBackStack();
                            break;
                        case SelectDialog.DIALOG_CONFIRM:
                            getDeviceInfo();
                            mRunTimeDialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }


    /**
     * Chooses a battery icon by percentage range: 0–25, 26–50, 51–75 and 76–100 each get their own
     * icon, and values outside 0–100 use the third-level icon. For example, 60 selects level
     * three. Non-numeric text throws from parseInt.
     */
    public void initBattery(String battery){
        if (battery != null && !battery.equals("")) {
            int order = Integer.parseInt(battery);
            Drawable batteryDrawable;
            if (order >= 0 && order <= 25) {
                batteryDrawable = getResources().getDrawable(R.drawable.ic_bat_lvl_one);
            } else if (25 < order && order <= 50) {
                batteryDrawable = getResources().getDrawable(R.drawable.ic_bat_lvl_two);
            } else if (50 < order && order <= 75) {
                batteryDrawable = getResources().getDrawable(R.drawable.ic_bat_lvl_three);
            } else if (75 < order && order <= 100) {
                batteryDrawable = getResources().getDrawable(R.drawable.ic_bat_lvl_four);
            } else {
                batteryDrawable = getResources().getDrawable(R.drawable.ic_bat_lvl_three);
            }
            tv_electric_quantity.setCompoundDrawablesWithIntrinsicBounds(null, null, batteryDrawable, null);

        }
    }
    /**
     * Handles the camera/IM state notice for this robot. The carpet switch and the battery/state
     * text are updated only when the broadcast deviceId matches, and other devices' pushes are
     * only logged.
     */
    public class UpdateIMStateBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String deviceIdBroadCast = intent.getStringExtra("deviceId");
            //机器人状态
            String workState = intent.getStringExtra("workState");
            //电量
            String battery = intent.getStringExtra("battery");

            String  extParam = intent.getStringExtra("extparam");
            VoiceExtparm extpaVoiceExtparm = gson.fromJson(extParam,VoiceExtparm.class);
            // The JSON is parsed before the id check, so gson must already exist. It is created in
            // initMyView, before this receiver is registered.
            if(extpaVoiceExtparm != null && extpaVoiceExtparm.getCarpetpressure() != null && deviceIdBroadCast != null && deviceIdBroadCast.equals(OptionsFragment.this.deviceId)){
                isCarpetpressure = extpaVoiceExtparm.getCarpetpressure();
                if (isCarpetpressure.equals("1")) {
                    iv_carpet_add_switch.setSelected(true);
                } else {
                    iv_carpet_add_switch.setSelected(false);
                }
            }

            YRLog.e("收到状态变化广播OptionsFragment++++", "推送  battery:   " + battery + "  " + "工作状态: " + workState);
            if(deviceIdBroadCast != null && deviceIdBroadCast.equals(OptionsFragment.this.deviceId)) {
                initBatteryAndWorkState(battery, workState);
            }

        }
    }
    /**
     * Carpet-pressure flag as the robot reports it, "1" for on; it is also reused to hold the
     * value requested by the switch click.
     */
    private String isCarpetpressure = "";
    /**
     * Sends the carpetPressure operation with the requested flag, using the same cached auth code,
     * IP and port as the other commands.
     */
    public void getCarpetSwitch() {
        ImRequestValue requestValue = new ImRequestValue();
        requestValue.setOpCmd("carpetPressure");
        requestValue.setIsOpen(isCarpetpressure);
        final ImMessage.ControlBean controlBean = new ImMessage.ControlBean();
        controlBean.setAuthCode(authCode);
        controlBean.setTargetId(deviceId);
        if(deviceIp != null){
            controlBean.setDeviceIp(deviceIp);
        }
        if(devicePort != null){
            controlBean.setDevicePort(devicePort);
        }
        // Shows the loading dialog only if it is not already up, so overlapping requests do not
        // stack dialogs.
        if(dialog != null && !dialog.isShowing()){
            dialog.show();
        }
        IMSocket.addSendQueue(requestValue, controlBean, new ImCallback<ImMessage<ImRequestValue>>() {

            @Override
            public void onSuccess(ImMessage<ImRequestValue> imMessage) {
                // Any reply counts as success here, with no check of a result code; the switch
                // icon waits for the next state report.
                NotificationsUtil.newShow(getActivity(),BaoLeApplication.getInstance().getResources().getString(R.string.操作成功));
                dismissDialog();

            }

            @Override
            public void onError(YRErrorCode error) {
                dismissDialog();
                if(!ActivityUtils.isActivityDestroy(getActivity())) {
                    NotificationsUtil.newShow(getActivity(),getResources().getString(R.string.操作失败));
                }
            }

        });

    }

}
