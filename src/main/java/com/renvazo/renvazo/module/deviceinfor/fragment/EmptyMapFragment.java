/*
 * Drives the control screen for a cleaning robot that has no map. The screen shows work state,
 * battery, clean mode, fan and water level, and it sends commands through IMSocket. onCreateView
 * loads the saved RobotInfo into cached fields and a ControlBean, subscribes to RxBus events, and
 * registers two broadcast receivers and an IMSocket notice listener; onDestroyView releases every
 * one of them. Status arrives as replies to getRobotState or getIMRobotState, or as pushed notices
 * in onReceive. Each path first stores the module fields and then calls onWorkStateChanged, which
 * redraws the labels and the mode, fan and water icons from those fields. User actions go through
 * setWorkstate, setWorkState or setWorkMode, which queue ImRequestValue commands gated on the
 * current workState string.
 */
package com.renvazo.renvazo.module.deviceinfor.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.MotionEvent;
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
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.SelectDialog;
import com.renvazo.renvazo.module.adddevice.bean.ImMapBean;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.ImCallback;
import com.renvazo.renvazo.module.deviceinfor.adapter.ClearDialogAdapter;
import com.renvazo.renvazo.module.deviceinfor.bean.ClearDialogBean;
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
import com.renvazo.renvazo.utils.NotificationsUtil;
import com.renvazo.renvazo.utils.RxBus;
import com.renvazo.renvazo.utils.UIUtils;
import com.renvazo.renvazo.utils.YRLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class EmptyMapFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, YRPushManager.NoticeListening{
    /**
     * Returned by ButterKnife.bind in onCreateView. Unbinding in onDestroyView sets the bound view
     * fields back to null, which is why the late socket callbacks test tvState or tv_area for null
     * before drawing.
     */
    Unbinder unbinder;

    @BindView(R.id.ll_time)
    LinearLayout llTime;
    @BindView(R.id.text_network)
    TextView textNetwork;
    @BindView(R.id.image_delet)
    ImageView imageDelet;
    @BindView(R.id.image_location)
    ImageView imageLocation;
    @BindView(R.id.text_play)
    TextView textPlay;
    @BindView(R.id.tv_electricity)
    TextView tvElectricity;
    @BindView(R.id.rl_full_tip)
    RelativeLayout rlFullTip;
    @BindView(R.id.tv_charge)
    TextView tvCharge;
    @BindView(R.id.tv_water)
    TextView tvWater;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_fan)
    TextView tvFan;
    @BindView(R.id.rl_network_error)
    RelativeLayout rlNetworkError;
    @BindView(R.id.tv_areas)
    TextView tv_areas;
    @BindView(R.id.tv_area)
    TextView tv_area;
    @BindView(R.id.tv_start_time)
    TextView tv_start_time;
    /**
     * The four direction pads. initView makes their background drawables fully transparent, and
     * onTouch sends steering commands while one of them is held down.
     */
    @BindView(R.id.view_left)
    ImageView viewLeft;
    @BindView(R.id.view_right)
    ImageView viewRight;
    @BindView(R.id.view_top)
    ImageView viewTop;
    @BindView(R.id.view_bottom)
    ImageView viewBottom;
    @BindView(R.id.tv_logo)
    TextView tvLogo;
    @BindView(R.id.image_logo)
    ImageView imageLogo;

    @BindView(R.id.tv_device_sate)
    TextView tvState;
    /**
     * Anchor for the popups: showPopupWindow reads the window position of this view's top edge to
     * decide how high above the screen bottom a popup opens.
     */
    @BindView(R.id.view_lien) View viewLien;
    @BindView(R.id.rl_content)
    ConstraintLayout rlContent;

    /**
     * Static and public, so every instance shares one list. initView replaces it with a fresh
     * list, and getRobotInfo clears it and refills it with one entry per recognized clean mode, in
     * the robot's order. The first entry serves as the default mode icon wherever nothing better
     * is known.
     */
    public static List<ClearDialogBean> beanList;
    private ClearDialogAdapter mAdapter;
    private PopupWindow popupWindow;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Views inside the water and fan popups. They stay null until a popup is first inflated and
     * are re-pointed at the new rows each time one opens, so selectWaterImage and selectFanImage
     * touch them only after a null check.
     */
    private TextView tvWaterOff,tvWaterLow,tvWaterMedium,tvWaterHigh;
    private TextView tvEco,tvNormal,tvStrong,tvOff;
    private SelectDialog mSelectDialog,mSelectWaterDialog;
    /**
     * The robot's work state as a protocol string. It starts at "0" and is replaced from
     * preferences, replies and notices. "0" is handled as offline and "30" as updating in every
     * command path, and onWorkStateChanged ignores an empty value.
     */
    private String workState = "0";
    /**
     * isPlayStart chooses whether text_play sends "100" or "102". isHaveWater is derived from the
     * clearComponent field. isCharge is true only in states "5", "6" and "10" and is passed to
     * UpdateVersionFragment.
     */
    private boolean isPlayStart,isHaveWater,isCharge;
    /**
     * The clearSign of the current clean mode, such as "clearModel_3". It stays null until
     * selectModelImage first picks one, and it is handed to mAdapter to mark the selected grid
     * entry.
     */
    private String selectItem;
    /**
     * waterModule holds the last reported water level and starts null. fanItem remembers the last
     * fan value that selectFanImage drew, so states "4" and "9" and the fan default branch can
     * show a grey icon for it.
     */
    private String waterModule,fanItem = "0";
    private Disposable mNetworkToastDisposable;
    /**
     * Last non-empty battery, fan and clean-mode values reported by the robot. clenModule is
     * filled from the workMode field of replies and notices.
     */
    private String battery,fanModule,clenModule;
    private Gson gson;
    /**
     * isShowIMState gates the unstable-network banner for socket notices -2 to -4. IMErrorTime,
     * set in onCreateView, starts the 15 second grace period after which that banner may open on
     * its own.
     */
    private boolean isShowIMState;
    private long IMErrorTime;
    /**
     * Read from RobotInfo, copied into mControlBean, and forwarded to EmptyControlFragment and
     * UpdateVersionFragment.
     */
    private String deviceIp;
    private String devicePort;

    //广播接收者实例
    private NetworkStatusReceiver networkChangeReceiver;
    private IntentFilter intentFilter;
    private CompositeDisposable mCompositeDisposable;
    //定时器的实例
    private ScheduledExecutorService executorService = null;
    private Disposable mDisposable;

    /**
     * Receiver and filter for the appointment-time broadcast; they are registered in initBroadCast
     * and unregistered in onDestroyView.
     */
    private IntentFilter defaultFilter;
    private setDefaultBroadCast defaultBroadCast;
    private View view;

    /**
     * Addressing sent with every queued command: auth code, target device id, IP and port. It is
     * built in getRobotInfo, so a reload triggered by setDefaultBroadCast rebuilds it from
     * preferences.
     */
    private ImMessage.ControlBean mControlBean;
    private String deviceId;
    private String robotId;
    private String deviceType;
    private String authCode;

    /**
     * The order of calls matters. initView creates beanList, mAdapter and the Gson that onReceive
     * uses before getRobotInfo refills beanList and draws the saved state. Only after that are the
     * network subscription, the IM notice listener and the appointment receiver attached. Each
     * registration here has a matching release in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.new_fragment_empty_map, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Baseline for the 15 second window in onReceive during which socket error notices stay
        // hidden.
        IMErrorTime = System.currentTimeMillis();
        initView();
        getRobotInfo();
        initNetWork();
        IMSocket.addNoticeLing(this);
        initBroadCast();
        return view;
    }

    /**
     * Registers setDefaultBroadCast on the host activity for the appointment-time action.
     * onDestroyView unregisters it, so this pairs one registration with each view creation.
     */
    private void initBroadCast() {
        defaultBroadCast = new setDefaultBroadCast();
        defaultFilter = new IntentFilter();
        defaultFilter.addAction(BoLoUtils.UPDATA_APPOINTMENT_TIME);
        getActivity().registerReceiver(defaultBroadCast, defaultFilter);
    }

    /**
     * Refreshes status on every resume once robot info has been loaded. A robot not marked offline
     * is queried over its control channel with getRobotState. An offline one ("0") is checked
     * through IMSocket.checkRobotState in getIMRobotState, so a robot that came back online is
     * noticed. Nothing is sent while the activity is being destroyed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(deviceId!=null && workState!=null&& !ActivityUtils.isActivityDestroy(getActivity())){
            if(!workState.equals("0")){
                getRobotState();
            }else{
                getIMRobotState();
            }
        }
    }

    public void initView() {
        // The play label uses a font loaded from the app's assets; createFromAsset throws if that
        // file is not packaged.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/exo2-regular.ttf");
        textPlay.setTypeface(typeface);

        // Alpha 0 makes the pad drawables invisible while the views themselves stay in the layout
        // and keep receiving touches.
        viewLeft.getBackground().setAlpha(0);
        viewRight.getBackground().setAlpha(0);
        viewTop.getBackground().setAlpha(0);
        viewBottom.getBackground().setAlpha(0);
        // Built before any pad press; onTouch adds interval subscriptions here, and unSubscribe
        // clears them.
        mCompositeDisposable = new CompositeDisposable();
        gson = new Gson();
        beanList = new ArrayList<>();
        // Created while selectItem is still null, over the list that was just made.
        // showModelDialog and selectModelImage push the real selection later through setDate.
        mAdapter = new ClearDialogAdapter(getActivity(), selectItem, beanList, false);
        // Each "show_updata" event on RxBus opens UpdateVersionFragment inside rl_content, with
        // the device fields and isCharge as they are at that moment. onDestroyView disposes the
        // subscription. An error is only printed, and under RxJava rules it also ends the
        // subscription.
        mDisposable = RxBus.get().toFlowable("show_updata").subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String event) throws Exception {
                UpdateVersionFragment.launch(getChildFragmentManager(),deviceId,robotId,deviceType,authCode,isCharge,deviceIp, R.id.rl_content);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Loads the saved RobotInfo and derives from it the ids, auth code, water and fan button
     * visibility, first work state, battery icon, ControlBean and clean-mode list. It runs from
     * onCreateView and again from setDefaultBroadCast. getRobot() and getModules() are
     * dereferenced without checks, so it needs a complete RobotInfo.
     */
    private void getRobotInfo() {
        RobotInfo robotInfo = YouRenPreferences.getRobotInfo(getActivity());
        deviceId = robotInfo.getDeviceId();
        authCode = robotInfo.getAuthCode();
        robotId = robotInfo.getRobot().getRobotId();
        deviceType = robotInfo.getRobot().getRobotType();

        // A module flag of "0" hides the button with INVISIBLE, so the row keeps its spacing; any
        // other value shows the button.
        if(robotInfo.getRobot().getModules().getWaterTank().equals("0")){
            tvWater.setVisibility(View.INVISIBLE);
        }else {
            tvWater.setVisibility(View.VISIBLE);
        }
        if(robotInfo.getRobot().getModules().getFan().equals("0")){
            tvFan.setVisibility(View.INVISIBLE);
        }else {
            tvFan.setVisibility(View.VISIBLE);
        }
        workState = robotInfo.getWorkState();

        // Draws the saved state before mControlBean exists. That works because onWorkStateChanged
        // only touches views and cached fields and sends nothing.
        onWorkStateChanged(workState);
        deviceIp = robotInfo.getDeviceIp();
        devicePort = robotInfo.getDevicePort();
        mControlBean = new ImMessage.ControlBean();
        mControlBean.setAuthCode(authCode);
        mControlBean.setTargetId(deviceId);
        mControlBean.setDeviceIp(deviceIp);
        mControlBean.setDevicePort(devicePort);

        if(robotInfo.getBattery() !=null){
            initBattery(robotInfo.getBattery());
        }
        // Each recognized clearSign gets its grey icon and its selected icon. Signs other than the
        // ten handled here are skipped, so beanList can be shorter than the robot's list, though
        // it keeps the robot's order. For example, modes clearModel_3, clearModel_9 and
        // clearModel_1 give beanList [clearModel_3, clearModel_1].
        if(robotInfo.getRobot().getModules().getClearModel()!=null && robotInfo.getRobot().getModules().getClearModel().size()>0){
            // Clearing first keeps a reload from the broadcast from adding duplicate entries to
            // the shared list.
            beanList.clear();

            for (int i=0;i<robotInfo.getRobot().getModules().getClearModel().size();i++){
                ClearDialogBean bean = new ClearDialogBean();
                if(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign().equals("clearModel_1")){
                    bean.setImage(R.drawable.ic_newgyro_grey);
                    bean.setImageSelect(R.drawable.ic_newgyro_blue);
                    bean.setClearSign(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign());
                    bean.setClearName(robotInfo.getRobot().getModules().getClearModel().get(i).getClearName());
                    beanList.add(bean);
                }else if(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign().equals("clearModel_2")){
                    bean.setImage(R.drawable.device_gxqs);
                    bean.setImageSelect(R.drawable.device_gxqs_xz);
                    bean.setClearSign(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign());
                    bean.setClearName(robotInfo.getRobot().getModules().getClearModel().get(i).getClearName());
                    beanList.add(bean);
                }else if(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign().equals("clearModel_3")){
                    bean.setImage(R.drawable.ic_random_grey);
                    bean.setImageSelect(R.drawable.ic_random_blue);
                    bean.setClearSign(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign());
                    bean.setClearName(robotInfo.getRobot().getModules().getClearModel().get(i).getClearName());
                    beanList.add(bean);
                }else if(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign().equals("clearModel_4")){
                    bean.setImage(R.drawable.ic_edges_grey);
                    bean.setImageSelect(R.drawable.ic_edges_blue);
                    bean.setClearSign(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign());
                    bean.setClearName(robotInfo.getRobot().getModules().getClearModel().get(i).getClearName());
                    beanList.add(bean);
                }else if(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign().equals("clearModel_5")){
                    bean.setImage(R.drawable.icspiral);
                    bean.setImageSelect(R.drawable.icspiral_xz);
                    bean.setClearSign(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign());
                    bean.setClearName(robotInfo.getRobot().getModules().getClearModel().get(i).getClearName());
                    beanList.add(bean);
                }else if(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign().equals("clearModel_6")){
                    bean.setImage(R.drawable.ic_area_grey);
                    bean.setImageSelect(R.drawable.ic_area_blue);
                    bean.setClearSign(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign());
                    bean.setClearName(robotInfo.getRobot().getModules().getClearModel().get(i).getClearName());
                    beanList.add(bean);
                }else if(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign().equals("clearModel_7")){
                    bean.setImage(R.drawable.device_sdqs);
                    bean.setImageSelect(R.drawable.device_sdqs_xz);
                    bean.setClearSign(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign());
                    bean.setClearName(robotInfo.getRobot().getModules().getClearModel().get(i).getClearName());
                    beanList.add(bean);
                }else if(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign().equals("clearModel_8")){
                    bean.setImage(R.drawable.ic_twice_grey);
                    bean.setImageSelect(R.drawable.ic_twice_blue);
                    bean.setClearSign(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign());
                    bean.setClearName(robotInfo.getRobot().getModules().getClearModel().get(i).getClearName());
                    beanList.add(bean);
                }else if(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign().equals("clearModel_10")){
                    bean.setImage(R.drawable.ic_scrubbing_grey);
                    bean.setImageSelect(R.drawable.ic_scrubbing_blue);
                    bean.setClearSign(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign());
                    bean.setClearName(robotInfo.getRobot().getModules().getClearModel().get(i).getClearName());
                    beanList.add(bean);
                }else if(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign().equals("clearModel_11")){
                    bean.setImage(R.drawable.ic_newauto_grey);
                    bean.setImageSelect(R.drawable.ic_newauto_blue);
                    bean.setClearSign(robotInfo.getRobot().getModules().getClearModel().get(i).getClearSign());
                    bean.setClearName(robotInfo.getRobot().getModules().getClearModel().get(i).getClearName());
                    beanList.add(bean);
                }
            }
        }
        // The first entry's grey icon stands for the mode button until a real mode is reported.
        // With no recognized modes the button is hidden.
        if(beanList.size()>0){
            Drawable drawable = getResources().getDrawable(beanList.get(0).getImage());
            tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
            tvModel.setVisibility(View.VISIBLE);
        }else {
            tvModel.setVisibility(View.INVISIBLE);
        }
        // When the first mode is clearModel_3, its name (if present) goes into tvLogo and the logo
        // visibility is left as the layout has it. Otherwise the text logo is hidden and the image
        // logo shown.
        if(beanList.size()>0 && beanList.get(0).getClearSign().equals("clearModel_3")){
            if(beanList.get(0).getClearName() !=null){
                tvLogo.setText(beanList.get(0).getClearName());
            }
        }else {
            tvLogo.setVisibility(View.GONE);
            imageLogo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // Releases what onCreateView set up. The notice listener is removed before the views are
        // unbound, so onReceive is not entered with null views from this point on.
        super.onDestroyView();
        YRLog.e("EmptyMapFragment","onDestroyView");
        IMSocket.removeNoticeLing(this);
        unbinder.unbind();
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdownNow();
            executorService = null;
        }
        if(mNetworkToastDisposable != null){
            mNetworkToastDisposable.dispose();
        }
        // Both receivers were registered on the activity in onCreateView. Unregistering them here
        // means a view recreated under the same activity registers fresh ones instead of stacking.
        getActivity().unregisterReceiver(networkChangeReceiver);
        getActivity().unregisterReceiver(defaultBroadCast);
        // Dismissing runs the popup's dismiss listener, which restores the window alpha to 1
        // because the activity still exists at this point.
        if(popupWindow!=null){
            popupWindow.dismiss();
            popupWindow = null;
        }
        if(mDisposable != null){
            mDisposable.dispose();
        }
        // Stops any direction-pad repeat that is still running, so no further move commands are
        // queued after the view is gone.
        unSubscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YRLog.e("EmptyMapFragment","onDestroy");
    }

    /**
     * Buttons are gated on workState, and none of them act while it is null, "", "0" or "30".
     * text_play alternates between "100" and "102" by isPlayStart. Charge also skips "4", "5",
     * "6", "9" and "10", and the fan and model popups also skip "4" and "9". The water button
     * shows the install-tank dialog whenever isHaveWater is false, whatever the state.
     */
    @OnClick({R.id.image_delet,R.id.image_location, R.id.text_play,R.id.tv_charge,R.id.tv_water,R.id.tv_model,R.id.tv_fan})
    public void onclick(View v){
        switch (v.getId()){
            case R.id.image_delet:
                rlNetworkError.setVisibility(View.GONE);
                break;
            case R.id.image_location:
                // Not gated here: setWorkstate itself shows the offline or updating dialog for "0"
                // and "30".
                setWorkstate("143");
                break;
            case R.id.text_play:
                if(workState !=null && !workState.equals("0") && !workState.equals("30") && !workState.equals("")){
                    if(!isPlayStart){
                        setWorkstate("100");
                    }else {
                        setWorkstate("102");
                    }
                }
                break;
            case R.id.tv_charge:
                if(workState !=null && !workState.equals("0") && !workState.equals("30")&& !workState.equals("4") && !workState.equals("5")&& !workState.equals("6")&& !workState.equals("")&& !workState.equals("9")&& !workState.equals("10")){
                    setWorkstate("104");
                }
                break;
            case R.id.tv_fan:
                if(workState !=null && !workState.equals("0") && !workState.equals("30")&& !workState.equals("4") && !workState.equals("")&& !workState.equals("9")){
                    showPopupWindow(tvFan,2);
                    // Dims the window behind the popup; the popup's dismiss listener sets the
                    // alpha back to 1.
                    setBackgroundAlpha(getActivity(),0.7f);
                }
                break;
            case R.id.tv_model:
                if(workState !=null && !workState.equals("0") && !workState.equals("30") && !workState.equals("4") && !workState.equals("")&& !workState.equals("9")){
                    showPopupWindow(tvModel,1);
                    setBackgroundAlpha(getActivity(),0.7f);
                }
                break;
            case R.id.tv_water:
                if(!isHaveWater){
                    showSinleDialog();
                }else {
                    if(workState !=null && !workState.equals("0") && !workState.equals("30") && !workState.equals("4")&& isHaveWater && !workState.equals("")&& !workState.equals("9")){
                        showPopupWindow(tvWater, 0);
                        setBackgroundAlpha(getActivity(), 0.7f);
                    }
                }
                break;
        }
    }

    /**
     * Shows one reused SelectDialog with a single confirm button. Type 0 shows the offline message
     * and type 30 the updating message. Any other type, in practice 10 from the model popup, shows
     * the message asking for a water tank before scrubbing. The listener is set again on each call
     * and only dismisses the dialog.
     */
    private void showSingleDialog(final int type) {
        if(mSelectDialog == null){
            mSelectDialog = new SelectDialog(getActivity(), 0.8f);
        }
        mSelectDialog.show();
        if(type == 0){
            mSelectDialog.setinistView(getResources().getString(R.string.当前机器人已离线请确认机器人连接是否正常));
        }else if(type == 30){
            mSelectDialog.setinistView(getResources().getString(R.string.更新中));
        }else {
            mSelectDialog.setinistView(getResources().getString(R.string.请安装水箱后再使用擦洗模式));
        }
        mSelectDialog.setRightViewText(getResources().getString(R.string.确认));
        mSelectDialog.setSinleButton(true);
        mSelectDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {
            @Override
            public void onClick(int which) {
                if (which == SelectDialog.DIALOG_CONFIRM) {
                    mSelectDialog.dismiss();
                }
            }
        });
    }

    /**
     * Two sources drive rlNetworkError. RxBus head-timeout events show it with the
     * unstable-network text or hide it. A CONNECTIVITY_ACTION receiver shows it with the
     * no-network text when NetworkStatusReceiver reports NETWORK_NONE and hides it otherwise. A
     * source that hides the banner also hides one raised by the other source or by onReceive.
     */
    private void initNetWork() {
        //消息头超时
        mNetworkToastDisposable = RxBus.get().toFlowableHeadOverTime().subscribe(headOverTime -> {
            if(headOverTime){
                rlNetworkError.setVisibility(View.VISIBLE);
                textNetwork.setText(getResources().getString(R.string.当前网络不稳定操作有可能延迟));
            }else {
                rlNetworkError.setVisibility(View.GONE);
            }
        });

        //注册广播
        intentFilter = new IntentFilter();
        // The receiver and the timeout subscription are released in onDestroyView through
        // networkChangeReceiver and mNetworkToastDisposable.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkStatusReceiver();
        getActivity().registerReceiver(networkChangeReceiver, intentFilter);
        networkChangeReceiver.setOnNetworkListener(new NetworkStatusReceiver.onNetWorkListener() {
            @Override
            public void onNetwork(int netWorkState) {
                if(netWorkState == NetworkStatusReceiver.NETWORK_NONE){
                    rlNetworkError.setVisibility(View.VISIBLE);
                    textNetwork.setText(getResources().getString(R.string.当前无网络请查看网络设置));
                }else {
                    rlNetworkError.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 显示PopupWindow
     *
     */
    private void showPopupWindow(final View view, int positon) {
        View contentView = getPopupWindowContentView(positon);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // An empty ColorDrawable gives the popup a transparent background behind its inflated
        // layout.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(getActivity()!=null){
                    setBackgroundAlpha(getActivity(),1f);
                }
            }
        });
        // With Gravity.BOTTOM the y offset lifts the popup from the bottom edge, so its bottom
        // lands at location[1] + 20. For example, heightH 1920 and a viewLien top at 1500 give an
        // offset of 400, and the popup's bottom edge sits at 1520, 20 px below the anchor's top.
        int[] location = new int[2];
        viewLien.getLocationInWindow(location);
        int heightH;
        // Uses whichever is larger, the height from getScreentHeight or UIUtils.getScreenHeight,
        // as the bottom the offset is measured from.
        if(getScreentHeight()>UIUtils.getScreenHeight()){
            heightH = getScreentHeight();
        }else{
            heightH = UIUtils.getScreenHeight();
        }
        popupWindow.showAtLocation(view, Gravity.BOTTOM,0,heightH-location[1]-20);
    }

    //获取屏幕真实高度
    public int getScreentHeight() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int heightPixels = dm.heightPixels;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                heightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(
                        display, realSize);
                heightPixels = realSize.y;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return heightPixels;
    }

    /**
     * Static helper that sets the activity window's alpha and toggles FLAG_DIM_BEHIND. The flag is
     * added for any value other than exactly 1f and cleared at 1f. Callers pass 0.7f when a popup
     * opens and 1f when it closes. setAttributes must follow the change to lp for the new alpha to
     * apply.
     */
    public static void setBackgroundAlpha(Activity mContext, float bgAlpha){
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1){
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else {
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * 获取PopupWindow显示内容布局
     */
    private View getPopupWindowContentView(int type) {
        View view;
        if(type == 0) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_water, null);
        }else if(type == 1) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_empty_map_model, null);
        }else {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_fan, null);
        }
        if(type == 0){
            showWaterDialog(view);
        }else if(type == 1) {
            showModelDialog(view);
        }else {
            showFanDialog(view);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //水箱
            case R.id.tv_water_off:
                // Turning water off is refused while the fan is off ("1"), and turning the fan off
                // is refused while water is "255", so both are never switched off from here. The
                // early return also skips the dismiss below, so the popup stays open and nothing
                // is sent.
                if(fanModule !=null && (fanModule.equals("1"))){
                    return;
                }
                tvWaterOff.setSelected(true);
                tvWaterLow.setSelected(false);
                tvWaterMedium.setSelected(false);
                tvWaterHigh.setSelected(false);
                // Water commands use "145" and fill only the water field. The values round-trip
                // through selectWaterImage: 255 is off, 60 falls in 41 to 199 (low), 40 is medium,
                // and 20 falls in 1 to 39 (high).
                setWorkMode("145","","","255");
                break;
            case R.id.tv_water_low:
                tvWaterLow.setSelected(true);
                tvWaterMedium.setSelected(false);
                tvWaterHigh.setSelected(false);
                tvWaterOff.setSelected(false);
                setWorkMode("145","","","60");
                break;
            case R.id.tv_water_medium:
                tvWaterLow.setSelected(false);
                tvWaterMedium.setSelected(true);
                tvWaterHigh.setSelected(false);
                tvWaterOff.setSelected(false);
                setWorkMode("145","","","40");
                break;
            case R.id.tv_water_high:
                tvWaterLow.setSelected(false);
                tvWaterMedium.setSelected(false);
                tvWaterOff.setSelected(false);
                tvWaterHigh.setSelected(true);
                setWorkMode("145","","","20");
                break;
            //风机
            case R.id.tv_fan_off:
                if(waterModule !=null && (waterModule.equals("255"))){
                    return;
                }
                tvOff.setSelected(true);
                tvStrong.setSelected(false);
                tvNormal.setSelected(false);
                tvEco.setSelected(false);
                // Fan commands use "110" and fill only the fan field: 1 off, 4 eco, 2 normal, 3
                // turbo. These match the cases of selectFanImage, so a reported value reselects
                // the same row.
                setWorkMode("110","","1","");
                break;
            case R.id.tv_fan_eco:
                tvStrong.setSelected(false);
                tvNormal.setSelected(false);
                tvOff.setSelected(false);
                tvEco.setSelected(true);
                setWorkMode("110","","4","");
                break;
            case R.id.tv_fan_normal:
                tvStrong.setSelected(false);
                tvNormal.setSelected(true);
                tvEco.setSelected(false);
                tvOff.setSelected(false);
                setWorkMode("110","","2","");
                break;
            case R.id.tv_fan_turbo:
                tvStrong.setSelected(true);
                tvNormal.setSelected(false);
                tvEco.setSelected(false);
                tvOff.setSelected(false);
                setWorkMode("110","","3","");
                break;
            case R.id.tv_fragment:
                toControlFragment();
                break;
        }
        // The popup closes after each handled row and after any other id that reaches this
        // listener.
        if(popupWindow != null){
            popupWindow.dismiss();
        }
    }

    /**
     * The remote control of a robot without a map: EmptyControlFragment takes the same arguments
     * as MapFragment gives ControlFragment and opens inside rl_content.
     */
    private void toControlFragment() {
        EmptyControlFragment controlFragment = new EmptyControlFragment();
        Bundle bundle = new Bundle();
        bundle.putString("robotDeviceId", deviceId);
        bundle.putString("robotDeviceIp", deviceIp);
        bundle.putString("robotDevicePort", devicePort);
        bundle.putString("robotAuthCode", authCode);
        bundle.putString("robotWorkState", workState);
        controlFragment.setArguments(bundle);
        // Added through the child fragment manager inside rl_content, so it stacks over this
        // fragment's views and goes away with this fragment.
        FragmentUtils.addWithDefaultAnim(getChildFragmentManager(), controlFragment, R.id.rl_content);
    }

    //风机和流程模式
    private void setWorkMode(String modeTag,final String model,String fan, String water) {
        ImRequestValue imRequestValue = new ImRequestValue();
        imRequestValue.setTransitCmd(modeTag);
        if(!model.equals("")){
            imRequestValue.setMode(model);
        }
        if(!fan.equals("")){
            imRequestValue.setFan(fan);
        }
        if(!water.equals("")){
            imRequestValue.setWaterTank(water);
        }
        IMSocket.addSendQueue(imRequestValue, mControlBean, new ImCallback<Object>() {
            @Override
            public void onSuccess(Object imMessage) {
                if(!model.equals("") && tv_area!=null){
                    tv_area.setText("0");
                    tv_start_time.setText("0");
                }
            }
            @Override
            public void onError(YRErrorCode errorCode) {
            }
        });
    }

    @Override
    public boolean onReceive(ImMessage<String> message) {
        if(message!=null && message.getCmd() == PacketUtils.CMD_NOTICE){
            switch (message.getSeq()){
                case -4:
                case -3:
                case -2:
                    // Within 15 seconds of onCreateView, errors -2 to -4 show nothing unless -1
                    // has already set isShowIMState. After that window the flag is set and stays
                    // set. For example, an error at 10 s is silent, while one at 16 s opens the
                    // banner.
                    if(System.currentTimeMillis() -IMErrorTime>15000){
                        isShowIMState = true;
                    }
                    if(isShowIMState){
                        rlNetworkError.setVisibility(View.VISIBLE);
                        textNetwork.setText(getResources().getString(R.string.当前网络不稳定));
                    }
                    break;
                // Notice -1 re-queries the robot the same way onResume does, hides the banner, and
                // makes later errors show at once.
                case -1:
                    if(!workState.equals("0")){
                        getRobotState();
                    }else {
                        getIMRobotState();
                    }
                    rlNetworkError.setVisibility(View.GONE);
                    isShowIMState = true;
                    break;
                default:
            }
        }
        // Messages for other devices fall through. The TypeToken gives Gson the IMValue type for
        // the JSON string in value.
        if(message!=null && message.getControl() !=null && message.getControl().getTargetId()!=null && message.getControl().getTargetId().equals(deviceId)){
            IMValue value = gson.fromJson(message.getValue(), new TypeToken<IMValue>() {
            }.getType());
            // noteCmd "102" updates whichever cached fields are present. It redraws the icons only
            // when a non-empty workState is present, the same rule getRobotState follows.
            if(value.getNoteCmd()!=null && value.getNoteCmd().equals("102")){ //长连接变化
                if(value.getBattery() !=null && !value.getBattery().equals("")){
                    battery = value.getBattery();
                    initBattery(battery);
                }
                if(value.getClearComponent()!=null){
                    // A blank clearComponent, "0" or "1" means a water tank is present; any other
                    // value means none. A missing field leaves isHaveWater unchanged, unlike the
                    // query replies, which then set it to true.
                    if ("".equals(value.getClearComponent()) || "0".equals(value.getClearComponent()) || "1".equals(value.getClearComponent())) {
                        isHaveWater = true;
                    } else {
                        isHaveWater = false;
                    }
                }
                if(value.getWaterTank() !=null && !value.getWaterTank().equals("")){
                    waterModule = value.getWaterTank();
                }
                if(value.getWorkMode() !=null && !value.getWorkMode().equals("")){
                    clenModule = value.getWorkMode();
                }
                if(value.getFan() !=null && !value.getFan().equals("")){
                    fanModule = value.getFan();
                }
                if(value.getWorkState()!=null && !value.getWorkState().equals("")){
                    workState = value.getWorkState();
                    onWorkStateChanged(workState);
                }
            }else if(value.getNoteCmd()!=null && value.getNoteCmd().equals("100")){ //开始清扫
                // noteCmd "100" forces workState to "7" whatever the payload holds, and redraws
                // the screen for that state.
                workState = "7";
                onWorkStateChanged(workState);
            }else if(value.getNoteCmd()!=null && value.getNoteCmd().equals("101")){ //工作中
                // noteCmd "101" updates the running area and elapsed time and, when present, the
                // work state. The area text is shown exactly as received.
                if(value.getClearArea() !=null && tv_area!=null){
                    tv_area.setText(value.getClearArea());
                }
                if(value.getClearTime() !=null && !value.getClearTime().equals("") && tv_start_time!=null){
                    // A blank clearTime is skipped; any other must be a decimal number, or
                    // parseLong throws. It is shown through DateUtils.toMinute.
                    long clearTime = Long.parseLong(value.getClearTime());
                    tv_start_time.setText(DateUtils.toMinute(clearTime));

                }
                if(value.getWorkState()!=null && !value.getWorkState().equals("")){
                    workState = value.getWorkState();
                    onWorkStateChanged(workState);
                }
            }
        }
        return false;
    }

    /**
     * Maps a workState string to the status text, the play button and the charge button. It then
     * sets the shared visibilities and redraws the mode, fan and water icons from the cached
     * module fields. Null or empty input returns at once; unknown values skip the switch but still
     * run the rest. The helpers called at the end read the workState field, not this parameter, so
     * every caller stores the value in the field first.
     */
    private void onWorkStateChanged(String workState) {
        if(workState ==null || workState.equals("")){
            return;
        }
        switch (workState){
            case "0":  //掉线
                // Offline disables text_play. onclick ignores "0" anyway, so the button does
                // nothing until another state enables it again.
                isPlayStart = false;
                tvCharge.setSelected(false);
                tvState.setText(getResources().getString(R.string.离线));
                textPlay.setSelected(false);
                textPlay.setEnabled(false);
                textPlay.setTextColor(getResources().getColor(R.color.white));
                textPlay.setText(getResources().getString(R.string.Clean));
                break;
            case "1": //工作中
                // State "1" is the only one where text_play shows Stop in red after work starts,
                // the icons are drawn blue, and the area and time row is visible.
                isPlayStart = true;
                tvCharge.setSelected(false);
                tvState.setText(getResources().getString(R.string.工作中));
                textPlay.setEnabled(true);
                textPlay.setSelected(false);
                textPlay.setTextColor(getResources().getColor(R.color.tv_red));
                textPlay.setText(getResources().getString(R.string.Stop));
                break;
            case "2":  //待机
                tvCharge.setSelected(false);
                isPlayStart = false;
                tvState.setText(getResources().getString(R.string.待机));
                textPlay.setEnabled(true);
                textPlay.setSelected(true);
                textPlay.setTextColor(getResources().getColor(R.color.white));
                textPlay.setText(getResources().getString(R.string.Clean));
                break;
            case "3": //完成工作
                isPlayStart = false;
                tvCharge.setSelected(false);
                textPlay.setEnabled(true);
                textPlay.setSelected(true);
                textPlay.setTextColor(getResources().getColor(R.color.white));
                textPlay.setText(getResources().getString(R.string.Clean));
                tvState.setText(getResources().getString(R.string.完成工作));
                break;
            case "4":  //回充中
            // While returning to charge, text_play shows Stop and isPlayStart is true, so a tap
            // sends "102". The fan icon goes grey for the last fanItem: "2" normal, "3" turbo,
            // anything else (including "1") eco. selectFanImage at the end redraws it again when
            // fanModule is known.
            case "9":
                tvCharge.setSelected(true);
                isPlayStart = true;
                textPlay.setEnabled(true);
                textPlay.setSelected(false);
                textPlay.setTextColor(getResources().getColor(R.color.tv_red));
                textPlay.setText(getResources().getString(R.string.Stop));
                //风机模式显示非工作图标
                if(fanItem == null){
                    fanItem = "0";
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_eco_grey);
                    tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                }else{
                    if(fanItem.equals("2")){
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_normal_grey);
                        tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                    }else if(fanItem.equals("3")){
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_turbo_grey);
                        tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                    }else {
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_eco_grey);
                        tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                    }
                }
                tvState.setText(getResources().getString(R.string.回充中));
                break;
            case "10": //充电中
            // Charging states also set isCharge below and make setWorkState refuse pad commands
            // with a toast.
            case "5":
                tvCharge.setSelected(true);
                isPlayStart = false;
                textPlay.setEnabled(true);
                textPlay.setSelected(true);
                textPlay.setTextColor(getResources().getColor(R.color.white));
                textPlay.setText(getResources().getString(R.string.Clean));
                tvState.setText(getResources().getString(R.string.充电中));
                break;

            case "6": //充电完成
                tvCharge.setSelected(true);
                isPlayStart = false;
                textPlay.setEnabled(true);
                textPlay.setSelected(true);
                textPlay.setTextColor(getResources().getColor(R.color.white));
                textPlay.setText(getResources().getString(R.string.Clean));
                tvState.setText(getResources().getString(R.string.充电完成));
                break;

            case "7": //故障
                tvCharge.setSelected(false);
                isPlayStart = false;
                textPlay.setEnabled(true);
                textPlay.setSelected(true);
                textPlay.setTextColor(getResources().getColor(R.color.white));
                textPlay.setText(getResources().getString(R.string.Clean));
                tvState.setText(getResources().getString(R.string.故障));
                break;

            case "8":  //电量不足
                // States "8" and "100" leave isPlayStart as it was, so text_play keeps sending
                // whichever command the previous state chose.
                tvCharge.setSelected(false);
                tvState.setText(getResources().getString(R.string.电量不足));
                textPlay.setEnabled(true);
                textPlay.setSelected(true);
                textPlay.setTextColor(getResources().getColor(R.color.white));
                textPlay.setText(getResources().getString(R.string.Clean));
                break;
            case "30":  //更新中
                // Updating disables text_play, and setWorkstate and setWorkState answer with the
                // updating dialog. isPlayStart keeps its previous value.
                tvCharge.setSelected(false);
                textPlay.setSelected(false);
                textPlay.setEnabled(false);
                textPlay.setTextColor(getResources().getColor(R.color.white));
                textPlay.setText(getResources().getString(R.string.Clean));
                tvState.setText(getResources().getString(R.string.更新中));
                break;
            case "31":
            // Only the status text changes for "31" and "32"; both buttons keep the look of the
            // previous state.
            case "32":
                tvState.setText(getResources().getString(R.string.更新中));
                break;
            case "100": //在线
                tvCharge.setSelected(false);
                tvState.setText(getResources().getString(R.string.在线));
                textPlay.setEnabled(true);
                textPlay.setSelected(true);
                textPlay.setTextColor(getResources().getColor(R.color.white));
                textPlay.setText(getResources().getString(R.string.Clean));
                break;
        }

        // The full-tip banner shows only in states "9" and "10".
        if(workState.equals("9") || workState.equals("10")){
            rlFullTip.setVisibility(View.VISIBLE);
        }else {
            rlFullTip.setVisibility(View.GONE);
        }
        // The battery label is hidden, and tvState selected, only while offline.
        if(!workState.equals("0")){
            tvElectricity.setVisibility(View.VISIBLE);
            tvState.setSelected(false);
        }else {
            tvElectricity.setVisibility(View.GONE);
            tvState.setSelected(true);
        }
        if(workState.equals("1")){
            llTime.setVisibility(View.VISIBLE);
            if("35".equals("36")){
                tv_areas.setVisibility(View.GONE);
                tv_area.setVisibility(View.GONE);
            }else {
                tv_areas.setVisibility(View.VISIBLE);
                tv_area.setVisibility(View.VISIBLE);
            }
        }else{
            llTime.setVisibility(View.GONE);
        }
        // isCharge is recomputed on every change and read by the "show_updata" handler when it
        // opens UpdateVersionFragment.
        if(workState.equals("10") || workState.equals("5") || workState.equals("6")){
            isCharge = true;
        }else {
            isCharge = false;
        }
        // These run on every state change because each icon's blue or grey form depends on whether
        // workState is "1".
        selectModelImage(clenModule);
        selectFanImage(fanModule);
        selectWaterImage(waterModule);
    }

    /**
     * Marks the water row and draws tvWater for a level string. 1 to 39 selects high, exactly 40
     * medium, 41 to 199 low, and 255 off. Null or empty returns at once. A non-numeric value is
     * printed and treated as 0, which, like negatives, 200 to 254 and above 255, matches no branch
     * and changes nothing. For example "20" selects tvWaterHigh and draws ic_drop_3, blue only
     * while working with a tank.
     */
    private void selectWaterImage(String type) {
        Log.e("selectWaterImage","workState: "+workState+"   waterModule: "+type +"  isHaveWater:"+isHaveWater);
        if(type == null || type.equals("")){
            return;
        }
        int waterModule = 0;
        try {
            waterModule = Integer.valueOf(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(waterModule >0 && waterModule <40){
            if(tvWaterHigh !=null){
                tvWaterHigh.setSelected(true);
                tvWaterMedium.setSelected(false);
                tvWaterLow.setSelected(false);
                tvWaterOff.setSelected(false);
            }
            Drawable drawable;
            if(workState.equals("1")&& isHaveWater){
                drawable = getResources().getDrawable(R.drawable.ic_drop_3_blue);
            }else {
                drawable = getResources().getDrawable(R.drawable.ic_drop_3_grey);
            }
            tvWater.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);

        }else if(waterModule == 40){
            if(tvWaterHigh !=null){
                tvWaterHigh.setSelected(false);
                tvWaterMedium.setSelected(true);
                tvWaterLow.setSelected(false);
                tvWaterOff.setSelected(false);
            }
            Drawable drawable;
            if(workState.equals("1")&& isHaveWater){
                drawable = getResources().getDrawable(R.drawable.ic_drop_2_blue);
            }else {
                drawable = getResources().getDrawable(R.drawable.ic_drop_2_grey);
            }
            tvWater.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
        }else if(waterModule >40 && waterModule <200){
            if(tvWaterHigh !=null){
                tvWaterHigh.setSelected(false);
                tvWaterMedium.setSelected(false);
                tvWaterLow.setSelected(true);
                tvWaterOff.setSelected(false);
            }
            Drawable drawable;
            if(workState.equals("1")&& isHaveWater){
                drawable = getResources().getDrawable(R.drawable.ic_drop_1_blue);
            }else {
                drawable = getResources().getDrawable(R.drawable.ic_drop_1_grey);
            }
            tvWater.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
        }else if (waterModule == 255){
            if(tvWaterHigh !=null){
                tvWaterHigh.setSelected(false);
                tvWaterMedium.setSelected(false);
                tvWaterLow.setSelected(false);
                if(fanModule!=null && (fanModule.equals("1"))){
                    tvWaterOff.setSelected(false);
                }else {
                    tvWaterOff.setSelected(true);
                }
            }
            Drawable drawable;
            if(workState.equals("1")&& isHaveWater){
                if(fanModule!=null && (fanModule.equals("1"))){
                    drawable = getResources().getDrawable(R.drawable.ic_dropoff_grey);
                }else {
                    drawable = getResources().getDrawable(R.drawable.ic_dropoff_blue);
                }
            }else {
                drawable = getResources().getDrawable(R.drawable.ic_dropoff_grey);
            }
            tvWater.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
        }
    }

    /**
     * Binds the water popup rows to this fragment's onClick and marks the row for the cached
     * waterModule. With no cached level, the rows keep the selection they were inflated with.
     */
    private void showWaterDialog(View view) {
        tvWaterOff = (TextView)view.findViewById(R.id.tv_water_off);
        tvWaterLow = (TextView)view.findViewById(R.id.tv_water_low);
        tvWaterMedium = (TextView)view.findViewById(R.id.tv_water_medium);
        tvWaterHigh = (TextView)view.findViewById(R.id.tv_water_high);
        tvWaterLow.setOnClickListener(this);
        tvWaterMedium.setOnClickListener(this);
        tvWaterHigh.setOnClickListener(this);
        tvWaterOff.setOnClickListener(this);
        selectWaterImage(waterModule);
    }

    /**
     * Draws tvModel for a clean-mode code ("1" to "8", "10", "11") and records the matching
     * clearSign in selectItem, blue when workState is "1" and grey otherwise. Other codes fall
     * back to the remembered selectItem, or to the first beanList entry when nothing is
     * remembered. It also toggles the text logo for mode "3" and updates mAdapter's selection
     * while the model popup is open.
     */
    private void selectModelImage(String clenModule) {
        if(clenModule == null || clenModule.equals("")){
            return;
        }
        YRLog.e("清扫模式","clenModule="+clenModule);
        // Reads beanList.get(0) only when there is one: a robot may list no clean modes.
        if(clenModule.equals("3")){
            if(beanList.size()>0 && beanList.get(0).getClearName()!=null){
                tvLogo.setText(beanList.get(0).getClearName());
            }
            // As getRobotInfo leaves it: the name stands in for the logo when it is the first mode's.
            if(beanList.size()>0 && beanList.get(0).getClearSign().equals("clearModel_3")){
                tvLogo.setVisibility(View.VISIBLE);
                imageLogo.setVisibility(View.GONE);
            }
        }else {
            tvLogo.setVisibility(View.GONE);
            imageLogo.setVisibility(View.VISIBLE);
        }
        // A reported "0" with nothing remembered adopts the first listed mode. selectItem is set
        // only while working; when idle, the grey icon is drawn and selectItem stays null. The
        // switch's default then redraws the same icon either way.
        if(selectItem ==null && clenModule.equals("0")&& beanList.size()>0){
            if(workState !=null && workState.equals("1")){
                selectItem = beanList.get(0).getClearSign();
                Drawable drawable = getResources().getDrawable(beanList.get(0).getImageSelect());
                tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
            }else {
                Drawable drawable = getResources().getDrawable(beanList.get(0).getImage());
                tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
            }
        }
        switch (clenModule){
            case "1": //回旋
                selectItem = "clearModel_1";
                if(workState !=null && workState.equals("1")){
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_newgyro_blue);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                }else {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_newgyro_grey);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                }
                break;
            case "2": //高效
                selectItem = "clearModel_2";
                if(workState !=null && workState.equals("1")){
                    Drawable drawable = getResources().getDrawable(R.drawable.device_gxqs_xz);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                }else {
                    Drawable drawable = getResources().getDrawable(R.drawable.device_gxqs);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                }
                break;
            case "3":  //随机
                selectItem = "clearModel_3";
                if(workState !=null && workState.equals("1")){
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_random_blue);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);

                }else {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_random_grey);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);

                }
                break;
            case "4": //边扫
                selectItem = "clearModel_4";
                if(workState !=null && workState.equals("1")){
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_edges_blue);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                }else {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_edges_grey);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                }
                break;
            case "5": //螺旋
                selectItem = "clearModel_5";
                if(workState !=null && workState.equals("1")){
                    Drawable drawable = getResources().getDrawable(R.drawable.icspiral_xz);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                }else {
                    Drawable drawable = getResources().getDrawable(R.drawable.icspiral);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                }
                break;
            case "6": //区域
                selectItem = "clearModel_6";
                if(workState !=null && workState.equals("1")){
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_area_blue);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                }else {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_area_grey);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                }
                break;
            case "7": //深度清扫
                selectItem = "clearModel_7";
                if(workState !=null && workState.equals("1")){
                    Drawable drawable = getResources().getDrawable(R.drawable.device_sdqs_xz);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                }else {
                    Drawable drawable = getResources().getDrawable(R.drawable.device_sdqs);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                }
                break;
            case "8": //二次清扫
                selectItem = "clearModel_8";
                if(workState !=null && workState.equals("1")){
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_twice_blue);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                }else {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_twice_grey);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                }
                break;
            case "10": //擦拭
                selectItem = "clearModel_10";
                if(workState !=null && workState.equals("1")){
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_scrubbing_blue);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                }else {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_scrubbing_grey);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                }
                break;
            case "11": //自动冲扫
                selectItem = "clearModel_11";
                if(workState !=null && workState.equals("1")){
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_newauto_blue);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                }else {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_newauto_grey);
                    tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                }
                break;
                // Code "0" and any unlisted code redraw from selectItem, keeping the last known
                // mode visible. An unrecognized selectItem falls back to the first entry's grey
                // icon.
                default:
                    if(selectItem ==null){
                        if(beanList.size()>0){
                            Drawable drawable = getResources().getDrawable(beanList.get(0).getImage());
                            tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                        }
                    }else {
                        if(selectItem.equals("clearModel_1")){//回旋
                            if(workState !=null && workState.equals("1")){
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_newgyro_blue);
                                tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                            }else {
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_newgyro_grey);
                                tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                            }
                        }else if(selectItem.equals("clearModel_2")){//高效
                            if(workState !=null && workState.equals("1")){
                                Drawable drawable = getResources().getDrawable(R.drawable.device_gxqs_xz);
                                tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                            }else {
                                Drawable drawable = getResources().getDrawable(R.drawable.device_gxqs);
                                tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                            }
                        }else if(selectItem.equals("clearModel_3")){ //随机
                            if(workState !=null && workState.equals("1")){
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_random_blue);
                                tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                            }else {
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_random_grey);
                                tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                            }
                            // Like case "3" above, a remembered clearModel_3 refreshes tvLogo with
                            // the first entry's name, but it does not change the logo visibility.
                            if(beanList.size()>0 && beanList.get(0).getClearName()!=null){
                                tvLogo.setText(beanList.get(0).getClearName());
                            }
                        }else if(selectItem.equals("clearModel_4")){ //边扫
                            if(workState !=null && workState.equals("1")){
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_edges_blue);
                                tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                            }else {
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_edges_grey);
                                tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                            }
                        }else if(selectItem.equals("clearModel_5")){ //螺旋
                            if(workState !=null && workState.equals("1")){
                                Drawable drawable = getResources().getDrawable(R.drawable.icspiral_xz);
                                tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                            }else {
                                Drawable drawable = getResources().getDrawable(R.drawable.icspiral);
                                tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                            }
                        }else if(selectItem.equals("clearModel_6")){ //区域
                            if(workState !=null && workState.equals("1")){
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_area_blue);
                                tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                            }else {
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_area_grey);
                                tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                            }
                        }else if(selectItem.equals("clearModel_7")){ //深度清扫
                            if(workState !=null && workState.equals("1")){
                                Drawable drawable = getResources().getDrawable(R.drawable.device_sdqs_xz);
                                tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                            }else {
                                Drawable drawable = getResources().getDrawable(R.drawable.device_sdqs);
                                tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                            }
                        }else if(selectItem.equals("clearModel_8")){ //二次清扫
                            if(workState !=null && workState.equals("1")){
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_twice_blue);
                                tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                            }else {
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_twice_grey);
                                tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                            }
                        }else if(selectItem.equals("clearModel_10")){ //擦拭
                            if(workState !=null && workState.equals("1")){
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_scrubbing_blue);
                                tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                            }else {
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_scrubbing_grey);
                                tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                            }
                        }else if(selectItem.equals("clearModel_11")){ //自动冲扫
                            if(workState !=null && workState.equals("1")){
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_newauto_blue);
                                tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                            }else {
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_newauto_grey);
                                tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                            }
                        }else {
                            if(beanList.size()>0){
                                Drawable drawable = getResources().getDrawable(beanList.get(0).getImage());
                                tvModel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                            }
                        }
                    }
                break;
        }
        // The selection is pushed only while the popup is showing, because showModelDialog sets it
        // itself when the popup opens.
        if(mAdapter!=null && popupWindow!=null&&popupWindow.isShowing()){
            mAdapter.setDate(selectItem);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Refreshes selectItem from clenModule first so that the adapter gets the current selection.
     * It then attaches the shared mAdapter to the popup's four-column grid. Tapping an entry sends
     * "106" with the mode number from its clearSign, e.g. clearModel_10 gives "10". Scrubbing
     * without a water tank shows dialog 10 instead. The popup closes after any tap.
     */
    private void showModelDialog(View view) {
        if(clenModule !=null && !clenModule.equals("")){
            selectModelImage(clenModule);
        }
        mRecyclerView = (RecyclerView)view.findViewById(R.id.ry_clear);
        view.findViewById(R.id.tv_fragment).setOnClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setDate(selectItem);
        mLayoutManager = new GridLayoutManager(getActivity(), 4);
        // With exactly four modes, the grid height is clamped once after layout. A measured height
        // strictly between a third and half of the display width is kept; otherwise the height
        // becomes half the width. For example, on a 1080 px wide display a height of 400 is kept,
        // while 300 or 600 becomes 540.
        if(beanList.size() == 4){
            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The listener removes itself on its first call, so the height is set only
                        // once per popup. Otherwise setLayoutParams would trigger another layout
                        // and call it again.
                        mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                    int mScreenWidth = wm.getDefaultDisplay().getWidth()/2;
                    if(mRecyclerView.getHeight() < mScreenWidth && mRecyclerView.getHeight() > (wm.getDefaultDisplay().getWidth()/3)){
                        layoutParams.height = mRecyclerView.getHeight();
                    }else {
                        layoutParams.height = mScreenWidth;
                    }
                    mRecyclerView.setLayoutParams(layoutParams);
                }
            });
        }
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The click listener is replaced each time the popup opens. position indexes the shared
        // beanList.
        mAdapter.setSaveSelectClick(new ClearDialogAdapter.onSaveSelectClickListener(){
            @Override
            public void onSaveSelectClick(int position) {
                switch (beanList.get(position).getClearSign()){
                    case "clearModel_1": //回旋
                        setWorkMode("106","1","","");
                        break;
                    case "clearModel_2": //高效
                        setWorkMode("106","2","","");
                        break;
                    case "clearModel_3":  //随机
                        setWorkMode("106","3","","");
                        break;
                    case "clearModel_4": //边扫
                        setWorkMode("106","4","","");
                        break;
                    case "clearModel_5": //螺旋
                        setWorkMode("106","5","","");
                        break;
                    case "clearModel_6": //区域
                        setWorkMode("106","6","","");
                        break;
                    case "clearModel_7": //深度清扫
                        setWorkMode("106","7","","");
                        break;
                    case "clearModel_8": //二次清扫
                        setWorkMode("106","8","","");
                        break;
                    case "clearModel_10": //擦拭
                        if(!isHaveWater){
                            showSingleDialog(10);
                        }else {
                            setWorkMode("106","10","","");
                        }
                        break;
                    case "clearModel_11": //自动冲扫
                        setWorkMode("106","11","","");
                        break;
                    default:
                }
                if(popupWindow != null){
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Binds the fan popup rows to this fragment's onClick and marks the row for the cached
     * fanModule. With no cached value, the rows keep the selection they were inflated with.
     */
    private void showFanDialog(View view) {
        tvOff = (TextView)view.findViewById(R.id.tv_fan_off);
        tvEco = (TextView)view.findViewById(R.id.tv_fan_eco);
        tvNormal = (TextView)view.findViewById(R.id.tv_fan_normal);
        tvStrong = (TextView)view.findViewById(R.id.tv_fan_turbo);
        tvEco.setOnClickListener(this);
        tvNormal.setOnClickListener(this);
        tvStrong.setOnClickListener(this);
        tvOff.setOnClickListener(this);
        selectFanImage(fanModule);
    }

    /**
     * Marks the fan row, records fanItem and draws tvFan for a fan value: "1" off, "2" normal, "3"
     * turbo, "4" eco, blue only while workState is "1". Null returns at once, but unlike the water
     * version an empty string reaches the default branch. The default clears every row and draws a
     * grey icon for the last fanItem.
     */
    private void selectFanImage(String type) {
        if(type == null){
            return;
        }
        switch (type){
            case "1":
                if(tvStrong != null){
                    tvStrong.setSelected(false);
                    tvNormal.setSelected(false);
                    tvEco.setSelected(false);
                    // Fan off is drawn as not selected when water is also off ("255"). While
                    // working, that case also uses the copy_2 icon, the same one shown when not
                    // working.
                    if(waterModule !=null && (waterModule.equals("255"))){
                        tvOff.setSelected(false);
                    }else {
                        tvOff.setSelected(true);
                    }
                }
                fanItem = "1";
                Drawable drawable;
                if(workState !=null && workState.equals("1")){
                    if(waterModule !=null && (waterModule.equals("255"))){
                        drawable = getResources().getDrawable(R.drawable.ic_poweroff_black_copy_2);
                    }else {
                        drawable = getResources().getDrawable(R.drawable.ic_poweroff_black_copy);
                    }
                }else {
                    drawable = getResources().getDrawable(R.drawable.ic_poweroff_black_copy_2);
                }
                tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                break;
            case "2":
                if(tvStrong != null){
                    tvStrong.setSelected(false);
                    tvNormal.setSelected(true);
                    tvEco.setSelected(false);
                    tvOff.setSelected(false);
                }
                fanItem = "2";
                if(workState !=null && workState.equals("1")){
                    drawable = getResources().getDrawable(R.drawable.ic_normal_blue);
                }else {
                    drawable = getResources().getDrawable(R.drawable.ic_normal_grey);
                }
                tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                break;
            case "3":
                if(tvStrong != null){
                    tvStrong.setSelected(true);
                    tvNormal.setSelected(false);
                    tvEco.setSelected(false);
                    tvOff.setSelected(false);
                }
                fanItem = "3";
                if(workState !=null && workState.equals("1")){
                    drawable = getResources().getDrawable(R.drawable.ic_turbo_blue);
                }else {
                    drawable = getResources().getDrawable(R.drawable.ic_turbo_grey);
                }
                tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                break;
            case "4":
                if(tvStrong != null){
                    tvStrong.setSelected(false);
                    tvNormal.setSelected(false);
                    tvEco.setSelected(true);
                    tvOff.setSelected(false);
                }
                fanItem = "4";
                if(workState !=null && workState.equals("1")){
                    drawable = getResources().getDrawable(R.drawable.ic_eco_blue);
                }else {
                    drawable = getResources().getDrawable(R.drawable.ic_eco_grey);
                }
                tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                break;
                default:
                    if(tvStrong != null){
                        tvStrong.setSelected(false);
                        tvNormal.setSelected(false);
                        tvEco.setSelected(false);
                        tvOff.setSelected(false);
                    }
                    // For an unknown value the icon falls back to the last recorded fanItem in
                    // grey. A null fanItem is first reset to "0", which draws eco.
                    if(fanItem == null){
                        fanItem = "0";
                        drawable = getResources().getDrawable(R.drawable.ic_eco_grey);
                        tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                    }else {
                        if(fanItem.equals("1")){
                            drawable = getResources().getDrawable(R.drawable.ic_poweroff_black_copy_2);
                            tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                        }else if(fanItem.equals("2")){
                            drawable = getResources().getDrawable(R.drawable.ic_normal_grey);
                            tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                        }else if(fanItem.equals("3")){
                            drawable = getResources().getDrawable(R.drawable.ic_turbo_grey);
                            tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                        }else {
                            drawable = getResources().getDrawable(R.drawable.ic_eco_grey);
                            tvFan.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                        }
                    }
                break;
        }

    }

    /**
     * Picks one of four battery icons from a percentage string. 0 to 25 is level one, 26 to 50
     * two, 51 to 75 three, and 76 to 100 four. Values below 0 or above 100 also get level three.
     * For example "80" draws level four. Empty or null input returns, and non-numeric input makes
     * parseInt throw NumberFormatException.
     */
    public void initBattery(String battery){
        if(battery == null || battery.equals("")){
            return;
        }
        Drawable drawable;
        int batteryint = Integer.parseInt(battery);
        if(batteryint >=0 && batteryint <=25){
            drawable = getResources().getDrawable(R.drawable.ic_batwhite_lvl_one);
        }else if(25<batteryint && batteryint<=50) {
            drawable = getResources().getDrawable(R.drawable.ic_batwhite_lvl_two);
        }else if(50<batteryint && batteryint<=75) {
            drawable = getResources().getDrawable(R.drawable.ic_batwhite_lvl_three);
        }else if(75<batteryint && batteryint<=100) {
            drawable = getResources().getDrawable(R.drawable.ic_batwhite_lvl_four);
        }else {
            drawable = getResources().getDrawable(R.drawable.ic_batwhite_lvl_three);
        }
        tvElectricity.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * 发送单条控制指令
     */
    public void setWorkstate(String direction){
        if(workState == null){
            return;
        }
        if(workState.equals("0")){
            showSingleDialog(0);
        }else if(workState.equals("30")){
            showSingleDialog(30);
        }else {
            //一次发送
            ImRequestValue imRequestValue = new ImRequestValue();
            imRequestValue.setTransitCmd(direction);
            IMSocket.addSendQueue(imRequestValue, mControlBean, new ImCallback<Object>() {
                @Override
                public void onSuccess(Object imMessage) {
                }
                @Override
                public void onError(YRErrorCode errorCode) {
                }
            });
        }

    }

    //方向键控制
    private void setWorkState(String direction,String mode,String tag){
        if(workState == null){
            return;
        }
        if(workState.equals("10")||workState.equals("5")||workState.equals("6")){
            NotificationsUtil.newShow(getActivity(), getResources().getString(R.string.请先启动设备));
        }else if(workState.equals("0")){
            showSingleDialog(0);
        }else if(workState.equals("30")){
            showSingleDialog(30);
        }else {
            //一次发送
            ImRequestValue imRequestValue = new ImRequestValue();
            imRequestValue.setTransitCmd(direction);
            imRequestValue.setDirection(mode);
            if(!tag.equals("")){
                imRequestValue.setTag(tag);
            }
            IMSocket.addSendQueue(imRequestValue, mControlBean, new ImCallback<Object>() {
                @Override
                public void onSuccess(Object imMessage) {
                }
                @Override
                public void onError(YRErrorCode errorCode) {
                }
            });
        }

    }

    @Override
    @OnTouch({R.id.view_top, R.id.view_left, R.id.view_right, R.id.view_bottom})
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.view_left:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        UIUtils.Vibrate(getActivity());
                        // The interval emits on the Android main thread, the thread the toast and
                        // dialogs inside setWorkState need.
                        mCompositeDisposable.add(Observable.interval(0, 2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                                .subscribeWith(getObserver(3)));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        setWorkState("108","5","3");
                        // clear disposes every pad's interval, not just this one's, and leaves the
                        // container usable for the next press.
                        unSubscribe();
                        break;
                    default:
                }
                break;
            case R.id.view_right:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        UIUtils.Vibrate(getActivity());
                        mCompositeDisposable.add(Observable.interval(0, 2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                                .subscribeWith(getObserver(4)));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        setWorkState("108","5","4");
                        unSubscribe();
                        break;
                    default:
                }
                break;
            case R.id.view_top:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        UIUtils.Vibrate(getActivity());
                        mCompositeDisposable.add(Observable.interval(0, 2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                                .subscribeWith(getObserver(1)));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        setWorkState("108","5","1");
                        unSubscribe();
                        break;
                    default:
                }
                break;
            case R.id.view_bottom:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        UIUtils.Vibrate(getActivity());
                        mCompositeDisposable.add(Observable.interval(0, 2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                                .subscribeWith(getObserver(2)));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        setWorkState("108","5","2");
                        unSubscribe();
                        break;
                    default:
                }
                break;
        }
        return true;
    }

    /**
     * Each tick sends a move command with the pad number as direction and no tag. An interval does
     * not complete on its own, and errors are ignored.
     */
    private DisposableObserver getObserver(final int id) {
        return new DisposableObserver<Object>() {
            @Override
            public void onNext(@NonNull Object o) {
                setWorkState("108",id+"","");
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }
            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * Uses clear rather than dispose, so mCompositeDisposable still accepts new intervals after a
     * release or after onDestroyView.
     */
    private void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * Queries the robot over the socket with transit command "98". The reply is applied only if
     * the activity and this view still exist. Module fields are cached before workState so
     * onWorkStateChanged draws them. If the reply lacks workState, the icons are not redrawn.
     */
    public void getRobotState(){
        ImRequestValue imRequestValue = new ImRequestValue();
        imRequestValue.setTransitCmd("98");
        IMSocket.addSendQueue(imRequestValue, mControlBean, new ImCallback<ImMessage<MapDetailInfo>>() {
            @Override
            public void onSuccess(ImMessage<MapDetailInfo> message) {
                if(message!=null && message.getValue()!=null && !ActivityUtils.isActivityDestroy(getActivity()) && tvState!=null){
                    MapDetailInfo value = message.getValue();
                    // A null or blank clearComponent, "0" or "1" means a tank is present, and any
                    // other value means none. Unlike onReceive, a missing field here sets
                    // isHaveWater to true.
                    if(value.getClearComponent() != null && !"".equals(value.getClearComponent()) && !"0".equals(value.getClearComponent()) && !"1".equals(value.getClearComponent())){  //不等于0和1 就是没有水箱
                        isHaveWater = false;
                    }else {
                        isHaveWater = true;
                    }
                    if(value.getFan() !=null && !value.getFan().equals("")){
                        fanModule = value.getFan();
                    }
                    if(value.getWorkMode() !=null && !value.getWorkMode().equals("")){
                        clenModule = value.getWorkMode();
                    }
                    if(value.getWaterTank() !=null && !value.getWaterTank().equals("")){
                        waterModule = value.getWaterTank();
                    }
                    if(value.getBattery() !=null && !value.getBattery().equals("")){
                        battery = message.getValue().getBattery();
                        initBattery(battery);
                    }
                    if(value.getWorkState()!=null && !value.getWorkState().equals("")){
                        workState = message.getValue().getWorkState();
                        onWorkStateChanged(workState);
                    }
                }
            }
            @Override
            public void onError(YRErrorCode errorCode) {
            }
        });
    }

    /**
     * Checks the robot through IMSocket.checkRobotState with an ImMapBean of app key, auth code,
     * device id and device type "1", instead of the control channel. onResume and notice -1 use it
     * while workState is "0". The reply is applied just as in getRobotState, so once it reports a
     * state other than "0", later refreshes go through getRobotState.
     */
    public void getIMRobotState(){
        ImMapBean imMapBean = new ImMapBean();
        imMapBean.setAppKey("YOUR_APP_KEY");
        imMapBean.setAuthCode(authCode);
        imMapBean.setDeviceId(deviceId);
        imMapBean.setDeviceType("1");
        IMSocket.checkRobotState(imMapBean, new ImCallback<ImMessage<MapDetailInfo>>() {
            @Override
            public void onSuccess(ImMessage<MapDetailInfo> imMessage) {
                // The reply is dropped when it carries no value, when the activity is being
                // destroyed, or when the views are already unbound.
                if(imMessage!=null && imMessage.getValue()!=null && !ActivityUtils.isActivityDestroy(getActivity()) && tvState!=null){
                    MapDetailInfo value = imMessage.getValue();
                    if(value.getClearComponent() != null && !"".equals(value.getClearComponent()) && !"0".equals(value.getClearComponent()) && !"1".equals(value.getClearComponent())){  //不等于0和1 就是没有水箱
                        isHaveWater = false;
                    }else {
                        isHaveWater = true;
                    }
                    if(value.getFan() !=null && !value.getFan().equals("")){
                        fanModule = value.getFan();
                    }
                    if(value.getWorkMode() !=null && !value.getWorkMode().equals("")){
                        clenModule = value.getWorkMode();
                    }
                    if(value.getWaterTank() !=null && !value.getWaterTank().equals("")){
                        waterModule = value.getWaterTank();
                    }
                    if(value.getBattery() !=null && !value.getBattery().equals("")){
                        battery = imMessage.getValue().getBattery();
                        initBattery(battery);
                    }
                    if(value.getWorkState()!=null && !value.getWorkState().equals("")){
                        workState = imMessage.getValue().getWorkState();
                        onWorkStateChanged(workState);
                    }
                }
            }
            @Override
            public void onError(YRErrorCode yrErrorCode) {
            }
        });
    }

    /**
     *  弹出单个对话框
     */
    private void showSinleDialog() {
        if(mSelectWaterDialog == null){
            mSelectWaterDialog = new SelectDialog(getActivity(), 0.8f);
        }
        mSelectWaterDialog.show();
        mSelectWaterDialog.setinistView(getResources().getString(R.string.请安装水箱后再调节水量));
        mSelectWaterDialog.setRightViewText(getResources().getString(R.string.确认));
        mSelectWaterDialog.setSinleButton(true);
        mSelectWaterDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {
            @Override
            public void onClick(int which) {
                if (which == SelectDialog.DIALOG_CONFIRM) {
                    mSelectWaterDialog.dismiss();
                }
            }
        });
    }


    //接收广播
    public class setDefaultBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getStringExtra("type") != null && intent.getStringExtra("type").equals("4")){
                getRobotInfo();
            }
        }
    }

}
