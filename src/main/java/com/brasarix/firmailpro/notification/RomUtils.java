package com.brasarix.firmailpro.notification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

/**
 * Tells the vendor ROM from its system properties and Build fields, and finds the app's launcher
 * activity.
 */
public class RomUtils {
    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_OPPO_ROM_VERSION = "ro.build.version.opporom";

    public static boolean isHuaweiRom() {
        return !TextUtils.isEmpty(getSystemProperty(KEY_EMUI_VERSION))
                || "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMiuiRom() {
        return !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_NAME));
    }

    public static boolean isOppo() {
        return !TextUtils.isEmpty(getSystemProperty(KEY_OPPO_ROM_VERSION))
                || "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The class name of the activity that the launcher starts for this app, or null when it has none.
     */
    public static String getLauncherClassName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfos.isEmpty()) {
            return null;
        }
        return resolveInfos.get(0).activityInfo.name;
    }

    // android.os.SystemProperties is hidden from the SDK, so it is reached by reflection.
    private static String getSystemProperty(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            return (String) systemProperties.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Exception e) {
            Log.e("RomUtils", "getSystemProperty " + key, e);
            return "";
        }
    }
}
