// Stand-in for the TxtReader library's settings (TxtReader is served by no registry): flags in SharedPreferences.
package com.bifan.txtreaderlib.main;

import android.content.Context;
import android.content.SharedPreferences;

public class TxtConfig {
    private static final String PREFS = "TxtReaderConfig";
    private static final String SHOW_SPECIAL_CHAR = "isShowSpecialChar";

    public static void saveIsShowSpecialChar(Context context, boolean show) {
        prefs(context).edit().putBoolean(SHOW_SPECIAL_CHAR, show).apply();
    }

    static boolean isShowSpecialChar(Context context) {
        return prefs(context).getBoolean(SHOW_SPECIAL_CHAR, true);
    }

    /** Reading positions (character offsets) are kept per file path. */
    static void saveProgress(Context context, String path, int offset) {
        prefs(context).edit().putInt("progress:" + path, offset).apply();
    }

    static int getProgress(Context context, String path) {
        return prefs(context).getInt("progress:" + path, 0);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
