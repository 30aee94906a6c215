/*
 * Checks UtilsModule through a booted Host: sharing a link or a QR image through UMShareAPI,
 * setting the launcher badge by broadcast, and starting the home screen. The share tests read the
 * private pendingShare field of the UMShareAPI instance by reflection. They then end the share by
 * delivering an activity result to the host activity, which leads to a toast. QR bitmaps are
 * decoded back with ZXing to show they are readable. The static instance is set to null before
 * each boot so every test gets its own.
 */
package com.brasarix.firmailpro.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brasarix.firmailpro.MainActivity;
import com.brasarix.host.Host;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Host host;

    @Before
    public void boot() {
        // the share service is one per process; each test is a fresh process
        ReflectionHelpers.setStaticField(UMShareAPI.class, "instance", null);
        host = Host.boot();
    }

    private Object pendingShare() {
        // Reads the private field of the instance by reflection; null means no share is waiting.
        return getField(UMShareAPI.get(app), "pendingShare");
    }

    private void shareEnds(int resultCode) {
        // Request code 1 with no data intent; only the result code changes between tests.
        shadowOf(host.activity).callOnActivityResult(1, resultCode, null);
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // One ARGB int per pixel, e.g. 200 x 200 = 40 000 for the QR image without text.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns the luminance into black and white for QRCodeReader; decode throws
        // if it finds no QR code, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void thirdShareHandsTheLinkWithLogoToWeChatAndQqAndToastsSuccess() {
        host.call("UtilsModule", "thirdShare", "https://example.org/a", "Title", "Text");
        // media is the web link built from the three arguments, and its thumb holds the logo
        // bitmap.
        Object web = getField(pendingShare(), "media");
        assertEquals("https://example.org/a", getField(web, "url"));
        assertEquals("Title", getField(web, "title"));
        assertEquals("Text", getField(web, "description"));
        assertNotNull(getField(getField(web, "thumb"), "bitmap"));
        // The share panel offers WeChat and then QQ, in that order.
        assertArrayEquals(new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ}, getField(pendingShare(), "displayList"));

        shareEnds(Activity.RESULT_OK);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // A finished share clears pendingShare.
        assertNull(pendingShare());
    }

    @Test
    public void thirdShareQrSharesAReadableQrImage() throws Exception {
        host.call("UtilsModule", "thirdShareQRNoText", "https://example.org/qr", "Title", "Text");
        Bitmap noText = getField(getField(pendingShare(), "media"), "bitmap");
        // Without text the image is a 200 x 200 square.
        assertEquals(200, noText.getWidth());
        assertEquals(200, noText.getHeight());
        assertEquals("https://example.org/qr", decode(noText));

        host.call("UtilsModule", "thirdShareQR", "https://example.org/qr2", "Title", "Text");
        Bitmap withText = getField(getField(pendingShare(), "media"), "bitmap");
        // The version with text is taller than it is wide, and the code still decodes.
        assertTrue(withText.getHeight() > withText.getWidth());
        assertEquals("https://example.org/qr2", decode(withText));
    }

    @Test
    public void aCancelledOrFailedShareToastsSo() {
        host.call("UtilsModule", "thirdShare", "https://example.org/a", "Title", "Text");
        // RESULT_CANCELED leads to the cancel toast.
        shareEnds(Activity.RESULT_CANCELED);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());

        host.call("UtilsModule", "thirdShareQR", "https://example.org/a", "Title", "Text");
        // Any other code, here RESULT_FIRST_USER, counts as a failure; only the start of the toast
        // is fixed, so more text may follow.
        shareEnds(Activity.RESULT_FIRST_USER);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享失败"));
    }

    private Intent lastBroadcast(String action) {
        // Keeps the last broadcast with that action, or null if none was sent, so an earlier
        // broadcast cannot be read by mistake.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = null;
        for (Intent intent : sent) {
            if (action.equals(intent.getAction())) last = intent;
        }
        return last;
    }

    @Test
    public void setApplicationBadgeTakesTheStandardRouteOrMiuisOwn() {
        // Without MIUI the standard badge broadcast carries the count, the package name and
        // MainActivity's class.
        host.call("UtilsModule", "setApplicationBadge", 5);
        Intent badge = lastBroadcast("android.intent.action.BADGE_COUNT_UPDATE");
        assertEquals(5, badge.getIntExtra("badge_count", -1));
        assertEquals(app.getPackageName(), badge.getStringExtra("badge_count_package_name"));
        assertEquals(MainActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));

        // With the MIUI property set, a different broadcast goes out, with the component as
        // package/class and the count as text, here "3".
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V125");
        host.call("UtilsModule", "setApplicationBadge", 3);
        Intent miui = lastBroadcast("android.intent.action.APPLICATION_MESSAGE_UPDATE");
        assertEquals(app.getPackageName() + "/" + MainActivity.class.getName(),
                miui.getStringExtra("android.intent.extra.update_application_component_name"));
        assertEquals("3", miui.getStringExtra("android.intent.extra.update_application_message_text"));
    }

    @Test
    public void startDesktopActivityStartsTheHomeScreen() {
        host.call("UtilsModule", "startDesktopActivity");
        Intent home = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void withoutCurrentActivityNothingStarts() {
        // With no current activity in the React context, startDesktopActivity must start nothing.
        host.bridge.getReactContext().setCurrentActivity(null);
        host.call("UtilsModule", "startDesktopActivity");
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }
}
