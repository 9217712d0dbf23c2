/*
 * Shows a web page for a robot model inside a fragment. newInstance and withArguments store the
 * URL, model and name in the arguments Bundle. onCreateView reads them back, sets the label,
 * configures the WebView and loads the URL through YouRenSdkUtil.loadWebHeadUrl. Subclasses reuse
 * withArguments and the webView field, so they get the same layout and loading behaviour.
 */
package com.renvazo.renvazo.module.login.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.utils.YouRenSdkUtil;

/**
 * One page of the robot manual: the help text web page for a robot model, with the model and name above it.
 */
public class TextUrlFragment extends Fragment {

    /**
     * These keys tie the writes in withArguments to the reads in onCreateView, so a change to one
     * must change both.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_ROBOT_MODEL = "robotModel";
    private static final String KEY_ROBOT_NAME = "robotName";

    /**
     * This is assigned only in onCreateView, so it is null before the view exists. Subclass
     * lifecycle code relies on that order.
     */
    protected WebView webView;

    public static TextUrlFragment newInstance(String url, String robotModel, String robotName) {
        return withArguments(new TextUrlFragment(), url, robotModel, robotName);
    }

    /**
     * The generic type lets a subclass factory return its own type. The framework keeps the
     * arguments Bundle across fragment re-creation, which plain constructor fields would not
     * survive. setArguments must run before the fragment is added.
     */
    static <T extends Fragment> T withArguments(T fragment, String url, String robotModel, String robotName) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(KEY_ROBOT_MODEL, robotModel);
        args.putString(KEY_ROBOT_NAME, robotName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_url, container, false);
        TextView tvRobotName = (TextView) view.findViewById(R.id.tv_robot_name);
        webView = (WebView) view.findViewById(R.id.web_view);

        // This assumes the fragment was built through newInstance; otherwise getArguments()
        // returns null.
        Bundle args = getArguments();
        String robotModel = args.getString(KEY_ROBOT_MODEL);
        String robotName = args.getString(KEY_ROBOT_NAME);
        // A null part becomes empty text: a model "X1" with a null name shows "X1 ", and both null
        // show a single space.
        tvRobotName.setText((robotModel == null ? "" : robotModel) + " " + (robotName == null ? "" : robotName));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // This replaces the whole default user-agent string rather than appending to it.
        settings.setUserAgentString("blapp");
        // setMixedContentMode exists only from API 21, so older devices skip it and keep their
        // default behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Links open inside the page, with the app's headers, rather than in a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                YouRenSdkUtil.loadWebHeadUrl(view, url);
                // Returning true tells the WebView that the app has handled the URL, so the
                // WebView does not load it a second time by itself.
                return true;
            }
        });
        // The first page goes through the same helper as followed links, so every load in the
        // WebView takes the same path.
        YouRenSdkUtil.loadWebHeadUrl(webView, args.getString(KEY_URL));
        return view;
    }
}
