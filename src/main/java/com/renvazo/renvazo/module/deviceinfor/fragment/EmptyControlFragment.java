/*
 * Shows a touch pad for a robot without a camera and turns presses on it into commands sent
 * through IMSocket's send queue, while a banner reports connection health. onCreateView binds the
 * views, wires touch handlers and reads the device address, auth code, id and work state from the
 * arguments, then registers this fragment for socket pushes and a connectivity receiver;
 * onDestroyView undoes these. The shared workState field gates each outgoing command: "0" and "30"
 * open an error dialog instead of sending, and pushes for this device with note command "102"
 * replace it. The banner is driven by three sources: socket notices, the connectivity receiver and
 * an RxBus stream, and whichever fires last decides what it shows.
 */
package com.renvazo.renvazo.module.deviceinfor.fragment;

import android.app.Activity;
import android.app.Service;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.dialog.SelectDialog;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.ImCallback;
import com.renvazo.renvazo.module.imsocket.IMSocket;
import com.renvazo.renvazo.module.imsocket.PacketUtils;
import com.renvazo.renvazo.module.imsocket.YRPushManager;
import com.renvazo.renvazo.module.imsocket.bean.IMValue;
import com.renvazo.renvazo.module.imsocket.bean.ImMessage;
import com.renvazo.renvazo.module.imsocket.bean.ImRequestValue;
import com.renvazo.renvazo.receiver.NetworkStatusReceiver;
import com.renvazo.renvazo.utils.NotificationsUtil;
import com.renvazo.renvazo.utils.RxBus;
import com.renvazo.renvazo.utils.YRLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 描述：没有连接上摄像头的机器人
 */

public class EmptyControlFragment extends Fragment implements View.OnTouchListener, YRPushManager.NoticeListening {

    @BindView(R.id.iv_back)
    ImageView ivRedBack;
    @BindView(R.id.image_center)
    ImageView imageCenter;
    @BindView(R.id.view_left)
    ImageView viewLeft;
    @BindView(R.id.view_right)
    ImageView viewRight;
    @BindView(R.id.view_bottom)
    ImageView viewBottom;
    @BindView(R.id.view_top)
    ImageView viewTop;
    @BindView(R.id.image_delet)
    ImageView mImageDelet;
    @BindView(R.id.rl_network_error)
    RelativeLayout mRlNetworkError;
    @BindView(R.id.text_network)
    TextView textNetwork;
    @BindView(R.id.image_location)
    ImageView imageLocation;
    Unbinder unbinder;
    @BindView(R.id.rl_fragment)
    RelativeLayout rlFragment;

    private String deviceIp;
    private String devicePort;
    private String authCode;
    /**
     * Starts as "1" and is replaced by the "robotWorkState" argument and by "102" pushes; every
     * send path compares it as a string and returns silently when it is null.
     */
    private String workState="1";
    private String deviceId;
    /**
     * Created on the first send and then reused; every send rewrites its auth code and target id,
     * and its address only when one is known.
     */
    private ImMessage.ControlBean controlBean;

