/*
 * Wraps an OkHttp multipart body to report upload progress to JavaScript. Content type and length
 * come from the wrapped body. writeTo passes the wrapped body's bytes through a forwarding sink
 * that adds each chunk to a running count. For each chunk it emits an "uploadFile" event carrying
 * the current size, total size and uuid, then passes the bytes on.
 */
package com.brasarix.firmailpro.httpTransfer;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.brasarix.firmailpro.utils.UtilsModule;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ExMultipartBody extends RequestBody
{

  /**
   * Events are dropped silently while UtilsModule has no emitter.
   */
  private void sendEvent(String eventName,
                         Object params) {
    DeviceEventManagerModule.RCTDeviceEventEmitter emitter = UtilsModule.getEventEmitter();
    if (emitter != null) {
      emitter.emit(eventName, params);
    }
  }

  private MultipartBody mMultipartBody;
  private long mCurrentLength;
  private String uuid;

  /**
   * This constructor leaves uuid null, so its progress events carry a null uuid.
   */
  public ExMultipartBody(MultipartBody multipartBody)
  {
    mMultipartBody = multipartBody;
  }
  public ExMultipartBody(MultipartBody multipartBody,String uuid) {
    this.mMultipartBody = multipartBody;
    this.uuid = uuid;
  }

  @Override public MediaType contentType()
  {
    return mMultipartBody.contentType();
  }

  @Override public long contentLength() throws IOException
  {
    return mMultipartBody.contentLength();
  }

  @Override public void writeTo(BufferedSink bufferedSink) throws IOException
  {
    // A retried request writes the body again, so the count starts over.
    mCurrentLength = 0;
    ForwardingSink forwardingSink = new ForwardingSink(bufferedSink)
    {
      // The total is read once per write pass. It is -1 when the wrapped body cannot tell its
      // length.
      final long totalLength = contentLength();

      // Counting is cumulative within one pass. For example, chunks of 100 and then 50 bytes emit
      // 100 and then 150.
      @Override public void write(Buffer source, long byteCount) throws IOException
      {
        //这里统计的是向流中写了多少字节的数据
        mCurrentLength += byteCount;
        WritableMap params = Arguments.createMap();
        params.putString("currentSize",String.valueOf(mCurrentLength));
        params.putString("totalSize",String.valueOf(totalLength));
        params.putString("uuid",uuid);
        Log.i("uploadFile",String.valueOf(mCurrentLength));
        sendEvent("uploadFile",params);

        // The event is sent before the bytes go downstream, so a chunk whose write fails has
        // already been reported.
        super.write(source, byteCount);
      }
    };
    //完成真正的请求操作
    BufferedSink sink = Okio.buffer(forwardingSink);
    mMultipartBody.writeTo(sink);
    //这里一定要调用sink.flush()或sink.close()因为OKio的内部机制，不flush或close不会向流中写数据
    //而导致上层可能收不到写人流结束的回调状态
    sink.flush();
  }
}
