/*
 * Tests the app update download against a local HTTP server that starts before each test on a free
 * loopback port and stops after it. UpgradeActivity and UpdateDialog start DownloadService, and
 * runStartedService then creates and runs that service by hand. The tests watch the ProgressDialog
 * buttons, its progress and the install intent, and HttpUtils.get is checked for a body on 200 and
 * null on 404.
 */
package com.brasarix.firmailpro.upgrade;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brasarix.firmailpro.UpgradeActivity;
import com.brasarix.host.Host;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 17-18 against a local server: /app.apk serves 300 KB, /missing* answers 404, anything else a JSON line. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
  /**
   * All zeros; only its length matters, compared with the size of update.apk.
   */
  private static final byte[] APK = new byte[300_000];
  private HttpServer server;
  private String base;

  @Before
  public void serve() throws Exception {
    Host.forgetFileProviderRoots();
    // Port 0 lets the OS choose a free port, which is read back into base after start.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      String path = ex.getRequestURI().getPath();
      byte[] body = path.equals("/app.apk") ? APK : "{\"version\":\"2.0\"}".getBytes();
      // A /missing path still sends the JSON body, only with status 404, so clients must go by the
      // status code.
      ex.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, body.length);
      ex.getResponseBody().write(body);
      // Closing the exchange ends the response, so the client is not left waiting for more.
      ex.close();
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @After
  public void stop() {
    server.stop(0);
  }

  /** Runs the DownloadService that the screen started, as the system would (Robolectric only records it). */
  private static boolean runStartedService() {
    // Takes the next recorded service start; false means nothing started a download.
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    if (started == null) {
      return false;
    }
    // create and then startCommand with start id 1, the steps the system takes for a started
    // service.
    Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
    return true;
  }

  @Test
  public void upgradeActivityDownloadsWithProgressThenInstallsThroughFileProvider() throws Exception {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class)
        .putExtra("apkUrl", base + "/app.apk");
    UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
    ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
    assertTrue(runStartedService());
    // Waits up to 10 s for both the install intent and the positive button turning visible, the
    // signs of a finished download.
    assertTrue(Host.pump(() -> shadowOf(activity).peekNextStartedActivity() != null
        && dialog.getButton(BUTTON_POSITIVE).getVisibility() == View.VISIBLE, 10_000));
    // Progress is 100 once all 300 000 bytes have arrived.
    assertEquals(100, dialog.getProgress());
    Intent install = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("application/vnd.android.package-archive", install.getType());
    // The data URI's authority is the app's update file provider, so the installer reads the APK
    // through it.
    assertEquals("com.brasarix.firmailpro.updateFileProvider", install.getData().getAuthority());
    // The saved file has exactly the served length.
    assertEquals(APK.length, new File(activity.getExternalFilesDir(null), "update.apk").length());
  }

  @Test
  public void updateDialogFailedDownloadShowsRetryWhichDownloadsAgain() throws Exception {
    UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
    UpdateDialog.show(activity, base + "/missing.apk");
    ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
    assertTrue(runStartedService());
    // On the 404 the negative button appears while the positive one stays gone and no installer is
    // started.
    assertTrue(Host.pump(() -> dialog.getButton(BUTTON_NEGATIVE).getVisibility() == View.VISIBLE, 10_000));
    assertEquals(View.GONE, dialog.getButton(BUTTON_POSITIVE).getVisibility());
    assertNull(shadowOf(activity).getNextStartedActivity());
    // The retry click's work is posted to the main looper, so idle runs it before the dialog and
    // the new service start are checked.
    dialog.getButton(BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(dialog.isShowing());
    assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
  }

  @Test
  public void httpUtilsGetReturnsBodyOrNull() {
    assertEquals("{\"version\":\"2.0\"}", HttpUtils.get(base + "/version.json"));
    // A 404 gives null even though the server still sends a body.
    assertNull(HttpUtils.get(base + "/missing.json"));
  }
}
