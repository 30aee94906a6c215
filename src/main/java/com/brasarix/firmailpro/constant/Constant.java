/*
 * Holds shared request codes, limits and a data key as static constants.
 */
package com.brasarix.firmailpro.constant;

public class Constant {
  public static final int REQUEST_CODE_SELECT_FILE = 1001;
  public static final int UPLOAD_FILE_MAX_SIZE = 500;
  public static final int SELECT_FILE_MAX_NUM = 50;
  public static final String LOCAL_SHARE_FILE_DATA = "LOCAL_SHARE_FILE_DATA";

  public static final int REQUEST_CAMERA_UPLOAD_FILE = 1003;

}
