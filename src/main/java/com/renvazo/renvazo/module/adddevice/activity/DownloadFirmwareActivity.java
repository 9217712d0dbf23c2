/*
 * Downloads robot firmware over HTTP or pushes an upgrade order to the robot over UDP, depending
 * on the "type" extra. Type "1" waits for the update tap, fetches every URL in versionData in
 * parallel into the firmware directory, then opens ResetDeviceActivity. Type "2" starts at once:
 * it starts HttpService, sends the robot one UDP datagram built from the phone's IP and the
 * firmware name saved by an earlier download, and reads the robot's replies on the UI thread
 * through mHandler. In both modes the 10-second timer mc shows the failure screen if the page is
 * still open when it runs out. isDownloading blocks the back key while work is under way.
 */
package com.renvazo.renvazo.module.adddevice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.module.deviceinfor.bean.UpdateUrl;
import com.renvazo.renvazo.module.deviceinfor.bean.VersionData;
import com.renvazo.renvazo.okhttp.util.OkUtils;
import com.renvazo.renvazo.server.HttpService;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.GlideUtils;
import com.renvazo.renvazo.utils.NotificationsUtil;
import com.renvazo.renvazo.utils.YRLog;
import com.renvazo.renvazo.utils.YouRenSdkUtil;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.reactivex.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okio.BufferedSink;
import okio.Okio;

/**
 * Its fields are read and written by the UI thread, by the OkHttp callbacks in downloadFile and by
 * the two UDP threads.
 */
