/*
 * Drives a remote-control screen for one device, where a four-way pad and a center button send
 * commands through IMSocket's send queue, addressed by a ControlBean built once from the fragment
 * arguments. Holding a pad starts a two-second repeat on the main thread that resends command
 * "108" with that pad's direction number. Releasing the pad sends "108" with direction "5" and the
 * pad's number as tag, then clears the repeat. The cached workState gates every command and is
 * refreshed by "102" notes from IMSocket. IMSocket notices, a connectivity receiver and an RxBus
 * stream each toggle the network banner, and onDestroyView releases what onCreateView set up.
 */
package com.renvazo.renvazo.module.deviceinfor.fragment;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import butterknife.OnTouch;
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
import com.renvazo.renvazo.utils.UIUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.concurrent.TimeUnit;

public class ControlFragment extends Fragment implements View.OnTouchListener, YRPushManager.NoticeListening {
    Unbinder unbinder;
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
    @BindView(R.id.rl_fragment)
    RelativeLayout rlFragment;
    private NetworkStatusReceiver networkChangeReceiver;
    private IntentFilter intentFilter;
    private SelectDialog mSelectDialog;
    private String deviceIp;
    private String devicePort;
    private String authCode;
    /**
     * Last known device state code. It starts as "1" but is overwritten by the argument, which may
     * be null, and later by "102" notes. "0" and "30" open a dialog instead of sending, and
     * "5"/"6" block pad moves.
     */
    private String workState = "1";
    private String deviceId;
    /**
     * True only when workState is "1" or "4". It picks the center command: "102" when true and
     * "100" when false.
     */
    private boolean isStart = false;
    private Disposable mNetworkToastDisposable;
    /**
     * Holds the interval repeats started by pad presses, so one clear() stops every running repeat
     * together.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Addressing for every outgoing command, built once in initView, so argument values stay fixed
     * while the view lives.
     */
    private ImMessage.ControlBean controlBean;
    private Gson mGson;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_without_camera, container, false);
        // Binding must come first, because initView reads the bound views' backgrounds.
        unbinder = ButterKnife.bind(this, view);
        initView();
        // The listener stays registered until onDestroyView removes it, so onReceive runs for
        // every incoming message meanwhile.
        IMSocket.addNoticeLing(this);
        initNetWork();
        return view;
    }


    private void initView() {
        // Pads and center start fully transparent, and the center turns opaque only while it is
        // pressed.
        viewLeft.getBackground().setAlpha(0);
        viewRight.getBackground().setAlpha(0);
        viewTop.getBackground().setAlpha(0);
        viewBottom.getBackground().setAlpha(0);
        imageCenter.getBackground().setAlpha(0);
        // 178 of 255 makes the banner background about 70% opaque.
        mRlNetworkError.getBackground().setAlpha(178);

        mCompositeDisposable = new CompositeDisposable();
        mGson = new Gson();
        // A true value shows the "may be delayed" banner and false hides it. The subscription is
        // disposed in onDestroyView.
        mNetworkToastDisposable = RxBus.get().toFlowableHeadOverTime()
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean state) throws Exception {
                        setNetworkErrorToast(state);
                    }
                });

        // With no arguments, workState stays "1", isStart stays false and the addressing fields
        // stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            deviceIp = bundle.getString("robotDeviceIp");
            devicePort = bundle.getString("robotDevicePort");
            authCode = bundle.getString("robotAuthCode");
            deviceId = bundle.getString("robotDeviceId");
            workState = bundle.getString("robotWorkState");
            // Example: "4" gives isStart true, while "2" or a null state gives false.
            if (workState != null && (workState.equals("1") || workState.equals("4"))) {
                isStart = true;
            } else {
                isStart = false;
            }
        }

        controlBean = new ImMessage.ControlBean();
        controlBean.setDeviceIp(deviceIp);
        controlBean.setDevicePort(devicePort);
        controlBean.setAuthCode(authCode);
        controlBean.setTargetId(deviceId);
    }


    /**
     * rl_network_error and rl_fragment are bound here but match no case, so clicks on them do
     * nothing.
     */
    @OnClick({R.id.iv_back, R.id.image_location, R.id.image_delet, R.id.rl_network_error, R.id.rl_fragment})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.image_delet:
                mRlNetworkError.setVisibility(View.GONE);
                break;
            case R.id.image_location:
                // "143" goes through the one-argument setWorkState, so it meets the "0"/"30"
                // dialog checks but not the "5"/"6" toast check.
                setWorkState("143");
                break;
        }

    }


    /**
     * Each pad vibrates on press and repeats "108" with its direction number: top 1, bottom 2,
     * left 3, right 4. Release or cancel sends "108"/"5" with that number as tag.
     */
    @OnTouch({R.id.image_center, R.id.view_left, R.id.view_right, R.id.view_bottom, R.id.view_top})
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.view_left:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        UIUtils.Vibrate(getActivity());
                        // interval(0, 2s) emits at once and then every two seconds. Holding left
                        // for five seconds emits at 0, 2 and 4 s, giving three "108"/"3" sends
                        // before the release send.
                        mCompositeDisposable.add(Observable.interval(0, 2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                                .subscribeWith(getObserver(3)));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // The release command is sent before the repeat is cleared, so a tick
                        // can't follow it within this call.
                        setWorkState("108", "5", "3");
                        unSubscribe();
                        break;
                }
                break;
            case R.id.view_top:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        UIUtils.Vibrate(getActivity());
                        mCompositeDisposable.add(Observable.interval(0, 2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                                .subscribeWith(getObserver(1)));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        setWorkState("108", "5", "1");
                        unSubscribe();
                        break;
                }
                break;
            case R.id.view_right:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        UIUtils.Vibrate(getActivity());
                        mCompositeDisposable.add(Observable.interval(0, 2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                                .subscribeWith(getObserver(4)));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        setWorkState("108", "5", "4");
                        unSubscribe();
                        break;
                }
                break;
            case R.id.view_bottom:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        UIUtils.Vibrate(getActivity());
                        mCompositeDisposable.add(Observable.interval(0, 2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                                .subscribeWith(getObserver(2)));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        setWorkState("108", "5", "2");
                        unSubscribe();
                        break;
                }
                break;
            case R.id.image_center:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        imageCenter.getBackground().setAlpha(255);
                        // The center shows the update dialog for "30", "31" or "32", while
                        // setWorkState itself rechecks only "0" and "30".
                        if (workState != null) {
                            if (workState.equals("0")) {
                                showSingleDialog(0);
                            } else if (workState.equals("30") || workState.equals("31") || workState.equals("32")) {
                                showSingleDialog(30);
                            } else {
                                if (!isStart) {
                                    setWorkState("100");
                                } else {
                                    setWorkState("102");
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        imageCenter.getBackground().setAlpha(0);
                        break;
                }
                break;
        }
        // Consuming every event keeps this view receiving the UP and CANCEL that end a press.
        return true;
    }

    /**
     * An empty tag makes setWorkState skip setTag. interval never completes, so only disposal ends
     * the observer.
     */
    private DisposableObserver getObserver(final int data) {
        return new DisposableObserver<Object>() {
            @Override
            public void onNext(Object object) {
                setWorkState("108", data + "", "");
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * clear() disposes the held repeats but leaves the container usable for the next press, which
     * dispose() would not.
     */
    private void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * Sends only the transit command, and both result callbacks ignore the outcome. A null
     * workState sends nothing and shows nothing.
     */
    private void setWorkState(String data) {
        if (workState != null) {
            if (workState.equals("0")) {
                showSingleDialog(0);
            } else if (workState.equals("30")) {
                showSingleDialog(30);
            } else {
                ImRequestValue imRequestValue = new ImRequestValue();
                imRequestValue.setTransitCmd(data);
                IMSocket.addSendQueue(imRequestValue, controlBean, new ImCallback<Object>() {
                    @Override
                    public void onError(YRErrorCode errorCode) {
                    }

                    @Override
                    public void onSuccess(Object data) {
                    }
                });
            }
        }
    }

    /**
     * Adds a toast-only branch for states "5" and "6", and in those states nothing is sent.
     */
    private void setWorkState(String data, String direction, String tag) {
        if (workState != null) {
            if (workState.equals("5") || workState.equals("6")) {
                NotificationsUtil.newShow(getActivity(), getResources().getString(R.string.请先启动设备));
            } else {
                if (workState.equals("0")) {
                    showSingleDialog(0);
                } else if (workState.equals("30")) {
                    showSingleDialog(30);
                } else {
                    ImRequestValue imRequestValue = new ImRequestValue();
                    imRequestValue.setTransitCmd(data);
                    imRequestValue.setDirection(direction);
                    // tag must be non-null, since callers pass either "" or a single digit.
                    if (!tag.equals("")) {
                        imRequestValue.setTag(tag);
                    }
                    IMSocket.addSendQueue(imRequestValue, controlBean, new ImCallback<Object>() {
                        @Override
                        public void onError(YRErrorCode errorCode) {
                        }

                        @Override
                        public void onSuccess(Object data) {
                        }
                    });
                }
            }
        }

    }

    /**
     * Runs two independent passes over each message. Notices with seq -2, -3 or -4 show the
     * unstable banner, -1 hides it, and any other seq is ignored. Messages for this deviceId then
     * have their value parsed: note "102" updates workState when it is non-empty, and "103" leaves
     * the screen. The method always returns false.
     */
    @Override
    public boolean onReceive(ImMessage<String> msg) {
        if (msg != null) {
            if (msg.getCmd() == PacketUtils.CMD_NOTICE) {
                switch (msg.getSeq()) {
                    case -2:
                    case -3:
                    case -4:
                        mRlNetworkError.setVisibility(View.VISIBLE);
                        textNetwork.setText(getResources().getString(R.string.当前网络不稳定));
                        break;
                    case -1:
                        mRlNetworkError.setVisibility(View.GONE);
                        break;
                }
            }
        }

        if (msg != null) {
            if (msg.getControl() != null && msg.getControl().getTargetId() != null) {
                if (msg.getControl().getTargetId().equals(deviceId)) {
                    String json = msg.getValue();
                    // The JSON in the value is read as an IMValue and assumed non-null for the
                    // getNoteCmd call.
                    IMValue value = mGson.fromJson(json, new TypeToken<IMValue>() {
                    }.getType());
                    if (value.getNoteCmd() != null) {
                        if (value.getNoteCmd().equals("102")) {
                            if (value.getWorkState() != null && !value.getWorkState().equals("")) {
                                workState = value.getWorkState();
                                // Recomputing isStart here keeps the center button's choice
                                // between "100" and "102" in step with the device.
                                if (workState.equals("1") || workState.equals("4")) {
                                    isStart = true;
                                } else {
                                    isStart = false;
                                }
                            }
                        } else if (value.getNoteCmd().equals("103")) {
                            getFragmentManager().popBackStack();
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The receiver is registered on the activity for CONNECTIVITY_ACTION. NETWORK_NONE shows the
     * no-network banner and any other code hides it.
     */
    private void initNetWork() {
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkStatusReceiver();
        getActivity().registerReceiver(networkChangeReceiver, intentFilter);
        networkChangeReceiver.setOnNetworkListener(new NetworkStatusReceiver.onNetWorkListener() {
            @Override
            public void onNetwork(int code) {
                if (code == NetworkStatusReceiver.NETWORK_NONE) {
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
        IMSocket.removeNoticeLing(this);
        // Matches the registration in initNetWork, so each created view registers and unregisters
        // exactly once.
        getActivity().unregisterReceiver(networkChangeReceiver);
        if (mNetworkToastDisposable != null) {
            mNetworkToastDisposable.dispose();
        }
        // A pad still held gets no release once unbind drops the touch listeners, so its repeat
        // stops here.
        unSubscribe();
        // Runs last, because after unbind the bound view fields are null.
        unbinder.unbind();
    }

    private void setNetworkErrorToast(boolean show) {
        if (show) {
            mRlNetworkError.setVisibility(View.VISIBLE);
            textNetwork.setText(getResources().getString(R.string.当前网络不稳定操作有可能延迟));
        } else {
            mRlNetworkError.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is created once and reused. Types 0 and 30 each pick their own message resource
     * and any other type picks a third, but only 0 and 30 are passed in this class.
     */
    private void showSingleDialog(int type) {
        if (mSelectDialog == null) {
            mSelectDialog = new SelectDialog(getActivity(), 0.8f);
        }
        mSelectDialog.show();
        if (type == 0) {
            mSelectDialog.setinistView(getResources().getString(R.string.当前机器人已离线请确认机器人连接是否正常));
        } else if (type == 30) {
            mSelectDialog.setinistView(getResources().getString(R.string.更新中));
        } else{
            mSelectDialog.setinistView(getResources().getString(R.string.请安装水箱后再使用擦洗模式));
        }
        mSelectDialog.setRightViewText(getResources().getString(R.string.确认));
        mSelectDialog.setSinleButton(true);
        // The listener is replaced on every show, and confirm only dismisses the dialog.
        mSelectDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {
            @Override
            public void onClick(int which) {
                if (which == SelectDialog.DIALOG_CONFIRM) {
                    mSelectDialog.dismiss();
                }
            }
        });
    }
}
