/*
 * Turns a reminder broadcast into a posted notification. onReceive reads the id, title and message
 * extras. On Android O and later it first registers a high-importance channel named after the id
 * through createChannel. It then builds a big-text notification whose tap opens RootActivity with
 * the same id, and posts it under that id. A second broadcast with the same id therefore replaces
 * the earlier notification rather than adding another.
 */
package com.ou.wordtree.managers.remind;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ou.wordtree.R;
import com.ou.wordtree.root.RootActivity;

public class RemindReceiver extends BroadcastReceiver {
    private void createChannel(Context context, NotificationManager notificationManager, String channelId, String channelDescription) {
        NotificationChannel channel = new NotificationChannel(channelId, channelDescription, NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setLightColor(Color.RED);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setShowBadge(true);
        channel.setBypassDnd(true);
        // Android reads this pattern as wait 100 ms, vibrate 200 ms, pause 300 ms, then vibrate
        // 400 ms.
        channel.setVibrationPattern(new long[]{100,200,300,400});
        notificationManager.createNotificationChannel(channel);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing id falls back to 0, so all such reminders share channel "0" and replace one
        // another.
        int id = intent.getIntExtra("Remind.kNotification.id", 0);
        String title = intent.getStringExtra("Remind.kNotification.title");
        String msg = intent.getStringExtra("Remind.kNotification.msg");

        // the notification id doubles as the channel id
        String channelId = id + "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelDescription = context.getString(R.string.review_app_re);
            createChannel(context, manager, channelId, channelDescription);
        }
        Intent notifyIntent = new Intent(context, RootActivity.class);
        notifyIntent.putExtra("Remind.kNotification.id", id);
        // The id is also the request code, so each reminder id keeps its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one with that id.
        PendingIntent pending = PendingIntent.getActivity(context, id, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(msg);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(R.drawable.general_icon_notify)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .setStyle(bigTextStyle);
        Notification notification = builder.build();
        manager.notify(id, notification);
    }
}
