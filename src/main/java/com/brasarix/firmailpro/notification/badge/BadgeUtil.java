package com.brasarix.firmailpro.notification.badge;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.brasarix.firmailpro.notification.RomUtils;

/**
 * Sets the app's launcher badge the way the launcher of the ROM takes it: MIUI through its message
 * broadcast, Huawei through its launcher provider, Oppo through its unsettled-event broadcast, any
 * other launcher through the common BADGE_COUNT_UPDATE broadcast.
 */
public class BadgeUtil {

    /**
     * count is the app's whole badge. The app passes no notification, so notification, notifyId and
     * thisNotifyCount are not used.
     */
    public static void sendBadgeNotification(String launcherClassName, String packageName, Notification notification,
                                             int notifyId, Context context, int thisNotifyCount, int count) {
        try {
            if (RomUtils.isMiuiRom()) {
                Intent intent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
                intent.putExtra("android.intent.extra.update_application_component_name", packageName + "/" + launcherClassName);
                intent.putExtra("android.intent.extra.update_application_message_text", count > 0 ? String.valueOf(count) : "");
                context.sendBroadcast(intent);
            } else if (RomUtils.isHuaweiRom()) {
                Bundle extra = new Bundle();
                extra.putString("package", packageName);
                extra.putString("class", launcherClassName);
                extra.putInt("badgenumber", count);
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
            } else if (RomUtils.isOppo()) {
                Intent intent = new Intent("com.oppo.unsettledevent");
                intent.putExtra("pakeageName", packageName);
                intent.putExtra("number", count);
                intent.putExtra("upgradeNumber", count);
                context.sendBroadcast(intent);
            } else {
                Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intent.putExtra("badge_count", count);
                intent.putExtra("badge_count_package_name", packageName);
                intent.putExtra("badge_count_class_name", launcherClassName);
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            Log.e("BadgeUtil", "sendBadgeNotification", e);
        }
    }
}
