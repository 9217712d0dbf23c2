package com.renvazo.renvazo.module.imsocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvazo.renvazo.module.imsocket.bean.ImMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Receives the local "YRBoadcast" that IMSocket sends for each push or link notice and hands the
 * message to the YRPushManager listeners (on the main thread).
 */
public class YRBroadcastReceiver extends BroadcastReceiver {
    private final Gson gson = new Gson();

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra(IMSocket.KEY_MESSAGE);
        if (json == null) {
            return;
        }
        ImMessage<String> message = gson.fromJson(json, new TypeToken<ImMessage<String>>() {
        }.getType());
        YRPushManager.getInstance().notice(message);
    }
}
