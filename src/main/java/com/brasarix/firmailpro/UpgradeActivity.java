/*
 * Downloads and installs an app update whose URL arrives as the apkUrl extra. showDialog builds a
 * non-cancelable horizontal progress dialog and registers a static listener on DownloadService. It
 * starts the service unless a download is already running. The listener moves the bar on progress.
 * On complete it stores the file, reveals the install button and opens the installer at once; on
 * fail it reveals the retry button. Retry rebuilds the dialog and listener, and install reopens
 * the installer and finishes the activity.
 */
package com.brasarix.firmailpro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import com.brasarix.firmailpro.upgrade.DownloadService;

import java.io.File;
import java.io.IOException;

public class UpgradeActivity extends Activity {
  private ProgressDialog mDialog = null;
  File apkFile = null;
  private String mApkUrl;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mApkUrl = getIntent().getStringExtra("apkUrl");
    // Without apkUrl nothing is shown, and the activity stays open with no content.
    if (mApkUrl != null) {
      showDialog();
    }
  }

  private void showDialog() {
    mDialog = new ProgressDialog(this);
    //设置样式水平
    mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    mDialog.setTitle("应用升级");
    mDialog.setMessage("应用更新中,请稍候...");
    mDialog.setMax(100);
    mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "点击安装", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        installAPk(apkFile, true);
      }
    });
    mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "点击重试", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Retry clears the file and builds a new dialog. A new download starts only if
        // DownloadService.isDownload is false at that moment.
        apkFile = null;
        showDialog();
      }
    });
    mDialog.setCancelable(false);
    mDialog.show();
    // AlertDialog buttons exist only after show(), so they can be hidden only here. Both stay
    // hidden until the download completes or fails.
    mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
    mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
    DownloadService.setProgressListener(new DownloadService.ProgressListener() {
      @Override
      public void updateProgress(int progress) {
        mDialog.setProgress(progress);
      }

      @Override
      public void complete(File file) {
        apkFile = file;
        // The button change is posted to the main thread because view updates must happen there.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
          }
        });
        // The automatic first launch passes false, so the activity stays open and the install
        // button can reopen the installer.
        installAPk(apkFile, false);
      }

      @Override
      public void fail() {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
          }
        });
      }
    });
    if (!DownloadService.isDownload) {
      goToDownload(mApkUrl);
    }
  }

  //启动service
  public void goToDownload(String apkUrl) {
    Intent intent = new Intent(this, DownloadService.class);
    intent.putExtra("url", apkUrl);
    startService(intent);
  }

  private void installAPk(File file, boolean flag) {
    try {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri data = FileProvider.getUriForFile(this, getPackageName() + ".updateFileProvider", file);
        intent.setDataAndType(data, "application/vnd.android.package-archive");
      } else {
        try {
          // On older versions the file is made world-readable so the installer can open it. A
          // chmod failure is ignored.
          String command[] = {"chmod", "777", file.toString()};
          ProcessBuilder builder = new ProcessBuilder(command);
          builder.start();

        } catch (IOException ignored) {

        }
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
      }
      startActivity(intent);
      if (flag) {
        finish();
      }
    } catch (Exception e) {
      Log.e("installAPk", "installAPk error" + e.toString());
    }
  }
}
