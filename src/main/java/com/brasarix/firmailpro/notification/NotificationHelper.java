/*
 * Builds and posts the app's fixed-text notification and relays taps on it. show wires a broadcast
 * PendingIntent to NotificationClickReceiver, creates a channel on Android O and later, and posts
 * under id 1, so each call replaces the previous notification. eventEmitter is static state shared
 * with NotificationModule, which fills it, while sendClickEvent reads it.
 */
package com.brasarix.firmailpro.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.brasarix.firmailpro.R;

public class NotificationHelper {
    public static final String TITLE = "动态";
    public static final String CONTENT = "您有新的动态";
    private static final String CHANNEL_ID = "rc_notification_id";
    public static final String CHANEL_NAME = "消息通道";
    /**
     * Package-private and null until NotificationModule.initEventEmitter sets it.
     */
    static DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter;

    public static void sendClickEvent() {
        if (NotificationHelper.eventEmitter != null) {
            // The event carries no payload; JavaScript only learns that a tap happened.
            NotificationHelper.eventEmitter.emit("firmail-notification-click", null);
        }
    }

    public static void show(Context context) {
        //定义notification行为
        Intent clickIntent = new Intent(context, NotificationClickReceiver.class);
        clickIntent.setAction("notification_clicked");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls instead of
        // creating new ones.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationChannel notificationChannel = null;
        // Notification channels exist only from API 26, so older devices skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(CHANNEL_ID, CHANEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setShowBadge(false);
        }

        Notification notification;

        int smallIcon = R.mipmap.firdrive_logo;
        int largeIcon = R.mipmap.firdrive_logo;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O the builder must name the channel, or the notification is not shown.
            notification = new Notification.Builder(context, CHANNEL_ID)
                    .setContentTitle(TITLE)
                    .setContentText(CONTENT)
                    .setSmallIcon(smallIcon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();
        } else {
            notification = new NotificationCompat.Builder(context)
                    .setContentTitle(TITLE)
                    .setContentText(CONTENT)
                    .setSmallIcon(smallIcon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                    .setContentIntent(pendingIntent)
                    .build();
        }

        // These defaults are added after building; on Android O and later the channel settings
        // control lights, vibration and sound.
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not reset the user's settings for it, so
            // repeated show calls are fine.
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The fixed id 1 makes a new notification replace any earlier one rather than stack.
        notificationManager.notify(1, notification);
    }

    public static void clearNotify(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, not only id 1.
        notificationManager.cancelAll();
    }
}
