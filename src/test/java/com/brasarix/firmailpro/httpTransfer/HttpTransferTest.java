/*
 * Runs the httpTransfer module's uploadFile and downloadFile against an HttpServer started on a
 * free local port before each test and stopped after it. The upload endpoint stores each request
 * body in posted for inspection. The download endpoint streams a fixed-size body, which a
 * pauseDownload call posted to the main looper can slow and cut short. Tests read the promise
 * outcome from host.call and read progress from the module's events. The last test covers calls
 * that must be rejected.
 */
package com.brasarix.firmailpro.httpTransfer;

import static com.brasarix.host.Host.map;
import static org.junit.Assert.*;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.brasarix.host.Host;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 15-16 through the httpTransfer module, against a local server that the test starts. */
@RunWith(RobolectricTestRunner.class)
public class HttpTransferTest {
  /**
   * A download body is 100 chunks of 10,000 zero bytes, 1,000,000 bytes in all.
   */
  private static final int CHUNK = 10_000, CHUNKS = 100;
  /**
   * The upload must copy each of these form fields into its own multipart part, with the value
   * name + "-value".
   */
  private static final String[] FIELDS = {"x-amz-date", "x-amz-signature", "x-amz-algorithm", "x-amz-credential", "policy", "bucket", "key"};
  /**
   * Written on the server's thread and read by the test, hence the atomic holder; it stays null
   * until an upload reaches the server.
   */
  private final AtomicReference<String> posted = new AtomicReference<>();
  private HttpServer server;
  private String base;
  private Host host;

