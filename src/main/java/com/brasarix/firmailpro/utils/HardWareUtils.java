package com.brasarix.firmailpro.utils;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.util.DisplayMetrics;

/**
 * Limits of the device's graphics hardware.
 */
public class HardWareUtils {

  /**
   * The largest bitmap side the GPU takes: the widest pbuffer of the display's EGL configs, and
   * never less than the screen's longer side, which the GPU always draws.
   */
  public static int getHardWareMaxSize(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    int maxSize = Math.max(metrics.widthPixels, metrics.heightPixels);
    EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
    if (!EGL14.eglInitialize(display, new int[2], 0, new int[1], 0)) {
      return maxSize;
    }
    int[] count = new int[1];
    EGL14.eglGetConfigs(display, null, 0, 0, count, 0);
    EGLConfig[] configs = new EGLConfig[count[0]];
    EGL14.eglGetConfigs(display, configs, 0, count[0], count, 0);
    int[] value = new int[1];
    for (int i = 0; i < count[0]; i++) {
      if (EGL14.eglGetConfigAttrib(display, configs[i], EGL14.EGL_MAX_PBUFFER_WIDTH, value, 0)) {
        maxSize = Math.max(maxSize, value[0]);
      }
    }
    EGL14.eglTerminate(display);
    return maxSize;
  }
}
