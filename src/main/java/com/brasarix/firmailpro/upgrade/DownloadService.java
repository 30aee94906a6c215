/*
 * Downloads the file named by the intent's "url" extra into update.apk in the app's external files
 * folder, then reports progress and the outcome through one static ProgressListener. OkHttp runs
 * the request on its own thread, so listener calls arrive off the main thread. isDownload is set
 * when a start arrives and cleared in finishDownload on both success and failure. Each download
 * writes the same file name, replacing the previous one.
 */
package com.brasarix.firmailpro.upgrade;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadService extends Service {
    /**
     * Static, so other code can check whether a download is running without a reference to the
     * service.
     */
    public static boolean isDownload = false;
    /**
     * Only one listener is kept; setting a new one replaces the old, and null silences all
     * reports.
     */
    private static ProgressListener progressListener;

    public interface ProgressListener {
        void updateProgress(int progress);

        void complete(File file);

        void fail();
    }

    public static void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        isDownload = true;
        final File apkFile = new File(getExternalFilesDir(null), "update.apk");
        OkHttpClient client = new OkHttpClient().newBuilder().build();
        Request request = new Request.Builder().url(intent.getStringExtra("url"))
            .get()
            .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("DownloadService", String.valueOf(e));
                finishDownload(null, startId);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body, stream and file all close when this block ends, whether it ends
                // normally or with an exception.
                try (ResponseBody body = response.body();
                     InputStream is = body.byteStream();
                     FileOutputStream fos = new FileOutputStream(apkFile)) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the reply gives no length, and then no progress is
                    // reported.
                    long totalSize = body.contentLength();
                    byte[] buf = new byte[1024 * 100];
                    long total = 0;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        total += len;
                        if (totalSize > 0 && progressListener != null) {
                            // The product is computed in long before dividing, so large files do
                            // not overflow; for example 5 MB of 20 MB gives 25.
                            progressListener.updateProgress((int) (total * 100 / totalSize));
                        }
                    }
                } catch (IOException e) {
                    Log.e("DownloadService", String.valueOf(e));
                    // The return after this call keeps the success report below from running after
                    // a failure.
                    finishDownload(null, startId);
                    return;
                }
                finishDownload(apkFile, startId);
            }
        });
        // If the process is killed, the service is not restarted, so an interrupted download is
        // not resumed.
        return START_NOT_STICKY;
    }

    private void finishDownload(File file, int startId) {
        isDownload = false;
        if (progressListener != null) {
            if (file != null) {
                progressListener.complete(file);
            } else {
                progressListener.fail();
            }
        }
        // stopSelf with startId stops the service only when no newer start has arrived in the
        // meantime.
        stopSelf(startId);
    }
}
