package com.renvazo.renvazo.module.login.fragment;

/**
 * One page of the robot manual: the help video web page for a robot model, with the model and name above it.
 * The page pauses with the fragment, so a playing video stops when the user leaves.
 */
public class VideoUrlFragment extends TextUrlFragment {

    public static VideoUrlFragment newInstance(String url, String robotModel, String robotName) {
        return withArguments(new VideoUrlFragment(), url, robotModel, robotName);
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
    }
}
