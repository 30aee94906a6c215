package com.brasarix.firmailpro.utils;

import android.os.Environment;

import java.io.File;

/**
 * File name parts and the camera's temporary picture.
 */
public class FileUtils {
  private static final String TEMP_PIC_NAME = "firmail_camera_temp.jpg";

  /**
   * "report.final.pdf" gives "report.final"; a name without a dot is returned whole.
   */
  public static String getFileNameNoExtension(String fileName) {
    int dot = fileName.lastIndexOf('.');
    return dot > 0 ? fileName.substring(0, dot) : fileName;
  }

  /**
   * "report.final.pdf" gives "pdf"; a name without an extension gives "".
   */
  public static String getExtensionName(String fileName) {
    int dot = fileName.lastIndexOf('.');
    return dot > 0 && dot < fileName.length() - 1 ? fileName.substring(dot + 1) : "";
  }

  /**
   * Where the camera writes a photo taken for the picker: a fixed name in the Pictures folder of
   * external storage, so each new photo replaces the last one.
   */
  public static File getTempPicFile() {
    File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
    return new File(dir, TEMP_PIC_NAME);
  }
}
