/*
 * Checks NotificationModule through a booted Host. show posts one notification whose tap starts
 * MainActivity and emits a firmail-notification-click event, and NotificationHelper.clearNotify
 * removes it. isPushRom answers true from a MIUI version property or the OPPO manufacturer. Before
 * each boot the static emitter of NotificationHelper is set to null so the module uses this test's
 * Host.
 */
package com.brasarix.firmailpro.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.brasarix.firmailpro.MainActivity;
import com.brasarix.firmailpro.R;
import com.brasarix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotificationModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Host host;

    @Before
    public void boot() {
        // the emitter is cached for the process; each test is a fresh process
        ReflectionHelpers.setStaticField(NotificationHelper.class, "eventEmitter", null);
        host = Host.boot();
    }

    @Test
    public void showPostsTheNotificationWhoseTapOpensMainActivityAndTellsJs() throws Exception {
        host.call("NotificationModule", "show");
        ShadowNotificationManager manager = shadowOf(app.getSystemService(NotificationManager.class));
        // A single show call must post exactly one notification.
        assertEquals(1, manager.getAllNotifications().size());
        Notification notification = manager.getAllNotifications().get(0);
        assertEquals("动态", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("您有新的动态", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("rc_notification_id", notification.getChannelId());
        assertEquals(R.mipmap.firdrive_logo, notification.getSmallIcon().getResId());

        // Sending the content PendingIntent acts as a tap; the pump waits up to 5 s for the JS
        // event and is not asserted, because the event count below checks it.
        notification.contentIntent.send();
        Host.pump(() -> !host.events("firmail-notification-click").isEmpty(), 5000);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, host.events("firmail-notification-click").size());

        NotificationHelper.clearNotify(app);
        assertEquals(0, manager.getAllNotifications().size());
    }

    @Test
    public void isPushRomOnMiuiOrOppoOnly() {
        assertEquals(false, host.call("NotificationModule", "isPushRom").value);
        // The MIUI version property alone turns the answer true.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V125");
        assertEquals(true, host.call("NotificationModule", "isPushRom").value);
        // The MIUI override is reset first, so the true below comes from the OPPO manufacturer
        // alone.
        ShadowSystemProperties.reset();
        ShadowBuild.setManufacturer("OPPO");
        assertEquals(true, host.call("NotificationModule", "isPushRom").value);
    }
}
