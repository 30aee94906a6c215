/*
 * Mounts the RNTVideoView native view through the host bridge, checks that it plays the app's
 * non-empty raw video resource, and checks that dropping the view stops playback.
 */
package com.brasarix.firmailpro.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.VideoView;

import com.brasarix.firmailpro.R;
import com.brasarix.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class RNVideoViewTest {
    @Test
    public void playsTheAppsRawClipUntilDropped() throws Exception {
        Host host = Host.boot();
        Application app = RuntimeEnvironment.getApplication();
        VideoView view = (VideoView) host.bridge.createView("RNTVideoView");
        // The URI names the raw resource by type and entry name under the app's package.
        assertEquals("android.resource://" + app.getPackageName() + "/raw/video", shadowOf(view).getVideoURIString());
        assertTrue(app.getResources().openRawResource(R.raw.video).available() > 0);
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());

        // Dropping the view through the bridge is what moves it from START to STOP.
        host.bridge.dropView("RNTVideoView", view);
        assertEquals(ShadowVideoView.STOP, shadowOf(view).getCurrentVideoState());
    }
}
