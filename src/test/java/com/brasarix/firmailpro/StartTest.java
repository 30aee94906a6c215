/*
 * Boots the whole app through the host and checks that it runs MainApplication and that the host's
 * activity is the React context's current activity. It also checks that a JS call reaches
 * DOEClientSDKModule, which answers through callback index 1 with code 1001 when sessionId is left
 * out.
 */
package com.brasarix.firmailpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brasarix.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appStartsAndJsCallReachesTheSdkModule() {
        Host host = Host.boot();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertNotNull(host.activity);
        assertEquals(host.activity, host.bridge.getReactContext().getCurrentActivity());

        Host.Msg answer = host.call("DOEClientSDKModule", "fenceCreateUserLabel", Host.map("type", 0));
        assertEquals("callback", answer.kind);
        assertEquals(1, answer.index);
        // The code arrives as a number and is compared as 1001.0 with zero tolerance.
        assertEquals(1001.0, ((Number) ((Map<?, ?>) answer.value).get("code")).doubleValue(), 0);
    }
}
