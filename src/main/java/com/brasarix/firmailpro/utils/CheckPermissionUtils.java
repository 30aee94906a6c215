package com.brasarix.firmailpro.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Permission checks that also ask the app-ops service, since some ROMs keep a granted permission
 * switched off there.
 */
public class CheckPermissionUtils {

  /**
   * True when every permission in perms is granted and the app op (e.g. "android:camera") is
   * allowed for this app.
   */
  public static boolean checkPerm(Context context, String[] perms, String op) {
    if (!EasyPermissions.hasPermissions(context, perms)) {
      return false;
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return true;
    }
    AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
    return appOps.checkOpNoThrow(op, Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
  }
}
