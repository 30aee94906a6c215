/*
 * Computes a file's MD5 checksum by streaming its bytes through MessageDigest and writing the
 * digest as hex.
 */
package com.brasarix.firmailpro.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

  /**
   * MD5 of the file's content as 32 lower-case hex digits, or null when the file can't be read.
   */
  public static String md5(File file) {
    try (InputStream in = new FileInputStream(file)) {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      // The file is read in 8 KB chunks, so a large file is never held in memory whole.
      byte[] buffer = new byte[8192];
      int len;
      while ((len = in.read(buffer)) != -1) {
        digest.update(buffer, 0, len);
      }
      StringBuilder sb = new StringBuilder();
      for (byte b : digest.digest()) {
        // "%02x" pads each byte to two digits (0x0a gives "0a"), so 16 digest bytes always make 32
        // characters.
        sb.append(String.format("%02x", b));
      }
      return sb.toString();
    } catch (IOException | NoSuchAlgorithmException e) {
      // Errors are only printed, so callers see just the null result.
      e.printStackTrace();
      return null;
    }
  }
}
