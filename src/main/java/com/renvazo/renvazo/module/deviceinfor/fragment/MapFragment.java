/*
 * Shows a cleaning robot's live map and status on one page and sends it control commands through
 * IMSocket. onCreateView reads the stored robot info into fields and a shared ControlBean. It then
 * polls map data every five seconds on a single-thread scheduler while the robot is working, and
 * registers for pushed IM notices, an app broadcast and network changes. Stored info, state
 * queries and pushed notices all write the shared workState, mode, fan and water fields, then call
 * onWorkStateChanged, which repaints the buttons and icons from them. Mode, fan and water popups
 * are built on demand, and their buttons send setWorkMode commands. onDestroyView undoes each
 * registration onCreateView made.
 */
package com.renvazo.renvazo.module.deviceinfor.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.SelectDialog;
import com.renvazo.renvazo.module.adddevice.bean.ImMapBean;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.ImCallback;
import com.renvazo.renvazo.module.deviceinfor.adapter.ClearDialogAdapter;
import com.renvazo.renvazo.module.deviceinfor.bean.ClearDialogBean;
import com.renvazo.renvazo.module.deviceinfor.bean.FloatPoint;
import com.renvazo.renvazo.module.deviceinfor.bean.MapDetailInfo;
import com.renvazo.renvazo.module.deviceinfor.bean.RobotInfo;
import com.renvazo.renvazo.module.imsocket.IMSocket;
import com.renvazo.renvazo.module.imsocket.PacketUtils;
import com.renvazo.renvazo.module.imsocket.YRPushManager;
import com.renvazo.renvazo.module.imsocket.bean.IMValue;
import com.renvazo.renvazo.module.imsocket.bean.ImMessage;
import com.renvazo.renvazo.module.imsocket.bean.ImRequestValue;
import com.renvazo.renvazo.receiver.NetworkStatusReceiver;
import com.renvazo.renvazo.utils.ActivityUtils;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.DateUtils;
import com.renvazo.renvazo.utils.FragmentUtils;
import com.renvazo.renvazo.utils.RxBus;
import com.renvazo.renvazo.utils.UIUtils;
import com.renvazo.renvazo.utils.YRLog;
import com.renvazo.renvazo.widget.CanvasSizeChangeListener;
import com.renvazo.renvazo.widget.ESMapView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jokoin.client.protocol.Base64Util;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MapFragment extends Fragment implements View.OnClickListener, YRPushManager.NoticeListening {

    @BindView(R.id.image_delet)
    ImageView imageDelet;
    @BindView(R.id.text_network)
    TextView textNetwork;
    @BindView(R.id.rl_network_error)
    RelativeLayout rlNetworkError;
    @BindView(R.id.tv_charge)
    TextView tvCharge;
    @BindView(R.id.tv_electricity)
    TextView tvElectricity;
    @BindView(R.id.view_map)
    ESMapView viewMap;
    @BindView(R.id.ll_control)
    LinearLayout llControl;
    @BindView(R.id.text_play)
    TextView textPlay;
    @BindView(R.id.image_location)
    ImageView imageLocation;
    /**
     * Clear sign ("clearModel_N") of the mode last shown as selected; null until a mode number
     * arrives or state "1" adopts the first list entry, and handed to the mode popup's adapter.
     */
    private String selectItem;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_small)
    TextView tv_small;
    @BindView(R.id.tv_bigger)
    TextView tv_bigger;
    @BindView(R.id.iv_location)
    ImageView iv_location;
    @BindView(R.id.view_lien)
    View viewLien;
    @BindView(R.id.iv_rotation)
    ImageView iv_rotation;
    @BindView(R.id.tv_fan)
    TextView tvFan;
    @BindView(R.id.tv_water)
    TextView tvWater;
    @BindView(R.id.tv_device_sate)
    TextView tvState;
    @BindView(R.id.rl_content)
    ConstraintLayout rlContent;
    @BindView(R.id.ll_time)
    LinearLayout llTime;
    @BindView(R.id.tv_start_time)
    TextView tv_start_time;
    @BindView(R.id.tv_start_time_remarks)
    TextView tvStartTimeRemarks;
    @BindView(R.id.tv_area)
    TextView tv_area;
    @BindView(R.id.rl_full_tip)
    RelativeLayout rlFullTip;
    @BindView(R.id.image_nomap)
    ImageView imageNomap;
    @BindView(R.id.tv_nomap)
    TextView tvNomap;
    @BindView(R.id.tv_logo)
    TextView tvLogo;
    @BindView(R.id.image_logo)
    ImageView imageLogo;

    Unbinder unbinder;
    /**
     * True only for states "5", "6" and "10" (set at the end of onWorkStateChanged); passed on
     * when the update-version page is opened.
     */
    private boolean isCharge;
    /**
     * This and the seven fields below point into the fan or water popup and stay null until that
     * popup is first built; selectFanImage and selectWaterImage check one of each group before
     * touching them.
     */
    private TextView tvStrong;
    private TextView tvNormal;
    private TextView tvEco;
    private TextView tvOff;
    private TextView tvWaterHigh;
    private TextView tvWaterMedium;
    private TextView tvWaterLow;
    private TextView tvWaterOff;
    private RecyclerView mRecyclerView;
    private ClearDialogAdapter mAdapter;
    private TextView tvFragment;
    /**
     * Starts at "0", which setWorkstate treats as offline; it also picks which query a refresh
     * uses: "0" uses getIMRobotState, any other value uses getRobotState.
     */
    private String workState = "0";
    private String battery;
    private String authCode;
    /**
     * One Path reused for every track message; getMapDate resets it before rebuilding, so only the
     * newest track is drawn.
     */
    private Path trackPath;
    /**
     * Last non-zero measured width and height of the map view in pixels; track bytes are scaled by
     * these over 100, so both stay 0 and all track points collapse to the origin until the view
     * has been measured.
     */
    private float widthCoefficient, heightCoefficient;
    private String deviceId;

    private View view;
    /**
     * Fan level last shown ("1" to "4", "0" initially); used to pick a grey fan icon when the fan
     * value is unknown or the robot is returning to charge.
     */
    private String fanItem = "0";
    private LinearLayoutManager mLayoutManager;
    private PopupWindow popupWindow;
    private String deviceType;
    private String robotId;
    /**
     * Rebuilt on every map message as 10000 placeholder points, one per cell of a 100 by 100 grid
     * indexed h*100+z, before the decoded obstacle cells overwrite their slots.
     */
    private List<FloatPoint> obstacleList = new ArrayList<>();
    /**
     * Last non-empty mode, fan and water values reported by the robot; empty reports never clear
     * them.
     */
    private String clenModule;
    private String fanModule;
    private String waterModule;
    private Gson gson;
    private String devicePort;
    private String deviceIp;
    /**
     * Derived from clearComponent in status replies: true when it is empty, "0" or "1", false for
     * any other value; it starts false, so the water button shows the tank dialog until a status
     * reply arrives.
     */
    private boolean isHaveWater;
    /**
     * Created in initThread and shut down in onDestroyView; its runnable re-checks the flags below
     * on each tick instead of being cancelled.
     */
    private ScheduledExecutorService executorService = null;
    private Runnable runnable = null;
    /**
     * Mirrors the pager's visibility hint; polling and the refetch after a "103" notice happen
     * only while it is true.
     */
    private boolean isVisible = true;

    /**
     * Set by onWorkStateChanged; true only for states "1", "4" and "9", so map polling runs only
     * while the robot is working or returning to charge.
     */
    private boolean isStartRunnable = false;
    private boolean isPlayStart = false;//是否正在清扫
    /**
     * True when the random mode (mode "3" / clearModel_3) is active; the map view is hidden then
     * and no map data is requested.
     */
    private boolean isRandom;
    /**
     * Static, but replaced with a new list in every initView; the adapter and the popup click
     * handler read the same list object, which getRobotInfo fills.
     */
    public static List<ClearDialogBean> beanList;
    private Disposable mDisposable;
    private ImMessage.ControlBean mControlBean;
    private SelectDialog mSelectDialog;
    private SelectDialog mSelectWaterDialog;
    private setDefaultBroadCast defaultBroadCast;
    private IntentFilter defaultFilter;
    /**
     * Rotation in degrees applied to the map view in 90-degree steps; reset to 0 on a "103" notice
     * and on the reload broadcast.
     */
    private int roundNum = 0;

    private Disposable mNetworkToastDisposable;
    //网络变化广播接收者
    private NetworkStatusReceiver networkChangeReceiver;
    private IntentFilter intentFilter;
    /**
     * Creation time of the view; IM connection errors raise the banner only after 15 seconds have
     * passed since then.
     */
    private long IMErrorTime;
    /**
     * Once true, IM connection errors show the banner immediately; it becomes true after the
     * 15-second grace period or on a reconnect notice (seq -1), and no shown code sets it back.
     */
    private boolean isShowIMState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views are bound before initView uses them, getRobotInfo fills
        // mControlBean and isRandom before initThread's first map request, and IMErrorTime starts
        // the 15-second window for IM error banners.
        view = inflater.inflate(R.layout.new_fragment_map, container, false);
        unbinder = ButterKnife.bind(this, view);
        IMErrorTime = System.currentTimeMillis();
        initView();
        getRobotInfo();
        initThread();
        initNetWork();
        IMSocket.addNoticeLing(this);
        initBroadCast();
        // The pager made the page visible before its view existed (deviceId was still null), so
        // the visible page asks for the robot's state now.
        setUserVisibleHint(getUserVisibleHint());
        return view;
    }

    /**
     * Listens for the appointment-update action on the activity; the receiver reacts only to
     * intents whose "type" extra is "4", and onDestroyView unregisters it.
     */
    private void initBroadCast() {
        defaultBroadCast = new setDefaultBroadCast();
        defaultFilter = new IntentFilter();
        defaultFilter.addAction(BoLoUtils.UPDATA_APPOINTMENT_TIME);
        getActivity().registerReceiver(defaultBroadCast, defaultFilter);
    }

    /***
     * 界面是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Records visibility for the poller; on becoming visible it asks for a fresh state,
        // returning early while deviceId is still null (before onCreateView) or the activity is
        // gone.
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            YRLog.e("MAP", "界面不可见");
            isVisible = false;
        }
        if (isVisibleToUser) {
            YRLog.e("MAP", "界面可见");
            isVisible = true;

            if (deviceId == null || workState == null || ActivityUtils.isActivityDestroy(getActivity())) {
                return;
            }

            // A known non-offline state is refreshed through transit command "98" on the send
            // queue; an offline ("0") robot is checked through the IM state query instead.
            if (!workState.equals("0")) {
                getRobotState();
            } else {
                getIMRobotState();
            }
        }
    }

    //初始化
    public void initView() {
        // Sets up shared objects before getRobotInfo fills them: the track Path, the Gson parser,
        // a fresh beanList and the mode adapter, which receives selectItem while it is still null.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/exo2-regular.ttf");
        textPlay.setTypeface(font);
        trackPath = new Path();
        gson = new Gson();
        beanList = new ArrayList<>();
        mAdapter = new ClearDialogAdapter(getActivity(), selectItem, beanList, true);
        // Any "show_updata" event on the bus opens the update-version page inside rl_content with
        // the current device fields; mDisposable is disposed in onDestroyView.
        mDisposable = RxBus.get().toFlowable("show_updata").subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String s) throws Exception {
                //显示版本更新界面
                UpdateVersionFragment.launch(getChildFragmentManager(), deviceId, robotId, deviceType, authCode, isCharge, deviceIp, R.id.rl_content);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });

        // The map view reports its scale factor; at or below 1.07 only the zoom-out button is
        // marked, at or above 1.93 only zoom-in, and between them (for example 1.5) neither.
        viewMap.setSizeChangeListener(new CanvasSizeChangeListener() {
            @Override
            public void onSizeChangeListener(float sizeChange) {

                if (sizeChange <= 1.07) { //画布已缩至最小
                    tv_bigger.setSelected(false);
                    tv_small.setSelected(true);
                } else if (sizeChange >= 1.93) { //画布已放至最大
                    tv_bigger.setSelected(true);
                    tv_small.setSelected(false);
                } else {
                    tv_bigger.setSelected(false);
                    tv_small.setSelected(false);
                }
            }
        });


        viewMap.setViewOnMeasureListener(new ESMapView.ViewOnMeasureListener() {
            @Override
            public void onListener(int widthSize, int heightSize) {
                // A zero size from a layout pass is ignored so the track keeps scaling by the last
                // real size.
                if (widthSize != 0 && heightSize != 0) {
                    widthCoefficient = widthSize;
                    heightCoefficient = heightSize;
                }
            }
        });
    }

    /**
     * Loads the stored RobotInfo into the device fields and the shared ControlBean, shows or hides
     * the fan and water buttons, applies the stored state and battery, and rebuilds the mode list;
     * runs at creation and again when the reload broadcast arrives.
     */
    private void getRobotInfo() {
        RobotInfo robotInfo = YouRenPreferences.getRobotInfo(getActivity());

        deviceId = robotInfo.getDeviceId();
        authCode = robotInfo.getAuthCode();
        robotId = robotInfo.getRobot().getRobotId();
        deviceType = robotInfo.getRobot().getRobotType();

        // A module value of "0" hides the button with INVISIBLE rather than GONE, so the remaining
        // buttons keep their positions.
        if (robotInfo.getRobot().getModules().getWaterTank().equals("0")) {
            tvWater.setVisibility(View.INVISIBLE);
        } else {
            tvWater.setVisibility(View.VISIBLE);
        }

        if (robotInfo.getRobot().getModules().getFan().equals("0")) {
            tvFan.setVisibility(View.INVISIBLE);
        } else {
            tvFan.setVisibility(View.VISIBLE);
        }
        // This runs before the mode list is rebuilt; clenModule is still null on first load, so
        // selectModelImage returns at once here.
        if (robotInfo.getWorkState() != null) {
            workState = robotInfo.getWorkState();
            onWorkStateChanged(workState);
        }
        deviceIp = robotInfo.getDeviceIp();
        devicePort = robotInfo.getDevicePort();

        // A new ControlBean is made on every call, so all later sends (map, state, mode, work
        // commands) use the freshly read address and auth code.
        mControlBean = new ImMessage.ControlBean();
        mControlBean.setAuthCode(authCode);
        mControlBean.setTargetId(deviceId);
        mControlBean.setDeviceIp(deviceIp);
        mControlBean.setDevicePort(devicePort);

        if (robotInfo.getBattery() != null) {
            initBattery(robotInfo.getBattery());
        }

        // The list is cleared only when the stored robot has modes; with an empty or null mode
        // list, the entries from an earlier call stay.
        if (robotInfo.getRobot().getModules().getClearModel() != null && robotInfo.getRobot().getModules().getClearModel().size() > 0) {

            beanList.clear();
            // Each recognised clear sign becomes one entry with its grey and blue icons, in stored
            // order; signs without a branch here (there is none for clearModel_9) are skipped, and
            // clearModel_3 also sets the logo text to its name.
            for (int i = 0; i < robotInfo.getRobot().getModules().getClearModel().size(); i++) {

                ClearDialogBean bean = new ClearDialogBean();
                if (robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign().equals("clearModel_1")) {
                    bean.setImage(R.drawable.ic_newgyro_grey);
                    bean.setImageSelect(R.drawable.ic_newgyro_blue);
                    bean.setClearSign(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign());
                    bean.setClearName(robotInfo.getRobot().getModules().getClearModel().get(i).getClearName());
                    beanList.add(bean);
                } else if (robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign().equals("clearModel_2")) {
                    bean.setImage(R.drawable.device_gxqs);
                    bean.setImageSelect(R.drawable.device_gxqs_xz);
                    bean.setClearSign(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign());
                    bean.setClearName(robotInfo.getRobot().getModules().getClearModel().get(i).getClearName());
                    beanList.add(bean);
                } else if (robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign().equals("clearModel_3")) {
                    bean.setImage(R.drawable.ic_random_grey);
                    bean.setImageSelect(R.drawable.ic_random_blue);
                    bean.setClearSign(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign());
                    bean.setClearName(robotInfo.getRobot().getModules().getClearModel().get(i).getClearName());
                    tvLogo.setText(robotInfo.getRobot().getModules().getClearModel().get(i).getClearName());
                    beanList.add(bean);
                } else if (robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign().equals("clearModel_4")) {
                    bean.setImage(R.drawable.ic_edges_grey);
                    bean.setImageSelect(R.drawable.ic_edges_blue);
                    bean.setClearSign(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign());
                    bean.setClearName(robotInfo.getRobot().getModules().getClearModel().get(i).getClearName());
                    beanList.add(bean);
                } else if (robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign().equals("clearModel_5")) {
                    bean.setImage(R.drawable.icspiral);
                    bean.setImageSelect(R.drawable.icspiral_xz);
                    bean.setClearSign(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign());
                    bean.setClearName(robotInfo.getRobot().getModules().getClearModel().get(i).getClearName());
                    beanList.add(bean);
                } else if (robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign().equals("clearModel_6")) {
                    bean.setImage(R.drawable.ic_area_grey);
                    bean.setImageSelect(R.drawable.ic_area_blue);
                    bean.setClearSign(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign());
                    bean.setClearName(robotInfo.getRobot().getModules().getClearModel().get(i).getClearName());
                    beanList.add(bean);
                } else if (robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign().equals("clearModel_7")) {
                    bean.setImage(R.drawable.device_sdqs);
                    bean.setImageSelect(R.drawable.device_sdqs_xz);
                    bean.setClearSign(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign());
                    bean.setClearName(robotInfo.getRobot().getModules().getClearModel().get(i).getClearName());
                    beanList.add(bean);
                } else if (robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign().equals("clearModel_8")) {
                    bean.setImage(R.drawable.ic_twice_grey);
                    bean.setImageSelect(R.drawable.ic_twice_blue);
                    bean.setClearSign(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign());
                    bean.setClearName(robotInfo.getRobot().getModules().getClearModel().get(i).getClearName());
                    beanList.add(bean);
                } else if (robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign().equals("clearModel_10")) {
                    bean.setImage(R.drawable.ic_scrubbing_grey);
                    bean.setImageSelect(R.drawable.ic_scrubbing_blue);
                    bean.setClearSign(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign());
                    bean.setClearName(robotInfo.getRobot().getModules().getClearModel().get(i).getClearName());
                    beanList.add(bean);
                } else if (robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign().equals("clearModel_11")) {
                    bean.setImage(R.drawable.ic_newauto_grey);
                    bean.setImageSelect(R.drawable.ic_newauto_blue);
                    bean.setClearSign(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign());
                    bean.setClearName(robotInfo.getRobot().getModules().getClearModel().get(i).getClearName());
                    beanList.add(bean);
                }
            }

        }

        // The first entry's grey icon is the model button's default; with no entries the button is
        // hidden.
        if (beanList.size() > 0) {
            Drawable drawableLeft = getResources().getDrawable(beanList.get(0).getImage());
            tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableLeft);
            tvModel.setVisibility(View.VISIBLE);
        } else {
            tvModel.setVisibility(View.INVISIBLE);
        }

        // When the first mode is clearModel_3, the page starts in the no-map layout and isRandom
        // stops map requests; otherwise the map and its controls are shown.
        if (beanList.size() > 0 && beanList.get(0).getClearSign().equals("clearModel_3")) {
            isRandom = true;
            imageNomap.setVisibility(View.VISIBLE);
            tvNomap.setVisibility(View.VISIBLE);
            viewMap.setVisibility(View.GONE);
            llControl.setVisibility(View.GONE);

            tvLogo.setVisibility(View.VISIBLE);
            imageLogo.setVisibility(View.GONE);
        } else {
            isRandom = false;
            tvLogo.setVisibility(View.GONE);
            imageLogo.setVisibility(View.VISIBLE);
            imageNomap.setVisibility(View.GONE);
            tvNomap.setVisibility(View.GONE);
            viewMap.setVisibility(View.VISIBLE);
            llControl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the map once now and then ticks every 5 seconds on a one-thread scheduler. The
     * direct call runs only when polling is off. When polling is on, the timer's zero-delay first
     * tick fetches instead, so a visible page asks for the map once at start either way. Random
     * mode skips both.
     */
    private void initThread() {

        if (!isStartRunnable && !isRandom) {
            getMapDate("131");
        }

        runnable = new Runnable() {
            @Override
            public void run() {
                // Checked on each tick on the scheduler's thread, so the timer keeps running while
                // the flags stop requests when hidden, idle or in random mode.
                if (isVisible && isStartRunnable && !isRandom) {
                    getMapDate("131");
                }
            }
        };

        executorService = Executors.newScheduledThreadPool(1);
        //第二个参数为首次执行的延时时间，第三个参数为定时执行的间隔时间
        executorService.scheduleAtFixedRate(runnable, 0, 5, TimeUnit.SECONDS);
    }

    /**
     * Tears down in a safe order: notices are unhooked and the poll flags cleared before the views
     * are unbound, then the scheduler is interrupted and both receivers registered in onCreateView
     * are unregistered.
     */
    @Override
    public void onDestroyView() {
        YRLog.e("MapFragment", "onDestroyView");
        //解绑监听
        IMSocket.removeNoticeLing(this);
        isStartRunnable = false;
        isVisible = false;
        viewMap.release();
        unbinder.unbind();
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdownNow();
            executorService = null;
        }
        if (mNetworkToastDisposable != null) {
            mNetworkToastDisposable.dispose();
        }
        getActivity().unregisterReceiver(networkChangeReceiver);
        getActivity().unregisterReceiver(defaultBroadCast);
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        YRLog.e("MapFragment", "onDestroy");
    }

    /**
     * Each control checks workState before sending. "0" (offline), "30" (updating) and empty block
     * everything that sends; fan and mode also block "4" and "9" (returning to charge); charging
     * additionally blocks "5", "6" and "10".
     */
    @OnClick({R.id.image_delet, R.id.text_play, R.id.iv_location, R.id.iv_rotation, R.id.tv_model, R.id.tv_fan, R.id.tv_water, R.id.tv_small, R.id.tv_bigger, R.id.tv_charge, R.id.image_location})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.text_play:
                if (workState == null || workState.equals("0") || workState.equals("30") || workState.equals("")) {
                    return;
                }
                // isPlayStart comes from onWorkStateChanged: while cleaning or returning, the
                // button sends "102"; otherwise it sends "100".
                if (isPlayStart) {
                    setWorkstate("102");
                } else {
                    //继续清扫
                    setWorkstate("100");
                }
                break;
            case R.id.tv_fan:
                if (workState == null || workState.equals("0") || workState.equals("30") || workState.equals("4") || workState.equals("") || workState.equals("9")) {
                    return;
                }
                showPopupWindow(tvFan, 2);
                setBackgroundAlpha(getActivity(), 0.7f);
                break;
            case R.id.tv_model:
                if (workState == null || workState.equals("0") || workState.equals("30") || workState.equals("4") || workState.equals("") || workState.equals("9")) {
                    return;
                }
                showPopupWindow(tvModel, 1);
                setBackgroundAlpha(getActivity(), 0.7f);
                break;
            case R.id.tv_water:
                // Without a water tank the dialog is shown first, before any state check, so it
                // appears even when the robot is offline.
                if (!isHaveWater) {
                    showSinleDialog();
                    return;
                }

                if (workState == null || workState.equals("0") || workState.equals("30") || workState.equals("4") || !isHaveWater || workState.equals("") || workState.equals("9")) {
                    return;
                }

                showPopupWindow(tvWater, 0);
                setBackgroundAlpha(getActivity(), 0.7f);

                break;
            case R.id.tv_small:
                //画布缩小
                viewMap.toSmall();
                break;
            case R.id.tv_bigger:
                //画布放大
                viewMap.toBig();
                break;
            case R.id.iv_location:
                //返回中心位置
                viewMap.setRecovery();
                break;
            case R.id.iv_rotation:
                //画布旋转
                roundNum += 90;
                viewMap.setRotation(roundNum);
                if (roundNum >= 360) {
                    roundNum = 0;
                }
                break;
            case R.id.image_location:
                //寻找机器人
                setWorkstate("143");
                break;
            case R.id.image_delet:
                //网络断开点击关闭
                rlNetworkError.setVisibility(View.GONE);
                break;
            case R.id.tv_charge:
                //回充
                if (workState == null || workState.equals("0") || workState.equals("30") || workState.equals("4") || workState.equals("5") || workState.equals("6") || workState.equals("") || workState.equals("9") || workState.equals("10")) {
                    return;
                }
                setWorkstate("104");
                break;
        }
    }

    /**
     * Sends the given transit command for map data and applies the reply to the map view: cleaned
     * area, clean time, charger position, track and obstacle grid, then one redraw. Replies
     * arriving after the activity is destroyed or the views are unbound are dropped.
     */
    public void getMapDate(String cmd) {
        ImRequestValue value = new ImRequestValue();
        value.setTransitCmd(cmd);
        IMSocket.addSendQueue(value, mControlBean, new ImCallback<ImMessage<ImRequestValue>>() {
            @Override
            public void onSuccess(ImMessage<ImRequestValue> bean) {

                if (ActivityUtils.isActivityDestroy(getActivity())) {
                    return;
                }
                if (bean.getValue() == null || viewMap == null) {
                    return;
                }

                if (bean.getValue().getClearArea() != null && !bean.getValue().getClearArea().equals("") && tv_area != null) {
                    tv_area.setText(bean.getValue().getClearArea());
                }

                // A non-numeric clearTime throws NumberFormatException here, outside the try
                // below.
                if (bean.getValue().getClearTime() != null && !bean.getValue().getClearTime().equals("") && tv_start_time != null) {
                    long timeYibu = Long.parseLong(bean.getValue().getClearTime());
                    String time = DateUtils.toMinute(timeYibu);
                    tv_start_time.setText(time);
                }

                // Any parse failure is logged; steps already applied stay, and notifyDate is
                // skipped, so the view keeps its previous drawing until the next good reply.
                try {
                    //充电位置
                    if (bean.getValue().getChargerPos() != null && !bean.getValue().getChargerPos().equals("") && bean.getValue().getChargerPos().contains(",")) {
                        String[] split = bean.getValue().getChargerPos().split(",");
                        float x_axis = Float.parseFloat(split[0]);
                        float y_axis = Float.parseFloat(split[1]);
                        // The position is "x,y"; both must be above 0 to draw the charger, so
                        // "12.5,30" draws it at (12.5, 30) while "0,5" or a value without a comma
                        // hides it.
                        if (x_axis > 0 && y_axis > 0) {
                            //绘制点
                            viewMap.setCharge(true, x_axis, y_axis);
                        } else {
                            viewMap.setCharge(false, 0f, 0f);
                        }
                    } else {
                        viewMap.setCharge(false, 0f, 0f);
                    }
                    //解码base64 路径数据解码
                    if (bean.getValue().getTrack() != null && !bean.getValue().getTrack().equals("")) {
                        // The first 4 decoded bytes are skipped; the rest are (x, y) byte pairs in
                        // percent of the view size. With width 800 and height 600, the pair 50, 20
                        // becomes (400, 120). A trailing odd byte is ignored, Java bytes above 127
                        // read as negative, and the last point is passed as the robot's position.
                        trackPath.reset();
                        byte[] decodeTrack = Base64Util.decode(bean.getValue().getTrack());
                        float x_axis = 0, y_axis = 0;
                        for (int i = 4; i + 1 <= decodeTrack.length - 1; i = i + 2) {
                            if (trackPath.isEmpty()) {
                                trackPath.moveTo(decodeTrack[i] * widthCoefficient / 100, decodeTrack[i + 1] * heightCoefficient / 100);
                            }
                            trackPath.lineTo(decodeTrack[i] * widthCoefficient / 100, decodeTrack[i + 1] * heightCoefficient / 100);
                            x_axis = decodeTrack[i] * widthCoefficient / 100;
                            y_axis = decodeTrack[i + 1] * heightCoefficient / 100;
                        }
                        //绘制路径点
                        viewMap.setTrackPath(trackPath, x_axis, y_axis);
                    }

                    // The first 9 decoded bytes are a header; the rest is run-length data that
                    // upcompress expands into exactly 2500 bytes, that is 10000 two-bit cells for
                    // the 100 by 100 grid.
                    if (bean.getValue().getMap() != null && !bean.getValue().getMap().equals("")) {

                        byte[] decodeages = Base64Util.decode(bean.getValue().getMap());
                        byte[] bytes = new byte[decodeages.length - 9];
                        System.arraycopy(decodeages, 9, bytes, 0, bytes.length);
                        byte[] bytesZip = upcompress(bytes, bytes.length);
                        obstacleList.clear();
                        for (int i = 0; i < 10000; i++) {
                            FloatPoint point = new FloatPoint(0, 0);
                            obstacleList.add(point);
                        }
                        //点集合
                        getFloatPointList(bytesZip, obstacleList);
                        //显示obstacle 点
                        viewMap.setPointList(obstacleList);
                    }

                    viewMap.notifyDate();

                } catch (Exception e) {
                    Log.e("地图异常", "  " + e.toString());
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(YRErrorCode bean) {
                if (bean != null && bean.getErrorMsg() != null) {
                    YRLog.e("map", bean.getErrorMsg());
                }
            }
        });
    }

    /**
     * Reuses one dialog for three messages: type 0 is the robot-offline notice, 30 the updating
     * notice, and any other type (10 from the mode popup) the message about installing the water
     * tank before using scrub mode.
     */
    private void showSinleDialog(int type) {
        if (mSelectDialog == null) {
            mSelectDialog = new SelectDialog(getActivity(), 0.8f);
        }
        mSelectDialog.show();

        if (type == 0) {
            mSelectDialog.setinistView(getResources().getString(R.string.当前机器人已离线请确认机器人连接是否正常));
        } else if (type == 30) {
            mSelectDialog.setinistView(getResources().getString(R.string.更新中));
        } else {
            mSelectDialog.setinistView(getResources().getString(R.string.请安装水箱后再使用擦洗模式));
        }

        mSelectDialog.setRightViewText(getResources().getString(R.string.确认));
        mSelectDialog.setSinleButton(true);
        mSelectDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {
            @Override
            public void onClick(int butonptn) {
                if (butonptn == SelectDialog.DIALOG_CONFIRM) {
                    mSelectDialog.dismiss();
                }
            }
        });
    }

    //水箱未安装
    private void showSinleDialog() {
        // Separate dialog shown when the water button is pressed without a tank; its listener is
        // re-set on each show and only dismisses it.
        if (mSelectWaterDialog == null) {
            mSelectWaterDialog = new SelectDialog(getActivity(), 0.8f);
        }
        mSelectWaterDialog.show();
        mSelectWaterDialog.setinistView(getResources().getString(R.string.请安装水箱后再调节水量));
        mSelectWaterDialog.setRightViewText(getResources().getString(R.string.确认));
        mSelectWaterDialog.setSinleButton(true);
        mSelectWaterDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {
            @Override
            public void onClick(int butonptn) {
                if (butonptn == SelectDialog.DIALOG_CONFIRM) {
                    mSelectWaterDialog.dismiss();
                }
            }
        });
    }

    /**
     * Unpacks the grid: each byte holds four 2-bit cells, high bits first, and every 25 bytes
     * start a new row of 100 cells. The two bits are read as a decimal string, so byte 0x87 (10 00
     * 01 11) at i=0 gives cell 0 type 10, skips cell 1, and gives cell 2 type 1 and cell 3 type
     * 11. Byte 25 starts row 1 at index 100.
     */
    private List<FloatPoint> getFloatPointList(final byte[] source, List<FloatPoint> obstacleList) {

        //解析地图
        int z = 0, h = 0;
        for (int i = 0; i < source.length; i++) {

            // Row changes happen before the byte is read, so with 2500 input bytes h reaches 99
            // and the highest index is 9999, inside the 10000-slot list.
            if (i > 0 && i % 25 == 0) {
                h = h + 1;
                z = 0;
            }

            for (int j = 7; j > 0; j = j - 2) {
                FloatPoint pointC = new FloatPoint(z, h);
                byte c0 = (byte) ((source[i] >> j) & 1);
                byte c1 = (byte) ((source[i] >> (j - 1)) & 1);
                String type = String.valueOf(c0) + String.valueOf(c1);
                int chartType = Integer.parseInt(type);
                // Zero cells keep their placeholder, which getMapDate created with type unset.
                if (chartType != 0) {
                    pointC.type = chartType;
                    obstacleList.set(h * 100 + z, pointC);
                }
                z = z + 1;
            }
        }
        return obstacleList;
    }

    /**
     * Expands run-length data into a fixed 2500-byte buffer. A byte with both top bits set is a
     * count marker: its low 6 bits are added base 64 to len. The next plain byte is written len
     * times; a plain byte without a pending count is written once. So C3 55 gives three 55s, and
     * C1 C2 55 gives (1<<6)+2 = 66 copies. Output past 2500 bytes is dropped, and an unfilled tail
     * stays zero.
     */
    private byte[] upcompress(final byte[] source, int length) {

        byte[] dest = new byte[2500];
        int count = 0;//解压后数据数组的下标
        int len = 0;//压缩标记计量值
        for (int i = 0; i < length; i++) {
            byte ib = source[i];
            if ((ib & 0xc0) == 0xc0) {    //压缩标志
                len = (len << 6) + (ib & 0x3f);
            } else {
                if (len != 0) {
                    for (int j = 0; j < len && count < dest.length; j++) {
                        dest[count++] = ib;
                    }
                    len = 0;
                } else if (count < dest.length) {
                    dest[count++] = ib;
                }
            }
        }

        return dest;
    }

    /**
     * Two sources drive the same banner: the bus flow reports an unstable connection, and the
     * connectivity receiver reports no network (flag 1) or any other state, which hides the
     * banner.
     */
    private void initNetWork() {

        mNetworkToastDisposable = RxBus.get().toFlowableHeadOverTime().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean isNetUnstable) throws Exception {
                if (isNetUnstable) {
                    rlNetworkError.setVisibility(View.VISIBLE);
                    textNetwork.setText(getResources().getString(R.string.当前网络不稳定操作有可能延迟));
                } else {
                    rlNetworkError.setVisibility(View.GONE);
                }
            }

        });
        //通过代码注册
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); //注册动态广播
        networkChangeReceiver = new NetworkStatusReceiver();
        getActivity().registerReceiver(networkChangeReceiver, intentFilter);
        networkChangeReceiver.setOnNetworkListener(new NetworkStatusReceiver.onNetWorkListener() {
            @Override
            public void onNetwork(int flag) {
                if (flag != 1) {
                    rlNetworkError.setVisibility(View.GONE);
                } else {
                    rlNetworkError.setVisibility(View.VISIBLE);
                    textNetwork.setText(getResources().getString(R.string.当前无网络请查看网络设置));
                }
            }
        });
    }

    /**
     * Builds a fresh focusable popup of the given type (0 water, 1 mode, other fan) across the
     * full width. It is anchored at the bottom with an offset equal to the screen height minus the
     * divider's top minus 20 px. On a 1920 px screen with the divider at 1500, the offset is 400,
     * so the popup's bottom edge sits 20 px below the divider.
     */
    private void showPopupWindow(View view, int type) {

        // 一个自定义的布局，作为显示的内容
        View contentView = getPopupWindowContentView(type);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // The caller dims the window to 0.7 after opening; dismissing restores full opacity unless
        // the fragment has already left its activity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (getActivity() != null) {
                    //进行透明度变化
                    setBackgroundAlpha(getActivity(), 1f);
                }
            }
        });

        int leftY;

        int[] location = new int[2];
        viewLien.getLocationInWindow(location);
        //如果是全面屏高度会有变化
        if (getScreentHeight() > UIUtils.getScreenHeight()) {
            leftY = getScreentHeight() - location[1] - 20;
        } else {
            leftY = UIUtils.getScreenHeight() - location[1] - 20;
        }

        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, leftY);
    }


    /**
     * Returns the full physical height including system bars: getRawHeight through reflection
     * before API 17, getRealSize from API 17 on; if reflection fails, the metrics height (without
     * bars) is kept.
     */
    public int getScreentHeight() {
        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int heightPixels = dm.heightPixels;
        int realHeight;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                realHeight = (Integer) mGetRawH.invoke(display);
                heightPixels = realHeight;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Point point = new Point();
                Method mGetRealSize = Display.class.getMethod("getRealSize", Point.class);
                mGetRealSize.invoke(display, point);
                heightPixels = point.y;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return heightPixels;
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        // Changes the whole window's alpha; exactly 1 clears the dim-behind flag, and any other
        // value sets it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Inflating a layout also wires its views through the matching show*Dialog method, which
     * stores them in the popup fields that the select* methods update.
     */
    private View getPopupWindowContentView(int type) {

        View contentView;
        if (type == 0) {
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_water, null);
            showWaterDialog(contentView);
        } else if (type == 1) {
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_model, null);
            showModelDialog(contentView);
        } else {
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_fan, null);
            showFanDialog(contentView);
        }
        return contentView;
    }

    /**
     * Handles the fan and water popup buttons and the mode popup's extra entry. Water levels are
     * sent with command "145" (off 255, low 60, medium 40, high 20). Fan levels are sent with
     * "110" (off 1, normal 2, turbo 3, eco 4). The selection changes at once, while the main
     * button icons change only when a later status report arrives.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Water off is refused while the fan is off ("1"), and fan off is refused while water
            // is off ("255"), so both can't be off at once; a refused press returns early and
            // leaves the popup open.
            case R.id.tv_water_off:
                //风量关闭状态，无法关闭水量
                if (fanModule != null && fanModule.equals("1")) {
                    return;
                }
                tvWaterOff.setSelected(true);
                tvWaterLow.setSelected(false);
                tvWaterMedium.setSelected(false);
                tvWaterHigh.setSelected(false);
                //设置水量
                setWorkMode("145", "", "", "255");
                break;
            case R.id.tv_water_low:
                tvWaterLow.setSelected(true);
                tvWaterMedium.setSelected(false);
                tvWaterHigh.setSelected(false);
                tvWaterOff.setSelected(false);
                //设置水量
                setWorkMode("145", "", "", "60");
                break;
            case R.id.tv_water_medium:

                tvWaterLow.setSelected(false);
                tvWaterMedium.setSelected(true);
                tvWaterHigh.setSelected(false);
                tvWaterOff.setSelected(false);
                //设置水量
                setWorkMode("145", "", "", "40");
                break;
            case R.id.tv_water_high:

                tvWaterLow.setSelected(false);
                tvWaterMedium.setSelected(false);
                tvWaterHigh.setSelected(true);
                tvWaterOff.setSelected(false);
                //设置水量
                setWorkMode("145", "", "", "20");
                break;
            case R.id.tv_fan_eco:

                tvStrong.setSelected(false);
                tvNormal.setSelected(false);
                tvOff.setSelected(false);
                tvEco.setSelected(true);
                //设置风速
                setWorkMode("110", "", "4", "");
                break;
            case R.id.tv_fan_normal:

                tvStrong.setSelected(false);
                tvNormal.setSelected(true);
                tvEco.setSelected(false);
                tvOff.setSelected(false);
                //设置风速
                setWorkMode("110", "", "2", "");
                break;
            case R.id.tv_fan_turbo:

                tvStrong.setSelected(true);
                tvNormal.setSelected(false);
                tvEco.setSelected(false);
                tvOff.setSelected(false);
                //设置风速
                setWorkMode("110", "", "3", "");
                break;
            case R.id.tv_fan_off:
                //水量关闭状态，无法关闭风量
                if (waterModule != null && waterModule.equals("255")) {
                    return;
                }
                tvOff.setSelected(true);
                tvStrong.setSelected(false);
                tvNormal.setSelected(false);
                tvEco.setSelected(false);
                //设置风速
                setWorkMode("110", "", "1", "");
                break;
            case R.id.tv_fragment:
                toControlFragment();
                break;
        }
        // Every handled press except a refused off press closes the popup.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Opens the control page inside rl_content with the current device address, auth code and
     * workState as arguments.
     */
    private void toControlFragment() {
        ControlFragment controlFragment = new ControlFragment();
        Bundle bundle = new Bundle();
        bundle.putString("robotDeviceId", deviceId);
        bundle.putString("robotDeviceIp", deviceIp);
        bundle.putString("robotDevicePort", devicePort);
        bundle.putString("robotAuthCode", authCode);
        bundle.putString("robotWorkState", workState);
        controlFragment.setArguments(bundle);

        FragmentUtils.addWithDefaultAnim(getChildFragmentManager(), controlFragment, R.id.rl_content);

    }

    /**
     * 设置清扫模式、风量、水量
     *
     * @param transitCmd 指令
     * @param mode       清扫模式
     * @param fan        风速
     * @param waterTank  水量
     */
    private void setWorkMode(String transitCmd, final String mode, String fan, String waterTank) {

        // Empty strings mean "leave this field out", so one call changes only the mode, the fan or
        // the water level. Only a mode change resets the area and time labels to "0" on success;
        // errors are ignored.
        ImRequestValue value = new ImRequestValue();
        value.setTransitCmd(transitCmd);
        if (!mode.equals("")) {
            value.setMode(mode);
        }

        if (!fan.equals("")) {
            value.setFan(fan);
        }
        if (!waterTank.equals("")) {
            value.setWaterTank(waterTank);
        }
        IMSocket.addSendQueue(value, mControlBean, new ImCallback<Object>() {
            @Override
            public void onSuccess(Object bean) {
                if (!mode.equals("") && tv_area != null) {
                    tv_area.setText("0");
                    tv_start_time.setText("0");
                }
            }

            @Override
            public void onError(YRErrorCode bean) {

            }
        });
    }

    /**
     * 设置机器人的状态 清扫、暂停、回充、查找 100,102,104,143
     *
     * @param state
     */
    public void setWorkstate(String state) {
        // Offline ("0") and updating ("30") states show a dialog instead of sending, and a null
        // state does nothing. Success and error are both ignored, so the buttons change only when
        // the next notice or state query reports back.
        if (workState != null) {

            if (workState.equals("0")) {
                showSinleDialog(0);
            } else if (workState.equals("30")) {
                showSinleDialog(30);
            } else {
                ImRequestValue value = new ImRequestValue();
                value.setTransitCmd(state);
                IMSocket.addSendQueue(value, mControlBean, new ImCallback<Object>() {
                    @Override
                    public void onSuccess(Object bean) {

                    }

                    @Override
                    public void onError(YRErrorCode bean) {

                    }
                });
            }
        }
    }

    /**
     * Handles each IM push. CMD_NOTICE packets report the link status in seq. Messages targeted at
     * this device carry a JSON value whose noteCmd selects the update: "102" full status, "100"
     * start of cleaning, "101" progress, "103" map reset. It returns false in every case.
     */
    @Override
    public boolean onReceive(ImMessage<String> bean) {

        //IM返回错误信息
        if (bean != null && bean.getCmd() == PacketUtils.CMD_NOTICE) {
            // Seq -2 to -4 are link errors, shown as a banner only after the 15-second grace
            // period. Seq -1 re-queries the robot state the same way a newly visible page does,
            // hides the banner and ends the grace period.
            switch (bean.getSeq()) {
                case -2:
                case -3:
                case -4:
                    //IM连接异常
                    if (System.currentTimeMillis() - IMErrorTime > 15000) {
                        isShowIMState = true;
                    }
                    if (isShowIMState) {
                        rlNetworkError.setVisibility(View.VISIBLE);
                        textNetwork.setText(getResources().getString(R.string.当前网络不稳定));
                    }
                    break;
                case -1:
                    if (!workState.equals("0")) {
                        getRobotState();
                    } else {
                        getIMRobotState();
                    }
                    rlNetworkError.setVisibility(View.GONE);
                    isShowIMState = true;
                    break;
            }
        }
        if (bean != null && bean.getControl() != null && bean.getControl().getTargetId() != null
                && bean.getControl().getTargetId().equals(deviceId)) {

            // Status from pushes updates only fields that arrive non-empty, so a partial message
            // keeps earlier values. Unlike the state queries, a null clearComponent leaves
            // isHaveWater unchanged here.
            IMValue vbean = gson.fromJson(bean.getValue(), new TypeToken<IMValue>() {
            }.getType());

            //获取网络机器人信息
            if ((vbean.getNoteCmd() != null && vbean.getNoteCmd().equals("102"))) {
                if (vbean.getBattery() != null && !vbean.getBattery().equals("")) {
                    battery = vbean.getBattery();
                    initBattery(battery);
                }

                if (vbean.getClearComponent() != null) {
                    if (!"".equals(vbean.getClearComponent())
                            && !"0".equals(vbean.getClearComponent()) && !"1".equals(vbean.getClearComponent())) {
                        isHaveWater = false;
                    } else {
                        isHaveWater = true;
                    }
                }

                if (vbean.getWaterTank() != null && !vbean.getWaterTank().equals("")) {
                    waterModule = vbean.getWaterTank();
                }

                if (vbean.getFan() != null && !vbean.getFan().equals("")) {
                    fanModule = vbean.getFan();
                }

                if (vbean.getWorkMode() != null && !vbean.getWorkMode().equals("")) {
                    clenModule = vbean.getWorkMode();
                }
                //清扫状态
                if (vbean.getWorkState() != null && !vbean.getWorkState().equals("")) {
                    workState = vbean.getWorkState();
                    //返回的机器人状态
                    onWorkStateChanged(workState);
                }
            } else if ((vbean.getNoteCmd() != null && vbean.getNoteCmd().equals("100"))) {
                //开始清扫指令
                workState = "7";
                // A "100" notice forces local state "7", which shows the 故障 (fault) label and
                // stops polling, until a later status replaces it.
                onWorkStateChanged(workState);
            } else if ((vbean.getNoteCmd() != null && vbean.getNoteCmd().equals("101"))) {
                if (vbean.getClearArea() != null && tv_area != null) {
                    tv_area.setText(vbean.getClearArea());
                }
                if (vbean.getClearTime() != null && !vbean.getClearTime().equals("") && tv_start_time != null) {
                    // An empty clearTime is skipped; a non-numeric one throws
                    // NumberFormatException.
                    long timeYibu = Long.parseLong(vbean.getClearTime());
                    String time = DateUtils.toMinute(timeYibu);
                    tv_start_time.setText(time);
                }
                //清扫状态
                if (vbean.getWorkState() != null && !vbean.getWorkState().equals("")) {
                    workState = vbean.getWorkState();
                    //返回的机器人状态
                    onWorkStateChanged(workState);
                }
                //回复IM 实时状态
            } else if ((vbean.getNoteCmd() != null && vbean.getNoteCmd().equals("103"))) {
                // A reset clears rotation and canvas even when the page is hidden, but refetches
                // the map only while visible.
                roundNum = 0;
                if (ActivityUtils.isActivityDestroy(getActivity()) || viewMap == null) {
                    return false;
                }
                //清除画布
                viewMap.setCanvasReset();
                if (isVisible) {
                    getMapDate("131");
                }
            }
        }
        return false;
    }

    /**
     * Repaints the page for a state string and sets the flags that drive commands and polling. "1"
     * is working. "4"/"9" return to charge, "5"/"10" charge, "6" charge done, "0" offline, "30"
     * update. Other labels are standby "2", finished "3", fault "7", low battery "8" and online
     * "100". Empty or null does nothing.
     */
    private void onWorkStateChanged(final String state) {

        if (state != null && !state.equals("")) {
            // States "5", "6" and "10" make the map view's charging bitmap empty, and every other
            // state restores it.
            if (state.equals("5") || state.equals("6") || state.equals("10")) {
                viewMap.setEmptyChargingBitmap(true);
            } else {
                viewMap.setEmptyChargingBitmap(false);
            }

            // Cases "8", "30", "31", "32" and "100" leave isPlayStart as it was, so the play
            // button then sends whatever the previous state chose; unlisted states skip the switch
            // and run only the steps after it.
            switch (state) {
                case "2":
                    isPlayStart = false;
                    tvCharge.setSelected(false);
                    isStartRunnable = false;
                    tvState.setText(getResources().getString(R.string.待机));
                    textPlay.setSelected(true);
                    textPlay.setEnabled(true);
                    textPlay.setTextColor(getResources().getColor(R.color.white));
                    textPlay.setText(getResources().getString(R.string.Clean));

                    break;
                case "1":
                    isPlayStart = true;
                    tvCharge.setSelected(false);
                    isStartRunnable = true;
                    tvState.setText(getResources().getString(R.string.工作中));
                    textPlay.setSelected(false);
                    textPlay.setEnabled(true);
                    textPlay.setTextColor(getResources().getColor(R.color.tv_red));
                    textPlay.setText(getResources().getString(R.string.Stop));
                    break;
                case "3":
                    isPlayStart = false;
                    tvCharge.setSelected(false);
                    isStartRunnable = false;
                    textPlay.setSelected(true);
                    textPlay.setEnabled(true);
                    textPlay.setTextColor(getResources().getColor(R.color.white));
                    textPlay.setText(getResources().getString(R.string.Clean));
                    tvState.setText(getResources().getString(R.string.完成工作));
                    break;
                case "4":
                case "9":
                    isPlayStart = true;
                    tvCharge.setSelected(true);
                    isStartRunnable = true;
                    textPlay.setSelected(false);
                    textPlay.setEnabled(true);
                    textPlay.setTextColor(getResources().getColor(R.color.tv_red));
                    textPlay.setText(getResources().getString(R.string.Stop));
                    // This grey icon sticks only when fanModule is empty, because selectFanImage
                    // at the end of this method repaints the fan icon whenever a fan value is
                    // known.
                    if (fanItem == null) {//没有设置风量的样式
                        fanItem = "0";
                        Drawable drawableLeft = getResources().getDrawable(R.drawable.ic_eco_grey);
                        tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableLeft);
                    } else {
                        switch (fanItem) {
                            case "2"://普通
                                Drawable drawableLeft = getResources().getDrawable(R.drawable.ic_normal_grey);
                                tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableLeft);
                                break;
                            case "3"://强力
                                Drawable drawableLeft2 = getResources().getDrawable(R.drawable.ic_turbo_grey);
                                tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableLeft2);
                                break;
                            case "4"://环保
                            default:
                                Drawable drawableLeft3 = getResources().getDrawable(R.drawable.ic_eco_grey);
                                tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableLeft3);
                                break;
                        }
                    }

                    tvState.setText(getResources().getString(R.string.回充中));
                    break;
                case "5":
                case "10":
                    isStartRunnable = false;
                    tvCharge.setSelected(true);
                    isPlayStart = false;
                    textPlay.setSelected(true);
                    textPlay.setEnabled(true);
                    textPlay.setTextColor(getResources().getColor(R.color.white));
                    textPlay.setText(getResources().getString(R.string.Clean));
                    tvState.setText(getResources().getString(R.string.充电中));
                    break;
                case "6":
                    isStartRunnable = false;
                    tvCharge.setSelected(true);
                    isPlayStart = false;
                    textPlay.setSelected(true);
                    textPlay.setEnabled(true);
                    textPlay.setTextColor(getResources().getColor(R.color.white));
                    textPlay.setText(getResources().getString(R.string.Clean));
                    tvState.setText(getResources().getString(R.string.充电完成));
                    break;
                case "7":
                    tvCharge.setSelected(false);
                    isStartRunnable = false;
                    isPlayStart = false;
                    textPlay.setSelected(true);
                    textPlay.setEnabled(true);
                    textPlay.setTextColor(getResources().getColor(R.color.white));
                    textPlay.setText(getResources().getString(R.string.Clean));
                    tvState.setText(getResources().getString(R.string.故障));
                    break;
                case "8":
                    tvCharge.setSelected(false);
                    isStartRunnable = false;
                    tvState.setText(getResources().getString(R.string.电量不足));
                    textPlay.setSelected(true);
                    textPlay.setEnabled(true);
                    textPlay.setTextColor(getResources().getColor(R.color.white));
                    textPlay.setText(getResources().getString(R.string.Clean));
                    break;
                case "0":
                    isPlayStart = false;
                    tvCharge.setSelected(false);
                    isStartRunnable = false;
                    tvState.setText(getResources().getString(R.string.离线));
                    textPlay.setSelected(false);
                    textPlay.setEnabled(false);
                    textPlay.setTextColor(getResources().getColor(R.color.white));
                    textPlay.setText(getResources().getString(R.string.Clean));
                    break;
                case "30":
                    tvCharge.setSelected(false);
                    textPlay.setSelected(false);
                    textPlay.setEnabled(false);
                    textPlay.setTextColor(getResources().getColor(R.color.white));
                    textPlay.setText(getResources().getString(R.string.Clean));
                    tvState.setText(getResources().getString(R.string.更新中));
                    isStartRunnable = false;
                    break;
                case "100":
                    tvCharge.setSelected(false);
                    isStartRunnable = false;
                    tvState.setText(getResources().getString(R.string.在线));
                    textPlay.setSelected(true);
                    textPlay.setEnabled(true);
                    textPlay.setTextColor(getResources().getColor(R.color.white));
                    textPlay.setText(getResources().getString(R.string.Clean));
                    break;
                case "31":
                case "32":
                    tvState.setText(getResources().getString(R.string.更新中));
                    isStartRunnable = false;
                    break;
            }

            // The full-tip banner shows only for "9" and "10", and the clean-time row only for
            // "1".
            if (state.equals("9") || state.equals("10")) {
                rlFullTip.setVisibility(View.VISIBLE);
            } else {
                rlFullTip.setVisibility(View.GONE);
            }

            if (!state.equals("0")) {
                tvElectricity.setVisibility(View.VISIBLE);
                tvState.setSelected(false);
            } else {
                tvElectricity.setVisibility(View.GONE);
                tvState.setSelected(true);
            }

            if (state.equals("1")) {
                llTime.setVisibility(View.VISIBLE);
            } else {
                llTime.setVisibility(View.GONE);
            }

            if (state.equals("10") || state.equals("5") || state.equals("6")) {
                isCharge = true;
            } else {
                isCharge = false;
            }
            //控件的显示
            selectModelImage(clenModule);
            selectFanImage(fanModule);
            selectWaterImage(waterModule);
        }

    }

    /**
     * Maps the water value to a level: 1 to 39 is high, exactly 40 medium, 41 to 199 low, 255 off,
     * so the sent values 20, 40, 60 and 255 come back as high, medium, low and off. 0, 200 to 254,
     * values above 255 and non-numeric text (read as 0) change nothing. Icons are blue only while
     * working with a tank fitted.
     */
    private void selectWaterImage(String waterTank) {

        Log.e("selectWaterImage", "workState: " + workState + "   waterModule: " + waterTank + "  isHaveWater:" + isHaveWater);
        if (waterTank != null && !waterTank.equals("")) {
            int waterinit;
            try {
                waterinit = Integer.valueOf(waterTank);
            } catch (Exception e) {
                e.printStackTrace();
                waterinit = 0;
            }
            if (waterinit > 0 && waterinit < 40) {
                if (tvWaterHigh != null) {
                    tvWaterHigh.setSelected(true);
                    tvWaterMedium.setSelected(false);
                    tvWaterLow.setSelected(false);
                    tvWaterOff.setSelected(false);
                }
                Drawable drawableLeft;
                if (workState.equals("1") && isHaveWater) {
                    drawableLeft = getResources().getDrawable(R.drawable.ic_drop_3_blue);
                } else {
                    drawableLeft = getResources().getDrawable(R.drawable.ic_drop_3_grey);
                }
                tvWater.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableLeft);
            } else if (waterinit == 40) {
                if (tvWaterHigh != null) {
                    tvWaterHigh.setSelected(false);
                    tvWaterMedium.setSelected(true);
                    tvWaterLow.setSelected(false);
                    tvWaterOff.setSelected(false);
                }
                Drawable drawableLeft;
                if (workState.equals("1") && isHaveWater) {
                    drawableLeft = getResources().getDrawable(R.drawable.ic_drop_2_blue);
                } else {
                    drawableLeft = getResources().getDrawable(R.drawable.ic_drop_2_grey);
                }
                tvWater.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableLeft);
            } else if (waterinit > 40 && waterinit < 200) {
                if (tvWaterHigh != null) {
                    tvWaterHigh.setSelected(false);
                    tvWaterMedium.setSelected(false);
                    tvWaterLow.setSelected(true);
                    tvWaterOff.setSelected(false);
                }
                Drawable drawableLeft;
                if (workState.equals("1") && isHaveWater) {
                    drawableLeft = getResources().getDrawable(R.drawable.ic_drop_1_blue);
                } else {
                    drawableLeft = getResources().getDrawable(R.drawable.ic_drop_1_grey);
                }
                tvWater.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableLeft);
            } else if (waterinit == 255) {
                // Off is shown selected, and its icon blue, only while the fan is not also off
                // ("1").
                if (tvWaterHigh != null) {
                    tvWaterHigh.setSelected(false);
                    tvWaterMedium.setSelected(false);
                    tvWaterLow.setSelected(false);
                    if (fanModule != null && fanModule.equals("1")) {
                        tvWaterOff.setSelected(false);
                    } else {
                        tvWaterOff.setSelected(true);
                    }

                }
                Drawable drawableLeft;
                if (workState.equals("1") && isHaveWater) {
                    if (fanModule != null && fanModule.equals("1")) {
                        drawableLeft = getResources().getDrawable(R.drawable.ic_dropoff_grey);
                    } else {
                        drawableLeft = getResources().getDrawable(R.drawable.ic_dropoff_blue);
                    }
                } else {
                    drawableLeft = getResources().getDrawable(R.drawable.ic_dropoff_grey);
                }
                tvWater.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableLeft);
            }
        }
    }


    /**
     * Binds the water popup's buttons to onClick and marks the level from the last reported water
     * value.
     */
    private void showWaterDialog(View view) {
        tvWaterOff = (TextView) view.findViewById(R.id.tv_water_off);
        tvWaterLow = (TextView) view.findViewById(R.id.tv_water_low);
        tvWaterMedium = (TextView) view.findViewById(R.id.tv_water_medium);
        tvWaterHigh = (TextView) view.findViewById(R.id.tv_water_high);

        tvWaterLow.setOnClickListener(this);
        tvWaterMedium.setOnClickListener(this);
        tvWaterHigh.setOnClickListener(this);
        tvWaterOff.setOnClickListener(this);
        selectWaterImage(waterModule);
    }

    /**
     * Applies a mode number to the page. "3" switches to the no-map layout and every other value
     * to the map layout. Numbered modes set selectItem to "clearModel_" plus the number, with a
     * blue icon while working. Any other value, including "0", redraws the icon from selectItem.
     */
    private void selectModelImage(String clenMode) {

        if (clenMode == null || clenMode.equals("")) {
            return;
        }
        YRLog.e("清扫模式", "clenModule=" + clenMode);
        if (clenMode.equals("3")) {
            imageNomap.setVisibility(View.VISIBLE);
            tvNomap.setVisibility(View.VISIBLE);
            viewMap.setVisibility(View.GONE);
            llControl.setVisibility(View.GONE);
            isRandom = true;

            tvLogo.setVisibility(View.VISIBLE);
            imageLogo.setVisibility(View.GONE);
        } else {
            imageNomap.setVisibility(View.GONE);
            tvNomap.setVisibility(View.GONE);
            viewMap.setVisibility(View.VISIBLE);
            llControl.setVisibility(View.VISIBLE);

            tvLogo.setVisibility(View.GONE);
            imageLogo.setVisibility(View.VISIBLE);
            isRandom = false;
        }

        // With no selection yet and mode "0", the first list entry's icon is shown; while working,
        // that entry also becomes the selection, which the default branch below then redraws.
        if (selectItem == null && clenMode.equals("0") && beanList.size() > 0) {
            Drawable drawableLeft;
            if (workState != null && workState.equals("1")) {
                selectItem = beanList.get(0).getClearSign();
                drawableLeft = getResources().getDrawable(beanList.get(0).getImageSelect());
                tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableLeft);
            } else {
                drawableLeft = getResources().getDrawable(beanList.get(0).getImage());
                tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableLeft);
            }
        }

        switch (clenMode) {
            case "1":
                selectItem = "clearModel_1";
                Drawable drawableLeftGyro;
                if (workState != null && workState.equals("1")) {
                    drawableLeftGyro = getResources().getDrawable(R.drawable.ic_newgyro_blue);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableLeftGyro);
                } else {
                    drawableLeftGyro = getResources().getDrawable(R.drawable.ic_newgyro_grey);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableLeftGyro);
                }
                break;
            case "2":
                selectItem = "clearModel_2";
                Drawable drawableGxqs;
                if (workState != null && workState.equals("1")) {
                    drawableGxqs = getResources().getDrawable(R.drawable.device_gxqs_xz);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableGxqs);
                } else {
                    drawableGxqs = getResources().getDrawable(R.drawable.device_gxqs);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableGxqs);
                }
                break;
            case "3":
                selectItem = "clearModel_3";
                Drawable drawableRandom;
                if (workState != null && workState.equals("1")) {
                    drawableRandom = getResources().getDrawable(R.drawable.ic_random_blue);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableRandom);
                } else {
                    drawableRandom = getResources().getDrawable(R.drawable.ic_random_grey);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableRandom);
                }
                break;
            case "4":
                selectItem = "clearModel_4";
                Drawable drawableEdges;
                if (workState != null && workState.equals("1")) {
                    drawableEdges = getResources().getDrawable(R.drawable.ic_edges_blue);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableEdges);
                } else {
                    drawableEdges = getResources().getDrawable(R.drawable.ic_edges_grey);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableEdges);
                }
                break;
            case "5":
                selectItem = "clearModel_5";
                Drawable drawableSpiral;
                if (workState != null && workState.equals("1")) {
                    drawableSpiral = getResources().getDrawable(R.drawable.icspiral_xz);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableSpiral);
                } else {
                    drawableSpiral = getResources().getDrawable(R.drawable.icspiral);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableSpiral);
                }
                break;
            case "6":
                selectItem = "clearModel_6";
                Drawable drawableArea;
                if (workState != null && workState.equals("1")) {
                    drawableArea = getResources().getDrawable(R.drawable.ic_area_blue);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableArea);
                } else {
                    drawableArea = getResources().getDrawable(R.drawable.ic_area_grey);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableArea);
                }
                break;
            case "7":
                selectItem = "clearModel_7";
                Drawable drawableSdqs;
                if (workState != null && workState.equals("1")) {
                    drawableSdqs = getResources().getDrawable(R.drawable.device_sdqs_xz);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableSdqs);
                } else {
                    drawableSdqs = getResources().getDrawable(R.drawable.device_sdqs);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableSdqs);
                }
                break;
            case "8":
                selectItem = "clearModel_8";
                Drawable drawableTwice;
                if (workState != null && workState.equals("1")) {
                    drawableTwice = getResources().getDrawable(R.drawable.ic_twice_blue);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableTwice);
                } else {
                    drawableTwice = getResources().getDrawable(R.drawable.ic_twice_grey);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableTwice);
                }
                break;
            case "10":
                selectItem = "clearModel_10";
                Drawable drawableScrubbing;
                if (workState != null && workState.equals("1")) {
                    drawableScrubbing = getResources().getDrawable(R.drawable.ic_scrubbing_blue);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableScrubbing);
                } else {
                    drawableScrubbing = getResources().getDrawable(R.drawable.ic_scrubbing_grey);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableScrubbing);
                }
                break;
            case "11":
                selectItem = "clearModel_11";
                Drawable drawableNewauto;
                if (workState != null && workState.equals("1")) {
                    drawableNewauto = getResources().getDrawable(R.drawable.ic_newauto_blue);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableNewauto);
                } else {
                    drawableNewauto = getResources().getDrawable(R.drawable.ic_newauto_grey);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableNewauto);
                }
                break;
            // The map layout chosen above is undone here when the kept selection is clearModel_3,
            // so an unnumbered mode report doesn't reveal the map during random cleaning.
            default:
                if (selectItem == null) {
                    if (beanList.size() > 0) {
                        Drawable drawableLeft = getResources().getDrawable(beanList.get(0).getImage());
                        tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableLeft);
                    }
                } else {
                    if (selectItem.equals("clearModel_1")) {
                        if (workState != null && workState.equals("1")) {
                            drawableLeftGyro = getResources().getDrawable(R.drawable.ic_newgyro_blue);
                            tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableLeftGyro);
                        } else {
                            drawableLeftGyro = getResources().getDrawable(R.drawable.ic_newgyro_grey);
                            tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableLeftGyro);
                        }
                    } else if (selectItem.equals("clearModel_2")) {
                        if (workState != null && workState.equals("1")) {
                            drawableGxqs = getResources().getDrawable(R.drawable.device_gxqs_xz);
                            tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableGxqs);
                        } else {
                            drawableGxqs = getResources().getDrawable(R.drawable.device_gxqs);
                            tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableGxqs);
                        }
                    } else if (selectItem.equals("clearModel_3")) {
                        if (workState != null && workState.equals("1")) {
                            drawableRandom = getResources().getDrawable(R.drawable.ic_random_blue);
                            tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableRandom);
                        } else {
                            drawableRandom = getResources().getDrawable(R.drawable.ic_random_grey);
                            tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableRandom);
                        }

                        imageNomap.setVisibility(View.VISIBLE);
                        tvNomap.setVisibility(View.VISIBLE);
                        viewMap.setVisibility(View.GONE);
                        llControl.setVisibility(View.GONE);

                        tvLogo.setVisibility(View.VISIBLE);
                        imageLogo.setVisibility(View.GONE);
                        isRandom = true;
                    } else if (selectItem.equals("clearModel_4")) {
                        if (workState != null && workState.equals("1")) {
                            drawableEdges = getResources().getDrawable(R.drawable.ic_edges_blue);
                            tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableEdges);
                        } else {
                            drawableEdges = getResources().getDrawable(R.drawable.ic_edges_grey);
                            tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableEdges);
                        }
                    } else if (selectItem.equals("clearModel_5")) {
                        if (workState != null && workState.equals("1")) {
                            drawableSpiral = getResources().getDrawable(R.drawable.icspiral_xz);
                            tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableSpiral);
                        } else {
                            drawableSpiral = getResources().getDrawable(R.drawable.icspiral);
                            tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableSpiral);
                        }
                    } else if (selectItem.equals("clearModel_6")) {
                        if (workState != null && workState.equals("1")) {
                            drawableArea = getResources().getDrawable(R.drawable.ic_area_blue);
                            tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableArea);
                        } else {
                            drawableArea = getResources().getDrawable(R.drawable.ic_area_grey);
                            tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableArea);
                        }
                    } else if (selectItem.equals("clearModel_7")) {
                        if (workState != null && workState.equals("1")) {
                            drawableSdqs = getResources().getDrawable(R.drawable.device_sdqs_xz);
                            tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableSdqs);
                        } else {
                            drawableSdqs = getResources().getDrawable(R.drawable.device_sdqs);
                            tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableSdqs);
                        }
                    } else if (selectItem.equals("clearModel_8")) {
                        if (workState != null && workState.equals("1")) {
                            drawableTwice = getResources().getDrawable(R.drawable.ic_twice_blue);
                            tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableTwice);
                        } else {
                            drawableTwice = getResources().getDrawable(R.drawable.ic_twice_grey);
                            tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableTwice);
                        }
                    } else if (selectItem.equals("clearModel_10")) {
                        if (workState != null && workState.equals("1")) {
                            drawableScrubbing = getResources().getDrawable(R.drawable.ic_scrubbing_blue);
                            tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableScrubbing);
                        } else {
                            drawableScrubbing = getResources().getDrawable(R.drawable.ic_scrubbing_grey);
                            tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableScrubbing);
                        }
                    } else if (selectItem.equals("clearModel_11")) {
                        if (workState != null && workState.equals("1")) {
                            drawableNewauto = getResources().getDrawable(R.drawable.ic_newauto_blue);
                            tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableNewauto);
                        } else {
                            drawableNewauto = getResources().getDrawable(R.drawable.ic_newauto_grey);
                            tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableNewauto);
                        }
                    } else {
                        if (beanList.size() > 0) {
                            Drawable drawableLeft = getResources().getDrawable(beanList.get(0).getImage());
                            tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableLeft);
                        }
                    }
                }

                break;
        }

        // The adapter is refreshed only while a popup is showing, so an open mode list follows
        // state changes.
        if (mAdapter != null && popupWindow != null && popupWindow.isShowing()) {
            mAdapter.setDate(selectItem);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Syncs selectItem from the last reported mode before the adapter reads it, then fills the
     * popup's grid with four columns. Picking an entry sends command "106" with that entry's mode
     * number and closes the popup.
     */
    private void showModelDialog(View view) {
        //更改界面
        //获取清扫模式
        if (clenModule != null && !clenModule.equals("")) {
            selectModelImage(clenModule);
        }


        mRecyclerView = (RecyclerView) view.findViewById(R.id.ry_clear);
        tvFragment = (TextView) view.findViewById(R.id.tv_fragment);

        tvFragment.setOnClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setDate(selectItem);
        mLayoutManager = new GridLayoutManager(getActivity(), 4);
        // With exactly four modes (one row), a one-shot layout listener fixes the height: a
        // measured height between a third and a half of the screen width is kept, otherwise half
        // the width is used. On a 1080 px screen, 400 is kept and 600 becomes 540.
        if (beanList.size() == 4) {
            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    WindowManager wm = (WindowManager) getActivity().getSystemService(android.content.Context.WINDOW_SERVICE);
                    int width = wm.getDefaultDisplay().getWidth();
                    int height = width / 2;
                    if (mRecyclerView.getHeight() < height && mRecyclerView.getHeight() > (wm.getDefaultDisplay().getWidth() / 3)) {
                        params.height = mRecyclerView.getHeight();
                    } else {
                        params.height = height;
                    }
                    mRecyclerView.setLayoutParams(params);
                }
            });
        }
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter.setSaveSelectClick(new ClearDialogAdapter.onSaveSelectClickListener() {
            @Override
            public void onSaveSelectClick(int i) {
                switch (beanList.get(i).getClearSign()) {
                    case "clearModel_1":
                        //修改清扫模式
                        setWorkMode("106", "1", "", "");
                        break;
                    case "clearModel_2":
                        setWorkMode("106", "2", "", "");
                        break;
                    case "clearModel_3":
                        setWorkMode("106", "3", "", "");
                        break;
                    case "clearModel_4":
                        setWorkMode("106", "4", "", "");
                        break;
                    case "clearModel_5":
                        setWorkMode("106", "5", "", "");
                        break;
                    case "clearModel_6":
                        setWorkMode("106", "6", "", "");
                        break;
                    case "clearModel_7":
                        setWorkMode("106", "7", "", "");
                        break;
                    case "clearModel_8":
                        setWorkMode("106", "8", "", "");
                        break;
                    // Scrub mode is sent only with a tank fitted; without one the type-10 dialog
                    // asks for the tank and nothing is sent.
                    case "clearModel_10":
                        //擦洗模式需要安装水箱
                        if (isHaveWater) {
                            setWorkMode("106", "10", "", "");
                        } else {
                            showSinleDialog(10);
                        }
                        break;
                    case "clearModel_11":
                        setWorkMode("106", "11", "", "");
                        break;
                }

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Binds the fan popup's buttons to onClick and marks the level from the last reported fan
     * value.
     */
    private void showFanDialog(View view) {
        tvOff = (TextView) view.findViewById(R.id.tv_fan_off);
        tvEco = (TextView) view.findViewById(R.id.tv_fan_eco);
        tvNormal = (TextView) view.findViewById(R.id.tv_fan_normal);
        tvStrong = (TextView) view.findViewById(R.id.tv_fan_turbo);


        tvEco.setOnClickListener(this);
        tvNormal.setOnClickListener(this);
        tvStrong.setOnClickListener(this);
        tvOff.setOnClickListener(this);
        //设置风板挡位
        selectFanImage(fanModule);
    }

    /**
     * Maps the fan value to a level: "3" turbo, "2" normal, "1" off, "4" eco; icons are blue only
     * while workState is "1". Any other non-empty value clears the popup selection and draws a
     * grey icon from the remembered fanItem. An empty or null value changes nothing.
     */
    private void selectFanImage(String fan) {

        if (fan != null && !fan.equals("")) {
            switch (fan) {
                case "3":
                    if (tvStrong != null) {
                        tvStrong.setSelected(true);
                        tvNormal.setSelected(false);
                        tvEco.setSelected(false);
                        tvOff.setSelected(false);
                    }
                    fanItem = "3";
                    Drawable drawableTurbo;
                    if (workState != null && workState.equals("1")) {
                        drawableTurbo = getResources().getDrawable(R.drawable.ic_turbo_blue);
                    } else {
                        drawableTurbo = getResources().getDrawable(R.drawable.ic_turbo_grey);
                    }
                    tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableTurbo);
                    break;
                case "2":
                    if (tvStrong != null) {
                        tvStrong.setSelected(false);
                        tvNormal.setSelected(true);
                        tvEco.setSelected(false);
                        tvOff.setSelected(false);
                    }
                    fanItem = "2";
                    Drawable drawableNormal;
                    if (workState != null && workState.equals("1")) {
                        drawableNormal = getResources().getDrawable(R.drawable.ic_normal_blue);
                    } else {
                        drawableNormal = getResources().getDrawable(R.drawable.ic_normal_grey);
                    }
                    tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableNormal);
                    break;
                // Off is highlighted only while water is not also off ("255"), and its icon takes
                // the active variant only when working with water on.
                case "1":
                    if (tvStrong != null) {
                        tvStrong.setSelected(false);
                        tvNormal.setSelected(false);
                        tvEco.setSelected(false);
                        if (waterModule != null && waterModule.equals("255")) {
                            tvOff.setSelected(false);
                        } else {
                            tvOff.setSelected(true);
                        }

                    }
                    fanItem = "1";
                    Drawable drawableOff;

                    if (workState != null && workState.equals("1")) {
                        if (waterModule != null && waterModule.equals("255")) {
                            drawableOff = getResources().getDrawable(R.drawable.ic_poweroff_black_copy_2);
                        } else {
                            drawableOff = getResources().getDrawable(R.drawable.ic_poweroff_black_copy);
                        }
                    } else {
                        drawableOff = getResources().getDrawable(R.drawable.ic_poweroff_black_copy_2);
                    }

                    tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableOff);
                    break;
                case "4":
                    if (tvStrong != null) {
                        tvStrong.setSelected(false);
                        tvNormal.setSelected(false);
                        tvEco.setSelected(true);
                        tvOff.setSelected(false);
                    }
                    fanItem = "4";
                    Drawable drawableEco;
                    if (workState != null && workState.equals("1")) {
                        drawableEco = getResources().getDrawable(R.drawable.ic_eco_blue);
                    } else {
                        drawableEco = getResources().getDrawable(R.drawable.ic_eco_grey);
                    }
                    tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableEco);
                    break;
                default:
                    if (tvStrong != null) {
                        tvStrong.setSelected(false);
                        tvNormal.setSelected(false);
                        tvEco.setSelected(false);
                        tvOff.setSelected(false);
                    }
                    if (fanItem == null) {
                        fanItem = "0";
                        Drawable drawableEco2 = getResources().getDrawable(R.drawable.ic_eco_grey);
                        tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableEco2);
                    } else {
                        if (fanItem.equals("1")) {
                            Drawable drawableOff2 = getResources().getDrawable(R.drawable.ic_poweroff_black_copy_2);
                            tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableOff2);
                        } else if (fanItem.equals("2")) {
                            Drawable drawableNormal2 = getResources().getDrawable(R.drawable.ic_normal_grey);
                            tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableNormal2);
                        } else if (fanItem.equals("3")) {
                            Drawable drawableTurbo2 = getResources().getDrawable(R.drawable.ic_turbo_grey);
                            tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableTurbo2);
                        } else {
                            Drawable drawableEco2 = getResources().getDrawable(R.drawable.ic_eco_grey);
                            tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableEco2);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Picks the battery icon by percent: 0 to 25 is level one, 26 to 50 two, 51 to 75 three, 76 to
     * 100 four, so "60" gives level three. Negative or above-100 values also show level three, and
     * non-numeric text throws NumberFormatException from parseInt.
     */
    public void initBattery(String battery) {
        if (battery == null || battery.equals("")) {
            return;
        }

        int s = Integer.parseInt(battery);
        Drawable tvDrawable;
        if (s >= 0 && s <= 25) {
            tvDrawable = getResources().getDrawable(R.drawable.ic_bat_lvl_one);
        } else if (25 < s && s <= 50) {
            tvDrawable = getResources().getDrawable(R.drawable.ic_bat_lvl_two);
        } else if (50 < s && s <= 75) {
            tvDrawable = getResources().getDrawable(R.drawable.ic_bat_lvl_three);
        } else if (75 < s && s <= 100) {
            tvDrawable = getResources().getDrawable(R.drawable.ic_bat_lvl_four);
        } else {
            tvDrawable = getResources().getDrawable(R.drawable.ic_bat_lvl_three);
        }
        tvElectricity.setCompoundDrawablesWithIntrinsicBounds(tvDrawable, null, null, null);
    }

    /**
     * Asks the robot for its status with transit command "98" on the shared send queue. It applies
     * the same fields as a "102" push, except that a null clearComponent sets isHaveWater to true.
     * Errors are ignored.
     */
    public void getRobotState() {

        ImRequestValue value = new ImRequestValue();
        value.setTransitCmd("98");

        IMSocket.addSendQueue(value, mControlBean, new ImCallback<ImMessage<MapDetailInfo>>() {
            @Override
            public void onSuccess(ImMessage<MapDetailInfo> bean) {

                // Replies that arrive after the activity is destroyed or the views are unbound
                // (viewMap null) are dropped.
                if (bean == null || bean.getValue() == null || ActivityUtils.isActivityDestroy(getActivity()) || viewMap == null) {
                    return;
                }

                MapDetailInfo vbean = bean.getValue();
                if (vbean.getClearComponent() != null && !"".equals(vbean.getClearComponent())
                        && !"0".equals(vbean.getClearComponent()) && !"1".equals(vbean.getClearComponent())) {
                    isHaveWater = false;
                } else {
                    isHaveWater = true;
                }

                if (vbean.getBattery() != null && !vbean.getBattery().equals("")) {
                    battery = vbean.getBattery();
                    initBattery(battery);
                }

                if (vbean.getFan() != null && !vbean.getFan().equals("")) {
                    fanModule = vbean.getFan();
                }

                if (vbean.getWorkMode() != null && !vbean.getWorkMode().equals("")) {
                    clenModule = vbean.getWorkMode();
                }
                if (vbean.getWaterTank() != null && !vbean.getWaterTank().equals("")) {
                    waterModule = vbean.getWaterTank();
                }
                //清扫状态
                if (vbean.getWorkState() != null && !vbean.getWorkState().equals("")) {
                    workState = vbean.getWorkState();
                    //返回的机器人状态
                    onWorkStateChanged(workState);
                }
            }

            @Override
            public void onError(YRErrorCode bean) {

            }
        });
    }

    /**
     * Queries state through the IM server's check call rather than the device send queue, which is
     * the path used while workState is "0"; the reply is applied exactly as in getRobotState.
     */
    public void getIMRobotState() {
        ImMapBean imMapBean = new ImMapBean();
        imMapBean.setAppKey("YOUR_APP_KEY");
        imMapBean.setAuthCode(authCode);
        imMapBean.setDeviceId(deviceId);
        imMapBean.setDeviceType("1");

        IMSocket.checkRobotState(imMapBean, new ImCallback<ImMessage<MapDetailInfo>>() {
            @Override
            public void onSuccess(ImMessage<MapDetailInfo> bean) {

                if (bean == null || bean.getValue() == null || ActivityUtils.isActivityDestroy(getActivity()) || viewMap == null) {
                    return;
                }
                MapDetailInfo vbean = bean.getValue();
                if (vbean.getClearComponent() != null && !"".equals(vbean.getClearComponent())
                        && !"0".equals(vbean.getClearComponent()) && !"1".equals(vbean.getClearComponent())) {
                    isHaveWater = false;
                } else {
                    isHaveWater = true;
                }
                if (vbean.getBattery() != null && !vbean.getBattery().equals("")) {
                    battery = vbean.getBattery();
                    initBattery(battery);
                }

                if (vbean.getFan() != null && !vbean.getFan().equals("")) {
                    fanModule = vbean.getFan();
                }

                if (vbean.getWorkMode() != null && !vbean.getWorkMode().equals("")) {
                    clenModule = vbean.getWorkMode();
                }
                if (vbean.getWaterTank() != null && !vbean.getWaterTank().equals("")) {
                    waterModule = vbean.getWaterTank();
                }
                //清扫状态
                if (vbean.getWorkState() != null && !vbean.getWorkState().equals("")) {
                    workState = vbean.getWorkState();
                    //返回的机器人状态
                    onWorkStateChanged(workState);
                }
            }

            @Override
            public void onError(YRErrorCode bean) {

            }
        });
    }

    //广播 重新获取机器人信息并刷新地图
    public class setDefaultBroadCast extends BroadcastReceiver {

        /**
         * On type "4", re-reads the stored robot info (which also re-applies its state), clears
         * rotation and canvas, and requests the map again without checking visibility or random
         * mode.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("type") != null && intent.getStringExtra("type").equals("4")) {
                //重新获取机器人工作状态
                getRobotInfo();
                roundNum = 0;
                if (ActivityUtils.isActivityDestroy(getActivity()) || viewMap == null) {
                    return;
                }
                viewMap.setCanvasReset();
                getMapDate("131");
            }
        }
    }
}
