/*
 * Reads the video address from the launch intent and hands it to a VideoView with a
 * MediaController for on-screen controls. When the address is empty, the screen finishes before
 * the view is looked up. onDestroy stops playback only when the view was set, which covers that
 * early exit.
 */
package com.renvazo.renvazo.module.adddevice.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.module.common.activity.BaseActivity;
import com.renvazo.renvazo.ui.BLToolbar;

/**
 * Plays a help video (how to reset the robot, how to enter the Wi-Fi) from its URL. Without a URL
 * it says there is no video and closes.
 */
public class VideoActivity extends BaseActivity {
    private static final String KEY_VIDEO_URL = "videoUrl";

    private VideoView videoView;

    public static void launch(Context context, String videoUrl) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(KEY_VIDEO_URL, videoUrl);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BLToolbar tbTool = findViewById(R.id.tb_tool);
        initToolbar(tbTool);
        tbTool.setCenterTitle(getString(R.string.帮助视频));
        String videoUrl = getIntent().getStringExtra(KEY_VIDEO_URL);
        // TextUtils.isEmpty treats null and "" alike, so either one skips playback.
        if (TextUtils.isEmpty(videoUrl)) {
            showToast(getString(R.string.暂无视频));
            finish();
            // Returning keeps the rest of onCreate from running after finish(), which leaves
            // videoView null.
            return;
        }
        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // Uri.parse does not check the address, so a malformed URL only fails when playback is
        // attempted.
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is null when onCreate returned early because there was no URL.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