  @Before
  public void serve() throws Exception {
    host = Host.boot();
    // Port 0 lets the system pick a free port, which is read back below to build base.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/upload", ex -> {
      posted.set(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      // Any query string makes the upload answer 404, which is how the error-status case is
      // reached; -1 sends no response body.
      ex.sendResponseHeaders(ex.getRequestURI().getQuery() == null ? 200 : 404, -1);
      ex.close();
    });
    // CHUNKS chunks; with ?pause=id they go 20 ms apart and the JS side pauses that download after the first one
    server.createContext("/file", ex -> {
      String pause = ex.getRequestURI().getQuery();
      // The full 1,000,000-byte length is declared up front, even when the transfer will be cut
      // short.
      ex.sendResponseHeaders(200, CHUNK * CHUNKS);
      try (OutputStream out = ex.getResponseBody()) {
        for (int i = 0; i < CHUNKS; i++) {
          out.write(new byte[CHUNK]);
          out.flush();
          if (i == 0 && pause != null) {
            // The query is pause=<uuid>; substring(6) drops the six characters of "pause=" and
            // leaves, e.g., "p1".
            new Handler(Looper.getMainLooper()).post(() -> pause(pause.substring(6)));
          }
          // 20 ms per chunk stretches a paused download to about 2 s, leaving time for the pause
          // to arrive; unpaused downloads run without delay.
          Thread.sleep(pause == null ? 0 : 20);
        }
      } catch (Exception e) {
        // the client went away
      }
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  /**
   * Calls pauseDownload through the bridge as JS would; checked exceptions are rethrown unchecked
   * because the call runs inside a posted Runnable.
   */
  private void pause(String uuid) {
    try {
      host.bridge.callNativeMethod("httpTransfer", "pauseDownload", Collections.singletonList(uuid));
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  @After
  public void stop() {
    server.stop(0);
  }

  /**
   * Builds the upload form JSON with the upload URI and every field except leave; null leaves none
   * out.
   */
  private String form(String leave) throws Exception {
    JSONObject form = new JSONObject().put("uri", base + "/upload");
    for (String f : FIELDS) {
      if (!f.equals(leave)) form.put(f, f + "-value");
    }
    return form.toString();
  }

  @Test
  public void uploadFileSendsFormAndFileAsOneMultipartPost() throws Exception {
    File file = new File(Environment.getExternalStorageDirectory(), "up.txt");
    Files.write(file.toPath(), "hello upload".getBytes(StandardCharsets.UTF_8));
    Host.Msg answer = host.call("httpTransfer", "uploadFile", file.getPath(), form(null), "u1");
    assertEquals("resolve", answer.kind);
    for (String f : FIELDS) {
      // Each field must appear as the name line, one more header line, a blank line, then the
      // value.
      assertTrue(f, posted.get().matches("(?s).*name=\"" + f + "\"\r\n[^\r]*\r\n\r\n" + f + "-value\r\n.*"));
    }
    // The file part gives the full local path as filename and carries the file text as its body.
    assertTrue(posted.get().matches("(?s).*name=\"file\"; filename=\"" + file.getPath() + "\".*\r\n\r\nhello upload\r\n.*"));
    Map<?, ?> last = (Map<?, ?>) host.events("uploadFile").get(host.events("uploadFile").size() - 1).value;
    // The last progress event must report the whole file sent, for uuid u1.
    assertEquals(map("currentSize", last.get("totalSize"), "totalSize", last.get("totalSize"), "uuid", "u1"), last);
  }

  @Test
  public void downloadFileSavesUnderExternalStorageWithProgress() throws Exception {
    Host.Msg answer = host.call("httpTransfer", "downloadFile", "dl.bin", base + "/file", "d1");
    File saved = new File(Environment.getExternalStorageDirectory(), "dl.bin");
    // The call resolves with the saved path, which is the given file name under external storage.
    assertEquals(map("resolve", saved.getPath()), map(answer.kind, answer.value));
    assertEquals(CHUNK * CHUNKS, saved.length());
    // Progress sizes arrive as strings, hence "" + 1000000.
    assertEquals(map("currentSize", "" + CHUNK * CHUNKS, "totalSize", "" + CHUNK * CHUNKS, "uuid", "d1"),
        host.events("downloadFile").get(host.events("downloadFile").size() - 1).value);
  }

  @Test
  public void pauseDownloadCancelsTheRunningDownload() throws Exception {
    // The query makes the server request a pause of p1 after the first chunk.
    Host.Msg answer = host.call("httpTransfer", "downloadFile", "paused.bin", base + "/file?pause=p1", "p1");
    assertEquals("resolve", answer.kind);
    long size = new File((String) answer.value).length();
    // A paused download still resolves, leaving a partial file of more than 0 and fewer than
    // 1,000,000 bytes.
    assertTrue(size > 0 && size < CHUNK * CHUNKS);
  }

  @Test
  public void rejectsBadFormsPathsErrorStatusesAndNoServer() throws Exception {
    assertEquals("reject", host.call("httpTransfer", "uploadFile", "/nofile", form("policy"), "u2").kind);
    // A form without policy is rejected before any request is made, so posted is still null.
    assertNull(posted.get());
    // A file name that climbs out with .. is rejected.
    assertEquals("reject", host.call("httpTransfer", "downloadFile", "../x", base + "/file", "d2").kind);
    File file = new File(Environment.getExternalStorageDirectory(), "up.txt");
    Files.write(file.toPath(), "hello upload".getBytes(StandardCharsets.UTF_8));
    String to404 = new JSONObject(form(null)).put("uri", base + "/upload?status=404").toString();
    // The upload endpoint's 404 turns into a rejection.
    assertEquals("reject", host.call("httpTransfer", "uploadFile", file.getPath(), to404, "u3").kind);
    assertEquals("reject", host.call("httpTransfer", "downloadFile", "page.html", base + "/none", "d3").kind);
    // An unknown path answers 404, and the download is rejected without leaving a file behind.
    assertFalse(new File(Environment.getExternalStorageDirectory(), "page.html").exists());
    // A name that includes a subdirectory is rejected as well.
    assertEquals("reject", host.call("httpTransfer", "downloadFile", "no/dir.bin", base + "/file", "d4").kind);
    server.stop(0);
    // With the server stopped, the connection fails and the call is rejected.
    assertEquals("reject", host.call("httpTransfer", "downloadFile", "x.bin", base + "/file", "d5").kind);
  }
}
