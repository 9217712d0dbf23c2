/*
 * Shows the latest agreement text fetched through LoginApi in two ways: as HTML in a TextView,
 * where imgGetter loads image tags over the network, and as a page in a WebView. onCreate sets the
 * toolbar title, then starts the request behind a loading dialog before changing strict-mode
 * policies. The callback closes the dialog on success or error. It fills the views only when the
 * title, the content and the publish time are all present.
 */
package com.renvazo.renvazo.module.mycenter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.login.api.LoginApi;
import com.renvazo.renvazo.module.login.bean.Agreement;
import com.renvazo.renvazo.ui.BLToolbar;
import com.renvazo.renvazo.utils.ActivityUtils;
import com.renvazo.renvazo.utils.YRLog;

import java.io.InputStream;
import java.net.URL;

public class DealInfoActivity extends BaseActivity {


    @BindView(R.id.tb_tool)
    BLToolbar tbTool;
    @BindView(R.id.tv_argument_content)//文章内容
            TextView tv_argument_content;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.tv_argument_title)//文章标题
            TextView tv_argument_title;
    private LoadDialog dialog;
    /** The VM policy before struct(), put back when the screen goes. */
    private StrictMode.VmPolicy vmPolicy;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this screen be started from a context that is not an activity.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, DealInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deal_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Runs after the request has started. The VM policy uses penaltyDeath, so a leaked SQLite
        // object kills the process while this screen is open; onDestroy puts the earlier policy back.
        vmPolicy = StrictMode.getVmPolicy();
        struct();
    }

    private void initView() {
        initToolbar(tbTool);
        dialog = new LoadDialog(this);
        tbTool.setTitle(BaoLeApplication.getInstance().getMsg(R.string.隐私政策));
        getAgreement();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        StrictMode.setVmPolicy(vmPolicy);
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void getAgreement() {
        // The loading dialog is shown only while the activity is alive, but the request is sent in
        // either case.
        if (dialog != null && !ActivityUtils.isActivityDestroy(this)) {
            dialog.show();
        }
        LoginApi.getLastAgreement(new YRResultCallback<Agreement>() {
            @Override
            public void onSuccess(ResultCall<Agreement> result) {
                // The dialog is closed before any checks, so a result missing any of the three
                // fields still clears it and leaves the views empty.
                dismissDialog();
                if (null != result) {
                    if (result.getData() != null) {
                        if (null != result.getData().getAgTitle() && null != result.getData().getAgContent() && null != result.getData().getPublishTime()) {
                            tv_argument_title.setText(Html.fromHtml
                                    ("<p style=\\\"white-space: normal; text-align: center;\\\">假装我是一个标题</p>"));

                            String subjectDesc = result.getData().getAgContent();
                            // Windows line breaks are turned into <br /> tags because
                            // Html.fromHtml collapses raw newlines. For example, "a\r\nb" then
                            // shows on two lines.
                            subjectDesc = subjectDesc.replace("\r\n", "<br />");
                            // Wraps the content in a minimal HTML document that declares UTF-8,
                            // for the WebView.
                            String htmlContent = "<html>\n<head>\n" + "<meta http-equiv=Content-Type content=\"text/html;charset=utf-8\">\n" +
                                    "</head>\n<body>" +
                                    result.getData().getAgContent() +
                                    "</body>\n</html>";
                            tv_argument_content.setMovementMethod(ScrollingMovementMethod.getInstance());
                            tv_argument_content.setMovementMethod(LinkMovementMethod.getInstance());
                            // While the text is built, Html.fromHtml calls imgGetter once for each
                            // img tag, passing that tag's src.
                            tv_argument_content.setText(Html.fromHtml(subjectDesc, imgGetter, null));
                            // With a null base URL, the page loads as about:blank, so relative
                            // links and image paths in the content do not resolve.
                            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
                        }
                    }
                }


            }

            @Override
            public void onError(YRErrorCode errInfo) {
                dismissDialog();

            }

        });

    }

    /**
     * Handles a null dialog or one that is already hidden, so both request callbacks can call it.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    //针对图片特别有用
    Html.ImageGetter imgGetter = new Html.ImageGetter() {
        // Fetches the src URL on the calling thread and decodes the stream into a drawable. A
        // malformed URL, an I/O failure or data that cannot be decoded all return null.
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            URL url;
            YRLog.i("RG", "source---?>>>" + source);
            try {
                url = new URL(source);
                YRLog.i("RG", "url---?>>>" + url);
                // try-with-resources closes the stream even when decoding throws.
                try (InputStream in = url.openStream()) {
                    drawable = Drawable.createFromStream(in, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            if (drawable == null) {
                // Not an image: the text is shown without it.
                return null;
            }
            // Html needs the bounds to be set, or the image takes up no space. For example, a
            // 120x80 image gets bounds of 0, 0, 120, 80.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            YRLog.i("RG", "url---?>>>" + url);
            return drawable;
        }
    };

    /**
     * Installs process-wide policies. Disk reads, disk writes and network use on the calling
     * thread are logged, and a leaked SQLite object is logged and ends the process. onDestroy
     * restores only the VM policy; the thread policy set here stays in place.
     */
    public static void struct() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()   // or .detectAll() for all detectable problems
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()

                .penaltyLog()
                .penaltyDeath()
                .build());
    }

}
