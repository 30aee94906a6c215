/*
 * Shows a non-cancelable horizontal progress dialog that drives downloading and installing an
 * update APK. show() registers a listener with DownloadService, then starts the download through
 * goToDownload. The listener moves the bar on progress; on completion it stores the file in the
 * static apkFile, reveals the install button and opens the installer, and on failure it reveals
 * the retry button. installAPk builds a view intent for the package, with a FileProvider content
 * URI from Android 7.0 on and a plain file URI before.
 */
package com.brasarix.firmailpro.upgrade;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class UpdateDialog {
    /**
     * Set only by the complete callback and read by the install button, so it is null until a
     * download finishes; being static, it is shared by every dialog.
     */
    static File apkFile;

    /**
     * The context must be an Activity, because the callbacks cast it to reach runOnUiThread.
     */
    public static void show(final Context context, final String downloadUrl) {

        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("应用升级");
        dialog.setMessage("应用更新中,请稍候...");
        // The bar spans 0 to 100, so the values passed to updateProgress are read as percentages.
        dialog.setMax(100);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "点击安装",
            new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which)
                {
                    // Reads apkFile when the button is clicked, which lets the user reopen the
                    // installer after leaving it.
                    installAPk(context, apkFile, false);
                }
        });

        final DialogInterface.OnClickListener retry =
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Starts the service again with the same URL, then hides retry until the
                        // next failure shows it.
                        goToDownload(context, downloadUrl);
                        ((Activity)context).runOnUiThread(new Runnable() {
                            public void run() {
                                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
                            }
                        });
                    }
        };
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "点击重试", retry);

        dialog.setCancelable(false);
        dialog.show();

        // getButton returns the buttons only once the dialog is shown, so they can be hidden only
        // after show(); both stay hidden until a callback reveals them.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
        // A dialog button closes the dialog after its listener; retry keeps it open for the new download.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                retry.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });

        // The listener is registered before the download starts at the end of show().
        DownloadService.setProgressListener(new DownloadService.ProgressListener() {
            public void updateProgress(int prog) {
                dialog.setProgress(prog);
            }

            public void complete(File file) {
                // Stores the file before showing the install button, so a click on that button
                // never reads a stale value.
                apkFile = file;
                ((Activity)context).runOnUiThread(new Runnable() {
                    public void run() {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                    }
                });
                // Passing false keeps the activity open behind the installer.
                installAPk(context, apkFile, false);
               }

            public void fail() {
                ((Activity)context).runOnUiThread(new Runnable() {
                    public void run() {
                        // Failure only offers retry; the download is not restarted on its own.
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        goToDownload(context, downloadUrl);
    }

    private static boolean isContextValid(Context context)
    {
        return ( context instanceof Activity
                && !((Activity)context).isFinishing());
    }

   public static void goToDownload(Context context, final String downloadUrl) {
       // The intent targets DownloadService and carries the download address under the "url"
       // extra.
       Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
        intent.putExtra("url", downloadUrl);
        context.startService(intent);
    }

    public static void installAPk(Context context, File downloadApk, boolean isFinish) {
        try {
            Intent install = new Intent();
            install.setAction(Intent.ACTION_VIEW);
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Android 7.0 (API 24), a file URI cannot be handed to another app, so the
            // installer gets a content URI with a temporary read grant. getUriForFile throws if no
            // provider uses this authority or the file lies outside its paths, and the catch below
            // logs that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".updateFileProvider", downloadApk);
                install.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                try {
                    // Makes the file world-readable so the installer can open it by file URI. The
                    // process is started but not awaited, and its errors are ignored.
                    String[] command = {"chmod", "644", downloadApk.toString()};
                    ProcessBuilder builder = new ProcessBuilder(command);
                    builder.start();
                } catch (IOException e) {
                }
                install.setDataAndType(Uri.fromFile(downloadApk), "application/vnd.android.package-archive");
            }
            context.startActivity(install);
            // Finishing also casts the context to Activity.
            if (isFinish) {
                ((Activity)context).finish();
            }
        } catch (Exception exception) {
                // Any failure is only logged, including a null file and the lack of an app to
                // handle the intent.
                Log.e("installAPk", "installAPk error" + exception.toString());
        }
    }
}