    private NetworkStatusReceiver networkChangeReceiver;
    private IntentFilter intentFilter;
    private Gson mGson;
    private Disposable mNetworkToastDisposable;
    /**
     * Mirrors workState: true exactly when it is "1" or "4", and picks which command the centre
     * pad sends.
     */
    private boolean isStart=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty_without_camera, container, false);
        // Binding has to happen before initView, which reads the bound views at once.
        unbinder = ButterKnife.bind(this,view);
        initView();
        // From here onReceive can run; the matching removal is in onDestroyView.
        IMSocket.addNoticeLing(this);
        initNetWork();
        return view;
    }

    private void initView() {
        // Alpha 0 keeps each pad invisible until pressed; onTouch raises it to 255 on ACTION_DOWN
        // and back to 0 on release, which gives the press highlight.
        viewLeft.getBackground().setAlpha(0);
        viewRight.getBackground().setAlpha(0);
        viewTop.getBackground().setAlpha(0);
        viewBottom.getBackground().setAlpha(0);
        imageCenter.getBackground().setAlpha(0);
        //设置网络是否连接提示布局
        mRlNetworkError.getBackground().setAlpha(178);
        viewLeft.setOnTouchListener(this);
        viewRight.setOnTouchListener(this);
        viewTop.setOnTouchListener(this);
        viewBottom.setOnTouchListener(this);
        imageCenter.setOnTouchListener(this);
        mGson = new Gson();
        // Each Boolean from the stream shows or hides the unstable-network banner; the
        // subscription is disposed in onDestroyView.
        mNetworkToastDisposable = RxBus.get().toFlowableHeadOverTime()
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean showNetworkToast) throws Exception {
                        setNetworkErrorToast(showNetworkToast);
                    }
                });

        Bundle arguments = getArguments();
        if (arguments!=null){
            deviceIp = arguments.getString("robotDeviceIp");
            devicePort = arguments.getString("robotDevicePort");
            authCode = arguments.getString("robotAuthCode");
            deviceId  = arguments.getString("robotDeviceId");
            workState= arguments.getString("robotWorkState");
            // Same rule as in onReceive, so isStart always matches whatever state was last set.
            if (workState.equals("1")||workState.equals("4")){
                isStart = true;
            }else {
                isStart = false;
            }
        }
    }

    /**
     * The network banner and the root layout also reach this method but match no case, so clicks
     * on them are consumed and do nothing.
     */
    @OnClick({R.id.image_delet,R.id.iv_back,R.id.image_location,R.id.rl_network_error,R.id.rl_fragment})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.image_delet:
                mRlNetworkError.setVisibility(View.GONE);
                break;
            case R.id.image_location:
                // Uses the one-argument send, which checks only null, "0" and "30", so this
                // command still goes out in states "5" and "6".
                setWorkstate("143");
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()){
            case R.id.image_center:
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        imageCenter.getBackground().setAlpha(255);
                        // Checks run in order: null sends nothing, "0" shows the offline dialog,
                        // "30" to "32" show the updating dialog, and only then is a command sent.
                        if (workState==null){
                            break;
                        }
                        if (workState.equals("0")){
                            deviveError(false);
                            break;
                        }
                        // The centre pad treats "31" and "32" as updating too, while the send
                        // methods only know "30", so these states are caught here before any send.
                        if (workState.equals("30")||workState.equals("31")||workState.equals("32")){
                            deviveError(true);
                            break;
                        }
                        // Example: workState "4" sets isStart, so a press sends "102"; workState
                        // "2" leaves it false and sends "100".
                        if (isStart){
                            setWorkstate("102");
                        }else {
                            setWorkstate("100");

                        }
                        break;
                    // Cancel falls through to up so a gesture taken away by the parent also clears
                    // the highlight.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        imageCenter.getBackground().setAlpha(0);

                        break;
                }
                break;
            case R.id.view_left:
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        viewLeft.getBackground().setAlpha(255);
                        // Press sends "108" with direction "3"; release sends "108" with direction
                        // "5" and tag "3", so each direction's press and release form a pair, the
                        // same for "4", "1" and "2" below.
                        setWorkstate("108","3");
                        Vibrate(getActivity(),100);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        viewLeft.getBackground().setAlpha(0);
                        // Release still goes through the state checks, so in states "5" and "6"
                        // the toast appears on release as well as on press.
                        setWorkstate("108","5","3");
                        break;
                }
                break;
            case R.id.view_right:
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        Vibrate(getActivity(),100);
                        viewRight.getBackground().setAlpha(255);
                        setWorkstate("108","4");

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        viewRight.getBackground().setAlpha(0);
                        setWorkstate("108","5","4");
                        break;
                }
                break;
            case R.id.view_top:
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        Vibrate(getActivity(),100);
                        viewTop.getBackground().setAlpha(255);
                        setWorkstate("108","1");

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        viewTop.getBackground().setAlpha(0);
                        setWorkstate("108","5","1");
                        break;
                }
                break;
            case R.id.view_bottom:
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        Vibrate(getActivity(),100);
                        viewBottom.getBackground().setAlpha(255);
                        setWorkstate("108","2");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        viewBottom.getBackground().setAlpha(0);
                        setWorkstate("108","5","2");
                        break;
                }
                break;
        }
        return true;
    }

    //下发息通用方法
    private void setWorkstate(String transitCmd) {
        if (workState==null){
            return;
        }
        if (workState.equals("0")){
            deviveError(false);
            return;
        }
        if (workState.equals("30")){
            deviveError(true);
            return;
        }
        // A fresh request value is built per call while controlBean is shared, so only the address
        // and target fields carry over between sends.
        ImRequestValue value = new ImRequestValue();
        value.setTransitCmd(transitCmd);
        if (controlBean==null)controlBean = new ImMessage.ControlBean();
        // IP and port are kept from earlier sends when the arguments gave none, whereas auth code
        // and target id are written even when null.
        if (deviceIp!=null)controlBean.setDeviceIp(deviceIp);
        if (devicePort!=null)controlBean.setDevicePort(devicePort);
        controlBean.setAuthCode(authCode);
        controlBean.setTargetId(deviceId);
        // Both callbacks are empty, so the outcome of this send is not reported to the user.
        IMSocket.addSendQueue(value, controlBean, new ImCallback<Object>() {
            @Override
            public void onSuccess(Object message) {
            }
            @Override
            public void onError(final YRErrorCode yrErrorCode) {
            }
        });
    }
    /**
     * Called on release: tag carries the direction that was pressed, and direction is "5".
     */
    private void setWorkstate(String transitCmd,String direction,String tag){
        //下发息通用方法
        if (workState==null){
            return;
        }
        // "5" and "6" are checked before "0" and "30", so they show the start-device toast rather
        // than the error dialog.
        if (workState.equals("5")||workState.equals("6")){
            NotificationsUtil.newShow(getActivity(), getResources().getString(R.string.请先启动设备));
            return;
        }
        if (workState.equals("0")){
            deviveError(false);
            return;
        }
        if (workState.equals("30")){
            deviveError(true);
            return;
        }
        ImRequestValue value = new ImRequestValue();
        value.setTransitCmd(transitCmd);
        value.setDirection(direction);
        value.setTag(tag);
        if (controlBean==null)controlBean = new ImMessage.ControlBean();
        if (deviceIp!=null)controlBean.setDeviceIp(deviceIp);
        if (devicePort!=null)controlBean.setDevicePort(devicePort);
        controlBean.setAuthCode(authCode);
        controlBean.setTargetId(deviceId);
        IMSocket.addSendQueue(value, controlBean, new ImCallback<Object>() {
            @Override
            public void onSuccess(Object message) {
            }
            @Override
            public void onError(final YRErrorCode yrErrorCode) {
            }
        });
    }
    /**
     * Called on press with the chosen direction and no tag.
     */
    private void setWorkstate(String transitCmd,String direction){
        //下发息通用方法
        if (workState==null){
            return;
        }
        if (workState.equals("5")||workState.equals("6")){
            NotificationsUtil.newShow(getActivity(), getResources().getString(R.string.请先启动设备));
            return;
        }
        if (workState.equals("0")){
            deviveError(false);
            return;
        }
        if (workState.equals("30")){
            deviveError(true);
            return;
        }
        ImRequestValue value = new ImRequestValue();
        value.setTransitCmd(transitCmd);
        value.setDirection(direction);
        if (controlBean==null)controlBean = new ImMessage.ControlBean();
        if (deviceIp!=null)controlBean.setDeviceIp(deviceIp);
        if (devicePort!=null)controlBean.setDevicePort(devicePort);
        controlBean.setAuthCode(authCode);
        controlBean.setTargetId(deviceId);
        IMSocket.addSendQueue(value, controlBean, new ImCallback<Object>() {
            @Override
            public void onSuccess(Object message) {
                // Only this form logs the successful response.
                Log.e("测试onSuccess",message.toString());
            }
            @Override
            public void onError(final YRErrorCode yrErrorCode) {
            }
        });
    }

    @Override
    public boolean onReceive(ImMessage<String> message) {
        if (message!=null&&message.getCmd()==PacketUtils.CMD_NOTICE){
            // Seq -4 to -2 show the unstable-network banner and -1 hides it; other values leave it
            // as it is.
            switch (message.getSeq()){
                case -4:
                case -3:
                case -2:
                    mRlNetworkError.setVisibility(View.VISIBLE);
                    textNetwork.setText(getResources().getString(R.string.当前网络不稳定));
                    break;
                case -1:
                    mRlNetworkError.setVisibility(View.GONE);
                    break;

            }
        }
        // Only pushes whose target id equals deviceId go further, so updates for other devices are
        // ignored.
        if (message!=null&&message.getControl()!=null&&message.getControl().getTargetId()!=null&&message.getControl().getTargetId().equals(deviceId)){
            // The push value is a JSON string that Gson parses into IMValue before its note
            // command is read.
            IMValue imValue = mGson.fromJson(message.getValue(), new TypeToken<IMValue>() {}.getType());
            YRLog.e("普通设备推送",message.getValue());
            if (imValue.getNoteCmd() != null&&imValue.getNoteCmd().equals("102")) {
                // An empty or missing work state leaves the current state and isStart as they are.
                if (imValue.getWorkState()!=null&&!imValue.getWorkState().equals("")){
                    workState = imValue.getWorkState();
                    if (workState.equals("1")||workState.equals("4")){
                        isStart = true;
                    }else {
                        isStart = false;
                    }
                }
            }else if (imValue.getNoteCmd() != null&&imValue.getNoteCmd().equals("103")) {
                // Note command "103" closes this screen by popping the back stack.
                getFragmentManager().popBackStack();
            }
        }
        // Always returns false, whatever was handled.
        return false;
    }

    private void initNetWork() {
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkStatusReceiver();
        // Registered on the hosting activity, so it has to be unregistered in onDestroyView.
        getActivity().registerReceiver(networkChangeReceiver, intentFilter);
        networkChangeReceiver.setOnNetworkListener(new NetworkStatusReceiver.onNetWorkListener() {
            @Override
            public void onNetwork(int type) {
                //当前网络无连接
                if (type == NetworkStatusReceiver.NETWORK_NONE) {
                    mRlNetworkError.setVisibility(View.VISIBLE);
                    textNetwork.setText(getResources().getString(R.string.当前无网络请查看网络设置));
                } else {
                    mRlNetworkError.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are detached before unbind, since their callbacks write to bound views that
        // unbind clears.
        IMSocket.removeNoticeLing(this);
        getActivity().unregisterReceiver(networkChangeReceiver);
        if (mNetworkToastDisposable != null) {
            mNetworkToastDisposable.dispose();
        }
        unbinder.unbind();
    }

    /**
     * Shares the banner with onReceive and the connectivity listener; each call overwrites both
     * its visibility and its text.
     */
    private void setNetworkErrorToast(boolean isError) {
            if (isError) {
                mRlNetworkError.setVisibility(View.VISIBLE);
                textNetwork.setText(getResources().getString(R.string.当前网络不稳定操作有可能延迟));
            } else {
                mRlNetworkError.setVisibility(View.GONE);
            }
    }

    /**
     * Created on first use and reused, so repeated errors show the same dialog with fresh text.
     */
    private SelectDialog mSelectDialog;

    //设备异常
    private void deviveError(boolean updata) {
        if (mSelectDialog == null) {
            mSelectDialog = new SelectDialog(getActivity(), 0.8f);
        }
        mSelectDialog.show();
        if (updata) {
            mSelectDialog.setinistView(getResources().getString(R.string.更新中));
        } else {
            mSelectDialog.setinistView(getResources().getString(R.string.当前机器人已离线请确认机器人连接是否正常));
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
     * 震动
     *
     * @param activity    Activity
     * @param milliseconds 毫秒
     */
    private void Vibrate(Activity activity, long milliseconds) {
        // Fetches the vibrator service from the passed activity on every call and vibrates for the
        // given milliseconds.
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }
}
