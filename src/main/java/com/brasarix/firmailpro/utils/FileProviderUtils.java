package com.brasarix.firmailpro.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Content URIs for files handed to other apps, through the app's FileProvider
 * (authority "&lt;package&gt;.updateFileProvider").
 */
public class FileProviderUtils {

  /**
   * Returns null when the file lies outside the provider's paths.
   */
  public static Uri getUriForFile(Context context, File file) {
    try {
      return FileProvider.getUriForFile(context, context.getPackageName() + ".updateFileProvider", file);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
      return null;
    }
  }
}
