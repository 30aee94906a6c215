/*
 * React Native module "httpTransfer" with upload, download and pause. uploadFile runs on a new
 * thread and builds a multipart POST from a JSON form plus the file. It sends the request
 * synchronously through ExMultipartBody for progress events and then settles the promise.
 * downloadFile resolves the save path under external storage and rejects paths outside it. It
 * enqueues a GET, keeps its Call in downCalls under the uuid, and streams the body to the file
 * with "downloadFile" events. pauseDownload cancels that Call. Once the file is opened, the
 * promise resolves with the path even if the stream broke.
 */
package com.brasarix.firmailpro.httpTransfer;

import android.os.Environment;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.brasarix.firmailpro.utils.UtilsModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class httpTransferModules extends ReactContextBaseJavaModule {
  /**
   * Each new instance overwrites this static field, so getContext returns the most recently
   * created module's context.
   */
  private static ReactContext context;
  public httpTransferModules(ReactApplicationContext reactContext) {
    super(reactContext);
    httpTransferModules.context = reactContext;
  }

  public static ReactContext getContext() {
    return context;
  }

  private void sendEvent(String eventName,
                         Object params) {
    DeviceEventManagerModule.RCTDeviceEventEmitter emitter = UtilsModule.getEventEmitter();
    if (emitter != null) {
      emitter.emit(eventName, params);
    }
  }

  @ReactMethod
  public void uploadFile(String filePath,String form,String uuid, Promise promise) {
    Runnable uRunnable = new Runnable() {
      @Override
      public void run() {
        try {
          // The form must be JSON with the seven signed fields and "uri". A missing key throws
          // JSONException and the promise is rejected. The signed fields go before the file, as S3
          // POST uploads ignore fields that follow the file.
          JSONObject jb = new JSONObject(form);
          OkHttpClient client = new OkHttpClient().newBuilder().build();
          MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
            .setType(MultipartBody.FORM);
          requestBodyBuilder.addFormDataPart("x-amz-date",jb.getString("x-amz-date"));
          requestBodyBuilder.addFormDataPart("x-amz-signature",jb.getString("x-amz-signature"));
          requestBodyBuilder.addFormDataPart("x-amz-algorithm",jb.getString("x-amz-algorithm"));
          requestBodyBuilder.addFormDataPart("x-amz-credential",jb.getString("x-amz-credential"));
          requestBodyBuilder.addFormDataPart("policy",jb.getString("policy"));
          requestBodyBuilder.addFormDataPart("bucket",jb.getString("bucket"));
          requestBodyBuilder.addFormDataPart("key",jb.getString("key"));
          // The part's filename is the whole local path, not just the file name.
          requestBodyBuilder.addFormDataPart(
            "file",
            filePath,
            RequestBody.create(
              MediaType.parse("application/octet-stream"),
              new File(filePath)
            )
          );

          ExMultipartBody exMultipartBody = new ExMultipartBody(requestBodyBuilder.build(),uuid);
          Request request = new Request.Builder().url(jb.getString("uri"))
            .method("POST", exMultipartBody)
            .build();

          // execute blocks this worker thread. The status code stays readable after close(), and
          // the response body is never used.
          Response response = client.newCall(request).execute();
          response.close();
          if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
          }
          Log.i("uploadFile","文件上传成功");
          promise.resolve("");
        } catch (Exception e) {
          Log.i("uploadFile",String.valueOf(e));
          // The promise is rejected with an empty code. The cause appears only in the log.
          promise.reject("");
        }
      }
    };
    new Thread(uRunnable).start();
  }

  /**
   * Maps each uuid to its in-flight Call. It is synchronized because OkHttp callback threads,
   * worker threads and bridge calls all touch it.
   */
  private Map<String, Call> downCalls = Collections.synchronizedMap(new HashMap<>());
  @ReactMethod
  public void downloadFile(String savePath,String url,String uuid, Promise promise) throws IOException {
    Runnable uRunnable = new Runnable() {
      @Override
      public void run() {
        try {

          File baseDir = Environment.getExternalStorageDirectory();
          String filePath = baseDir.getAbsolutePath() + File.separator + savePath;
          // For example, with a base of /storage/emulated/0, "Download/a.txt" passes, but "../x"
          // resolves to /storage/emulated/x and is rejected before any request.
          if (!isInsideDirectory(baseDir, new File(filePath))) {
            throw new IOException("Invalid save path: " + savePath);
          }
          Log.i("downloadFile",filePath);
          OkHttpClient client = new OkHttpClient().newBuilder().build();
          Request request = new Request.Builder().url(url)
            .get()
            .build();
          Call call = client.newCall(request);
          // A repeated uuid replaces the earlier entry, so pause then reaches only the latest
          // call.
          downCalls.put(uuid, call);


          call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
              Log.i("downloadFile", String.valueOf(e));
              downCalls.remove(uuid);
              promise.reject("");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
              ResponseBody responseBody = response.body();
              // A non-2xx response is routed to onFailure, which removes the uuid and rejects.
              // Nothing is written to disk.
              if (!response.isSuccessful()) {
                // An error page is not the file: nothing is saved.
                responseBody.close();
                onFailure(call, new IOException("HTTP " + response.code()));
                return;
              }
                // totalSize is -1 when the server sends no length, and every event then reports
                // -1.
                long totalSize = responseBody.contentLength();
                byte[] buf = new byte[1024 * 100];
                int len = 0;
                FileOutputStream fos = null;
                InputStream is = responseBody.byteStream();
                try {
                  // FileOutputStream does not create missing parent folders. A missing folder ends
                  // in onFailure.
                  fos = new FileOutputStream(filePath);
                } catch (IOException e) {
                  responseBody.close();
                  onFailure(call, e);
                  return;
                }

                long total = 0;
                // Read errors, including those caused by pauseDownload cancelling mid-stream, are
                // only logged. The finally block resolves with the path anyway, so a partial file
                // can be returned.
                try {
                  while ((len = is.read(buf)) != -1) {

                    fos.write(buf, 0, len);
                    total += len;
                    WritableMap params = Arguments.createMap();
                    params.putString("currentSize",String.valueOf(total));
                    params.putString("totalSize",String.valueOf(totalSize));
                    params.putString("uuid",uuid);
                    sendEvent("downloadFile",params);
                  }
                } catch (Exception e) {
                  Log.e("TAG", "Get下载异常");
                } finally {
                  fos.close();
                  is.close();
                  downCalls.remove(uuid);
                  // 无论下载是否中断（如暂停取消），都以文件路径完成
                  Log.e("TAG", "流关闭"+String.valueOf(totalSize));
                  promise.resolve(filePath);
                }

            }
          });
        } catch (Exception e) {
          Log.i("uploadFile",String.valueOf(e));
          promise.reject("");
        }
      }
    };
    new Thread(uRunnable).start();
  }

  /**
   * Canonical paths resolve ".." and symlinks. The added separator stops /storage/emulated/0abc
   * from counting as inside /storage/emulated/0, and the base folder itself also fails the check.
   */
  private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
    String base = baseDir.getCanonicalPath();
    String target = file.getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return target.startsWith(prefix);
  }

  /**
   * Cancelling before the response arrives leads to onFailure and rejection. Cancelling mid-stream
   * ends the read loop and resolves with the partial file. An unknown uuid does nothing.
   */
  @ReactMethod
  public void pauseDownload(String uuid) {
    Call call = downCalls.get(uuid);
    if (call != null) {
      call.cancel();
    }
    downCalls.remove(uuid);
  }

  /**
   * JavaScript reaches these methods under this name.
   */
  @Override
  public String getName() {
    return "httpTransfer";
  }
}
