/*
 * Handles the broadcast fired by tapping the notification: it brings MainActivity up and tells
 * JavaScript about the click.
 */
package com.brasarix.firmailpro.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brasarix.firmailpro.MainActivity;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
            Intent newIntent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(newIntent);
            // The emitter has to be filled before sendClickEvent, which skips the event while it
            // is null.
            NotificationModule.initEventEmitter();
            NotificationHelper.sendClickEvent();
        } catch (Exception e) {
            Log.e("onReceive err", e.toString());
        }
    }
}
