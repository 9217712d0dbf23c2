package com.renvazo.renvazo.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.renvazo.renvazo.R;

/**
 * Status-bar notifications for robot pushes received while the app is in the background: a fault
 * (type "1"), a scheduled clean that started ("2") or ended ("3"). Tapping one sends
 * BaoLeApplication.STATUS_BAR_COVER_CLICK_ACTION with the push's extras, which the application's
 * onClickReceiver turns into the right screen.
 */
public class BaoLeNotification {

    private static final String CHANNEL_ID = "robot_push";

    private static int notificationId = 1;

    public static void showNotificationMsg(String noteCmd, String pushMsg, String type, String deviceId, String authCode,
                                           String deviceIp, String devicePort, String errorCode, String errorCodeId, String clearId) {
        Context context = BaoLeApplication.getInstance();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }

        Intent intent = new Intent(BaoLeApplication.STATUS_BAR_COVER_CLICK_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("noteCmd", noteCmd);
        intent.putExtra("type", type);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("authCode", authCode);
        intent.putExtra("deviceIp", deviceIp);
        intent.putExtra("devicePort", devicePort);
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("errorCodeId", errorCodeId);
        intent.putExtra("clearId", clearId);

        // Each notification has its own id and request code, so the extras of one tap never
        // replace those of another.
        int id = notificationId++;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.login_ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(pushMsg)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(pushMsg))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
