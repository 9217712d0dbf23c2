/*
 * Shows one question page in a web view. launch passes the page link as the "qUrl" extra, and
 * initView sets up the toolbar and web settings before loading that link through
 * YouRenSdkUtil.loadWebHeadUrl. Links tapped inside the page stay in this web view when they are
 * http or https, and other links are handed to another app.
 */
package com.renvazo.renvazo.module.mycenter.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.ui.BLToolbar;
import com.renvazo.renvazo.utils.YouRenSdkUtil;
import com.renvazo.renvazo.widget.ProgressWebView;

public class FeedQuestinInfoActivity extends BaseActivity{
    @BindView(R.id.tb_tool)
    BLToolbar tbTool;
    @BindView(R.id.webView)
    ProgressWebView webView;
    String qUrl;

    public static void launch(Context context,String Url) {
        Intent intent = new Intent(context, FeedQuestinInfoActivity.class);
        intent.putExtra("qUrl",Url);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initView();

    }

    private void initView() {
        initToolbar(tbTool);
        tbTool.setTitle(getResources().getString(R.string.空));
        // Null if the activity was started without the extra, or if the caller passed a null link.
        qUrl = getIntent().getStringExtra("qUrl");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Replaces the whole user agent string instead of adding to the default one.
        settings.setUserAgentString("blapp");
        webView.getSettings().setBuiltInZoomControls(false);
        //设置https与http混合加载问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Applied only on API 21 and later, where this setting exists; http content inside an
            // https page is then blocked.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        YouRenSdkUtil.loadWebHeadUrl(webView, qUrl); // 加载服务端的WEB页面
        webView.setWebViewClient(new WebViewClient(){
            //重写shouldOverrideUrlLoading方法,使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //如果 return false, 说明没有处理, 需要 WebView 自己处理
                //如果 return true, 说明已经自行处理了
                if(url == null){
                    return false ;
                }

                try{
                    // A link with any other scheme opens through the system; the browsable
                    // category, with no component and no selector, lets only activities that
                    // accept browsable links handle it.
                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,	Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    }
                    // Web links are loaded through the same helper as the first page, and
                    // returning true stops the web view from also loading the link itself.
                    YouRenSdkUtil.loadWebHeadUrl(view, url);

                    return true;
                }catch(Exception e){
                    // No app takes the link: the page stays as it is.
                    return true;
                }
            }


        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
