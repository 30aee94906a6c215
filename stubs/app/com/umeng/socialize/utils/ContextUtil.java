// Stand-in for Umeng share's com.umeng.socialize.utils.ContextUtil: the running application's
// package name.
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {
    public static String getPackageName() {
        try {
            // ActivityThread.currentApplication() is the process's Application, hidden from the SDK.
            Context application = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return application.getPackageName();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
