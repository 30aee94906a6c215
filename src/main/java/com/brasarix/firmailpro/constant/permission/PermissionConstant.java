/*
 * Builds the Chinese prompt text shown around permission requests. getPermDesc produces the
 * request message, and getDeniedDesc tells the user where in settings to enable the permission.
 * Both map a request code to a permission name and wrap it in a fixed prefix and suffix. Codes 101
 * and 104 both map to the camera.
 */
package com.brasarix.firmailpro.constant.permission;

public class PermissionConstant {
  public static final int REQUEST_CAMERA_PERM = 101;
  public static final int REQUEST_READ_CONTACTS_PERM = 102;
  public static final int REQUEST_STORAGE_PERM = 103;
  public static final int REQUEST_QR_CAMERA_PERM = 104;
  /**
   * Scratch field that both methods overwrite before building their result. Its value between
   * calls is whatever the last call set.
   */
  private static  String DESC_CONTENT;
  private static  String DESC_PREFIX = "Firmal应用需要您的";
  private static  String DESC_SUFFIX = "权限";
  private static  String DENIED_DESC_PREFIX = "在设置-应用-Firmail-权限中开启";
  private static  String DENIED_DESC_SUFFIX = "权限，以正常使用Firmail功能";

  public static String getPermDesc(int permType){
    switch(permType){
      case REQUEST_CAMERA_PERM:
      case REQUEST_QR_CAMERA_PERM:
        DESC_CONTENT = "相机";
        break;
      case REQUEST_READ_CONTACTS_PERM:
        DESC_CONTENT = "通讯录";
        break;
      case REQUEST_STORAGE_PERM:
        DESC_CONTENT = "存储";
        break;
      // An unknown code gives an empty name, so the prefix and suffix join with nothing between
      // them.
      default:
        DESC_CONTENT = "";
        break;
    }
    return DESC_PREFIX + DESC_CONTENT + DESC_SUFFIX;
  }

  public static String getDeniedDesc(int permType){
    switch(permType){
      case REQUEST_CAMERA_PERM:
      case REQUEST_QR_CAMERA_PERM:
        DESC_CONTENT = "相机";
        break;
      case REQUEST_READ_CONTACTS_PERM:
        DESC_CONTENT = "通讯录";
        break;
      case REQUEST_STORAGE_PERM:
        DESC_CONTENT = "存储";
        break;
      default:
        DESC_CONTENT = "";
        break;
    }
    return DENIED_DESC_PREFIX + DESC_CONTENT + DENIED_DESC_SUFFIX;
  }
}