public class DownloadFirmwareActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_notice)
    ImageView iv_notice;
    @BindView(R.id.iv_gif)
    ImageView iv_gif;
    @BindView(R.id.iv_fail)
    ImageView iv_fail;
    @BindView(R.id.tv_loading_show)
    TextView tv_loading_show;
    @BindView(R.id.tv_version)
    TextView tv_version;
    @BindView(R.id.tv_new_version)
    TextView tv_new_version;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.tv_update)
    TextView tv_update;
    @BindView(R.id.tv_retry)
    TextView tv_retry;
    @BindView(R.id.iv_error)
    ImageView iv_error;
    @BindView(R.id.tv_error)
    TextView tv_error;
    /**
     * Holds the download URLs; its size is the number of successful downloads that downloadFile
     * waits for before it moves on.
     */
    private ArrayList<String> firmList;
    /**
     * While true, onKeyDown swallows the back key without closing the page.
     */
    private boolean isDownloading=false;
    String type="";
    // The parts download on OkHttp's threads at once, so the count of finished ones is atomic.
    final AtomicInteger firmCount = new AtomicInteger();
    private String robotId="";
    private String robotModel="";
    private String TAG="固件升级页面";
    /**
     * Integer.getInteger reads the system property "renvazo.robot.port" and uses 12002 when it is
     * absent or not a number.
     */
    int sentPort = Integer.getInteger("renvazo.robot.port", 12002);
    /**
     * Robot host the upgrade datagram goes to, taken from a system property with a built-in
     * default.
     */
    private String sentIp = System.getProperty("renvazo.robot.host", "192.168.4.1");
    /**
     * Phone address placed in the upgrade URL that UdpSendThread sends to the robot.
     */
    private String localIp = "";
    UdpReceiveThread udpReceiveThread;
    UdpSendThread udpSendThread;
    private InetAddress addressRecive;
    private String firmName="";
    private String modeName = "wifi";
    private boolean isUpdateSucess = false;//表示升级成功后，网络状态的监听不进行处理
    String gifUrl="file:///android_asset/loading.gif";

    /**
     * Starts download mode: type "1" plus versionData serialized in the extras, which the update
     * click later reads. FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the
     * page.
     */
    public static void launch(Context context, VersionData versionData, String robotId, String robotModel) {
        Intent intent = new Intent(context, DownloadFirmwareActivity.class);
        intent.putExtra("type", "1");
        intent.putExtra("robotId", robotId);
        intent.putExtra("robotModel", robotModel);
        Bundle bundle = new Bundle();
        bundle.putSerializable("versionData", versionData);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts the page with the caller's type and no versionData, so no URL list is available to
     * the update click.
     */
    public static void launch(Context context, String robotId, String robotModel, String type) {
        YRLog.e("固件升级 页面跳转", "点击关闭销毁页面 ");
        Intent intent = new Intent(context, DownloadFirmwareActivity.class);
        intent.putExtra("robotId", robotId);
        intent.putExtra("robotModel", robotModel);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_firmware;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMyView();
    }

    /**
     * One timer shared by both modes; doDown, the retry button and type "2" startup each start it
     * again, which restarts the full 10 seconds.
     */
    MyCount mc;


    /**
     * Reads the extras and sets up shared state. Type "1" only records softName and waits for a
     * tap. Type "2" switches the UI to the updating state and starts the UDP exchange at once.
     */
    public void initMyView() {
        YRLog.e("进入固件下载页面", "===进入固件下载页面==");
        type = getIntent().getStringExtra("type");
        firmList = getIntent().getStringArrayListExtra("firmware");
        robotModel = getIntent().getStringExtra("robotModel");
        robotId = getIntent().getStringExtra("robotId");
        GlideUtils.loadGif(this,iv_gif,gifUrl);

        localIp = YouRenSdkUtil.getIPAddress(this);
        YRLog.e("获取手机的ip=", localIp);
        // Replaces whatever the "firmware" extra held with an empty list, so entries come only
        // from versionData in the update click.
        firmList = new ArrayList<>();
        // 10,000 ms in total with 1,000 ms ticks; onTick does nothing, so only onFinish matters.
        mc = new MyCount(10 * 1000, 1000);
        String version = YouRenPreferences.getSoftVer(this);
        if (!TextUtils.isEmpty(version)) {
            tv_version.setText("v " + version);
        }

        YRLog.e("取出保存的版本号version=", version);
        //判断是升级还是下载
        if (type.equals("1")) {//下载

            Bundle bundle = getIntent().getExtras();
            VersionData versionData = null;
            try {
                // A missing or wrong extra throws here and is caught, so the page still opens,
                // with only the default modeName.
                versionData = (VersionData) bundle.getSerializable("versionData");

                if (versionData.getSoftName() != null) {//获取softName
                    modeName = versionData.getSoftName();
                    YouRenPreferences.saveModelName(versionData.getSoftName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type.equals("2")) {//更新
            isDownloading = true;
            iv_close.setVisibility(View.GONE);
            tv_new_version.setVisibility(View.GONE);
            tv_loading_show.setVisibility(View.VISIBLE);
            tv_loading_show.setText(BaoLeApplication.getInstance().getMsg(R.string.更新中));
            tv_loading_show.setTextColor(getResources().getColor(R.color.black_word));
            tv_update.setVisibility(View.GONE);
            tv_retry.setVisibility(View.GONE);
            iv_gif.setVisibility(View.VISIBLE);
            iv_fail.setVisibility(View.GONE);
            modeName = YouRenPreferences.getModelName();
            startService(new Intent(DownloadFirmwareActivity.this,
                    HttpService.class));//开启服务
            // This is the name downloadFile saved, with the _1.bin/_2.bin suffix already removed;
            // it becomes the path in the upgrade URL.
            firmName = YouRenPreferences.getFirmwareName();
            // Both threads use the application's single UDP socket, so replies to the datagram
            // sent here arrive on the receiving thread.
            udpReceiveThread = new UdpReceiveThread();
            udpSendThread = new UdpSendThread();
            udpReceiveThread.start();//开启接收的线程
            udpSendThread.start();//开启发送的线程
            mc.start();


        }


    }

    @OnClick({R.id.iv_close, R.id.tv_retry, R.id.tv_update,R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {

            // Hides the update button once it is tapped, so the list is normally filled only once;
            // a second fill would double the entries and the count that downloadFile waits for.
            case R.id.tv_update://点击更新，
                iv_close.setVisibility(View.GONE);
                tv_new_version.setVisibility(View.GONE);
                tv_loading_show.setVisibility(View.VISIBLE);
                tv_update.setVisibility(View.GONE);
                iv_gif.setVisibility(View.VISIBLE);
                iv_fail.setVisibility(View.GONE);
                isDownloading = true;
                Bundle bundle = getIntent().getExtras();

                VersionData versionData = null;
                try {
                    versionData = (VersionData) bundle.getSerializable("versionData");
                    if (versionData.getSoftName() != null) {//获取softName
                        modeName = versionData.getSoftName();
                        YouRenPreferences.saveModelName(versionData.getSoftName());

                    }

                    if (versionData.getUpdateUrls() != null) {//获取下载地址

                        List<UpdateUrl> updateUrlList = versionData.getUpdateUrls();

                        YRLog.e("测试firmList", firmList + "");
                        YRLog.e("测试updateUrlList=", updateUrlList.size() + "");
                        for (UpdateUrl updateUrl : updateUrlList) {
                            YRLog.e("测试updateUrl.getUrl()", updateUrl.getUrl() + "");
                            firmList.add(updateUrl.getUrl());
                        }
                    }

                    // Sits inside the try, so an exception thrown while reading versionData skips
                    // the download entirely.
                    doDown();


                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.iv_close:
                YRLog.e(TAG, "点击关闭销毁页面 ");
                finish();
                break;
            // Type "1" downloads the existing firmList again. Type "2" only sends the datagram
            // again and reuses the receive thread started in initMyView.
            case R.id.tv_retry://重试
                if (type.equals("1")) {
                    //下载

                    isDownloading = true;
                    iv_close.setVisibility(View.GONE);
                    tv_new_version.setVisibility(View.GONE);
                    tv_loading_show.setVisibility(View.VISIBLE);
                    tv_loading_show.setText(BaoLeApplication.getInstance().getMsg(R.string.Downloading));
                    tv_loading_show.setTextColor(getResources().getColor(R.color.black_word));
                    tv_update.setVisibility(View.GONE);
                    tv_retry.setVisibility(View.GONE);
                    iv_gif.setVisibility(View.VISIBLE);
                    iv_fail.setVisibility(View.GONE);
                    iv_notice.setVisibility(View.VISIBLE);
                    iv_error.setVisibility(View.GONE);
                    tv_error.setVisibility(View.GONE);
                    doDown();
                } else if (type.equals("2")) {
                    // A send thread stops after one datagram and a Thread cannot be started twice,
                    // so each retry needs a new one.
                    new UdpSendThread().start();//开启发送的线程
                    mc.start();
                    iv_close.setVisibility(View.GONE);
                    tv_new_version.setVisibility(View.GONE);
                    tv_loading_show.setVisibility(View.VISIBLE);
                    tv_loading_show.setText(BaoLeApplication.getInstance().getMsg(R.string.更新中));
                    tv_loading_show.setTextColor(getResources().getColor(R.color.black_word));
                    tv_update.setVisibility(View.GONE);
                    tv_retry.setVisibility(View.GONE);
                    iv_gif.setVisibility(View.VISIBLE);
                    iv_fail.setVisibility(View.GONE);
                    iv_notice.setVisibility(View.VISIBLE);
                    iv_error.setVisibility(View.GONE);
                    tv_error.setVisibility(View.GONE);
                }


                YRLog.e("重试", "===重试==");
                break;
        }
    }

    /**
     * For type "2", closing the shared UDP socket makes the blocked receive() in UdpReceiveThread
     * throw, which breaks its loop and ends the thread.
     */
    @Override
    protected void onDestroy() {
        if (type.equals("2")) {
            YRLog.e(TAG, "关闭HttpService服务 ");
            stopService(new Intent(DownloadFirmwareActivity.this,
                    HttpService.class));

            BaoLeApplication.getInstance().getUdpSocket().close();

        }
        // Cancelling stops onFinish from showing failure or sending a broadcast after the page is
        // gone.
        if (mc != null) {
            mc.cancel();
        }


        super.onDestroy();
    }

    /***
     * 下载方法
     * 文件名优先取响应头 Content-Disposition 中的 filename，没有时取 url 的最后一段
     */
    private void downloadFile(String url) {
        // Each call makes its own client and queues the request without waiting, so doDown's loop
        // starts every download at once; both callbacks run on OkHttp worker threads, not the UI
        // thread.
        OkHttpClient client = new OkHttpClient();

        // 初始化 okHttpClient
        OkUtils.initOkHttp(client);

        final long startTime = System.currentTimeMillis();
        YRLog.i("DOWNLOAD", "startTime="+startTime);

        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
                YRLog.e("DOWNLOAD", "download failed");
                // View changes must run on the main looper, so the failure screen is posted there.
                // One failed part does not cancel the others.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        iv_close.setVisibility(View.VISIBLE);
                        tv_new_version.setVisibility(View.GONE);
                        tv_loading_show.setVisibility(View.VISIBLE);
                        tv_loading_show.setText(BaoLeApplication.getInstance().getMsg(R.string.下载失败));
                        tv_loading_show.setTextColor(getResources().getColor(R.color.fail_red));
                        tv_update.setVisibility(View.GONE);
                        tv_retry.setVisibility(View.VISIBLE);
                        iv_gif.setVisibility(View.GONE);
                        iv_fail.setVisibility(View.VISIBLE);
                        iv_notice.setVisibility(View.GONE);
                        iv_error.setVisibility(View.VISIBLE);
                        tv_error.setVisibility(View.VISIBLE);
                    }
                });
                isDownloading = false;
            }

            @Override
            public void onResponse(Response response) throws IOException {



                String fileName = "";

                BufferedSink sink = null;
                try {
                    // A non-2xx status is turned into an exception so it falls into the catch
                    // below. That catch only logs, so the screen changes only when the timer runs
                    // out.
                    if (!response.isSuccessful()) {
                        throw new IOException("Download failed: HTTP " + response.code());
                    }
                    // Keeps what follows the last "=", with quotes removed, e.g. attachment;
                    // filename="fw_1.bin" gives fw_1.bin. If several headers match, the last one
                    // wins.
                    for (String name : response.headers().values("Content-Disposition")) {
                        if (name.contains("filename")) {
                            fileName = name.substring(name.lastIndexOf("=")+1).replace("\"","");
                        }
                        YRLog.e("响应头name=",name);

                    }
                    // Falls back to the last path segment, e.g. a URL ending in /files/fw_2.bin
                    // gives fw_2.bin.
                    if (TextUtils.isEmpty(fileName)) {
                        fileName = url.substring(url.lastIndexOf("/") + 1);
                    }
                    YRLog.e("响应头filename=",fileName);

                    //分包的固件去掉 _1.bin / _2.bin 后缀，得到固件名
                    String text = fileName.replace("_1.bin","").replace("_2.bin","");

                    File filedir = new File(BaoLeApplication.firpath());
                    filedir.mkdirs();
                    String fullPath = BaoLeApplication.firpath();
                    File newFile = new File(fullPath, fileName);
                    // The name comes from the server, so a value such as ../x.bin that resolves
                    // outside the firmware directory is refused before anything is written.
                    if (!isInsideDir(filedir, newFile)) {
                        throw new IOException("Invalid file name: " + fileName);
                    }
                    // writeAll streams the whole body to the file; the finally block closes the
                    // sink again if an exception cut the write short.
                    sink = Okio.buffer(Okio.sink(newFile));
                    sink.writeAll(response.body().source());
                    sink.close();
                    YRLog.e("响应头fileBin=", text);
                    // Every part overwrites the same preference; fw_1.bin and fw_2.bin both reduce
                    // to fw, so the last part to finish sets it.
                    YouRenPreferences.saveFirmwareName(text);
                    YRLog.e("DOWNLOAD 路径", fullPath + "");


                    YRLog.e("DOWNLOAD","download success");
                    YRLog.e("DOWNLOAD", "totalTime="+(System.currentTimeMillis()-startTime));
                    // incrementAndGet makes exactly one callback see the final count. With two
                    // URLs, the first success gets 1 and does nothing; the second gets 2 and goes
                    // on. A failed part never adds to the count, so the step after a failure is
                    // left to the timer.
                    if (firmCount.incrementAndGet() == firmList.size()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                NotificationsUtil.newShow(DownloadFirmwareActivity.this,BaoLeApplication.getInstance().getMsg(R.string.下载成功));
                            }
                        });
                        isDownloading = false;
                        // Runs on the OkHttp thread; the toast is posted to the main looper, but
                        // the next activity is launched and this one finished straight from here.
                        ResetDeviceActivity.launch(DownloadFirmwareActivity.this, robotId, robotModel);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    YRLog.e("DOWNLOAD", "download failed");
                } finally {
                    if(sink != null) {
                        sink.close();
                    }
                }

            }
        });
    }


    /**
     * Canonical paths resolve "..", ".", and symbolic links before the prefix test is done.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        // The trailing separator keeps a sibling such as /data/fw2/x.bin from matching the base
        // /data/fw.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }


    /**
     * The timer starts before any request is queued; with an empty firmList nothing is fetched and
     * the failure screen appears after 10 seconds.
     */
    public void doDown() {
        mc.start();
        // The count goes back to zero before the requests start, so a retry does not add to the
        // previous run's total.
        firmCount.set(0);


        for (String url : firmList) {
            downloadFile(url);
        }
    }


    // 拦截返回键，下载中不允许退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true even when nothing is finished consumes the key, so super never gets the
        // chance to close the page during a download.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            YRLog.e("点击了返回事件", "点击了返回事件");
            if (!isDownloading) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //自定义计时器
    class MyCount extends CountDownTimer {


        /**
         * Takes the total time and tick interval in milliseconds, passed straight to
         * CountDownTimer.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void onFinish() {//计时完毕时触发
            //如果到时间没有下载或则软件下载，则显示下载失败，如果重试，继续走该方法
            mc.cancel();
            // The timer runs out after 10 seconds whatever the progress, since nothing here checks
            // firmCount; type "1" then shows the download-failed state with retry.
            if (type.equals("1")) {
                iv_close.setVisibility(View.VISIBLE);
                tv_new_version.setVisibility(View.GONE);
                tv_loading_show.setVisibility(View.VISIBLE);
                tv_loading_show.setText(BaoLeApplication.getInstance().getMsg(R.string.下载失败));
                tv_loading_show.setTextColor(getResources().getColor(R.color.fail_red));
                tv_update.setVisibility(View.GONE);
                tv_retry.setVisibility(View.VISIBLE);
                iv_gif.setVisibility(View.GONE);
                iv_fail.setVisibility(View.VISIBLE);
                iv_notice.setVisibility(View.GONE);
                iv_error.setVisibility(View.VISIBLE);
                tv_error.setVisibility(View.VISIBLE);
            } else if (type.equals("2")) {
                iv_close.setVisibility(View.VISIBLE);
                tv_new_version.setVisibility(View.GONE);
                tv_loading_show.setVisibility(View.VISIBLE);
                tv_loading_show.setText(BaoLeApplication.getInstance().getMsg(R.string.更新失败));
                tv_loading_show.setTextColor(getResources().getColor(R.color.fail_red));
                tv_update.setVisibility(View.GONE);
                tv_retry.setVisibility(View.VISIBLE);
                iv_gif.setVisibility(View.GONE);
                iv_fail.setVisibility(View.VISIBLE);
                iv_notice.setVisibility(View.GONE);
                iv_error.setVisibility(View.VISIBLE);
                tv_error.setVisibility(View.VISIBLE);

                // A timeout in type "2" sends the same type "2" broadcast as an upgrade:FAIL reply
                // from the robot.
                Intent intent = new Intent();
                intent.setAction(BoLoUtils.PEIWANG_UPDATE);
                intent.putExtra("type", "2");
                sendBroadcast(intent);
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }



    /**
     * A Handler built without a Looper binds to the thread that creates the activity, so
     * handleMessage runs on the UI thread and can change views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // obj is always the String that UdpReceiveThread decoded from a datagram.
            String result = (String) msg.obj;

            if (!TextUtils.isEmpty(result)) {

                YRLog.e("收到的数据是result=", result);
                // Substring matching, so text around the keyword is ignored. Success sends the
                // broadcast with type "1" and closes the page; upgrade:start is ignored, so the
                // timer keeps running.
                if (result.contains("upgrade:OK")) {
                    //发送更新成功
                    isUpdateSucess = true;
                    NotificationsUtil.newShow(DownloadFirmwareActivity.this, BaoLeApplication.getInstance().getMsg(R.string.升级成功));
                    Intent intent = new Intent();
                    intent.setAction(BoLoUtils.PEIWANG_UPDATE);
                    intent.putExtra("type", "1");
                    sendBroadcast(intent);
                    finish();
                    mc.cancel();

                } else if (result.contains("upgrade:FAIL")) {

                    // Resetting the flag lets the back key close the page again once the failure
                    // screen is shown.
                    isDownloading = false;
                    mc.cancel();
                    iv_close.setVisibility(View.VISIBLE);
                    tv_new_version.setVisibility(View.GONE);
                    tv_loading_show.setVisibility(View.VISIBLE);
                    tv_loading_show.setText(BaoLeApplication.getInstance().getMsg(R.string.更新失败));
                    tv_loading_show.setTextColor(getResources().getColor(R.color.fail_red));
                    tv_update.setVisibility(View.GONE);
                    tv_retry.setVisibility(View.VISIBLE);
                    iv_gif.setVisibility(View.GONE);
                    iv_fail.setVisibility(View.VISIBLE);
                    iv_notice.setVisibility(View.GONE);
                    iv_error.setVisibility(View.VISIBLE);
                    tv_error.setVisibility(View.VISIBLE);

                    Intent intent = new Intent();
                    intent.setAction(BoLoUtils.PEIWANG_UPDATE);
                    intent.putExtra("type", "2");
                    sendBroadcast(intent);
                } else if (result.contains("upgrade:start")) {

                }
            }

        }
    };

    /**
     * Sends one datagram and ends. An error is only printed, and the timer then shows the failure.
     */
    public class UdpSendThread extends Thread {//发送版本通知信息
        private int count = 0;

        @Override
        public void run() {//开启发送的线程
            try {

                YRLog.e(TAG, sentPort + "");
                YRLog.e(TAG, sentIp + "");
                // May do a DNS lookup, which is why this runs on a worker thread and not the UI
                // thread.
                InetAddress host = InetAddress.getByName(sentIp);

                InetAddress.getLocalHost().getHostAddress();

                YRLog.e(TAG, sentPort + InetAddress.getLocalHost().getHostAddress());
                //发送发送固件下载链接 upgrade:xxxxx
                String data = "upgrade:http://" + localIp +
                        ":" + Integer.getInteger("renvazo.phone.port", 8080) + "/" + firmName + "\n";

                byte[] sendData = data.getBytes();
                DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, host, sentPort);
                //发送请求消息
                BaoLeApplication.getInstance().getUdpSocket().send(sendPacket);

                YRLog.e(TAG, "发送成功，data: " + data);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reads robot replies until the socket fails or is closed, and passes each one to mHandler.
     */
    public class UdpReceiveThread extends Thread {
        @Override
        public void run() {
            // isAlive() is always true inside the running thread, so the loop ends only through
            // the break in the catch.
            while (isAlive()) {
                try {
                    // Waits one second before each read; datagrams that arrive meanwhile wait in
                    // the socket's buffer.
                    sleep(1000);
                    // A 1024-byte buffer; under DatagramSocket rules, any longer datagram is cut
                    // off at 1024 bytes.
                    byte data[] = new byte[1024];
                    DatagramPacket packet = new DatagramPacket(data, data.length);
                    BaoLeApplication.getInstance().getUdpSocket().receive(packet);
                    // Decodes only the received length with the default charset, so old bytes past
                    // that length are not included.
                    String result = new String(packet.getData(), packet.getOffset(), packet.getLength());
                    YRLog.e(TAG, "UDP result: " + result);
                    YRLog.e(TAG, "UDP 接收到的消息端口号portt: " + packet.getPort());
                    Message message = new Message();
                    message.obj = result;
                    // Passes the text to the UI thread, where handleMessage acts on the upgrade
                    // keywords.
                    mHandler.sendMessage(message);


                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

    }


}
