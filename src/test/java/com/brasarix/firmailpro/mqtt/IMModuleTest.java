/*
 * Runs the IMModule and WXPayModule MQTT bridges against an in-process broker that the class
 * starts once before all tests and stops after them. Its port is kept in a static field that every
 * test reads. Each test boots a fresh Host and builds a JSON config that points at that broker. It
 * then calls module methods as JS would and checks the promise kind of each call, the
 * imDataListener events the host collects, or the MqttClient log lines. Delivery is checked by
 * publishing again in a loop, because a subscription takes effect some time after connect or
 * subscribe returns.
 */
package com.brasarix.firmailpro.mqtt;

import static org.junit.Assert.*;

import com.brasarix.host.Broker;
import com.brasarix.host.Host;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IMModuleTest {
    /**
     * Set once in startBroker and read by config, so every test relies on startBroker having run
     * first.
     */
    private static int port;

    @BeforeClass
    public static void startBroker() throws Exception {
        // The credentials passed here are the accessKey, secretKey "sk" and instanceId that config
        // writes, so a config with another secretKey is how a test gets refused; the port in use
        // is whatever start returns.
        port = Broker.start("ak", "sk", "inst", 0);
    }

    @AfterClass
    public static void stopBroker() {
        Broker.stop();
    }

    private static String config(String clientId, String secretKey, String topic) {
        return "{\"host\":\"127.0.0.1\",\"port\":" + port + ",\"clientId\":\"" + clientId + "\",\"accessKey\":\"ak\","
                + "\"secretKey\":\"" + secretKey + "\",\"instanceId\":\"inst\",\"topic\":\"" + topic + "\"}";
    }

    /** Publishes until JS hears the payload as "imDataListener" (subscriptions complete asynchronously). */
    private static boolean delivered(Host host, String topic, String payload, long ms) {
        // Each round publishes once and then pumps for up to 300 ms, so 15 000 ms allows about 50
        // publishes; the do-while runs at least once, which is why the 1 000 ms negative checks
        // still publish.
        long end = System.currentTimeMillis() + ms;
        do {
            Broker.publish(topic, payload);
            // Events pile up on the host, so every call uses a payload not sent before; reusing
            // one would match an older event at once.
            if (Host.pump(() -> host.events("imDataListener").stream().anyMatch(m -> payload.equals(m.value)), 300)) {
                return true;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** init, connect, subscribe of IMModule or WXPayModule: JS hears the config's topic, then the one subscribed. */
    private static Host initConnectSubscribe(String module, String clientId) {
        Host host = Host.boot();
        // The first topic comes only from the config, so this delivery shows that connect
        // subscribes to it without any subscribe call.
        assertEquals("resolve", host.call(module, "init", config(clientId, "sk", clientId + "/a")).kind);
        assertEquals("resolve", host.call(module, "connect").kind);
        assertTrue(delivered(host, clientId + "/a", "{\"text\":\"你好\"}", 15_000));
        // The answer kind of subscribe is not checked; delivery on the new topic is what counts.
        host.call(module, "subscribe", clientId + "/b");
        assertTrue(delivered(host, clientId + "/b", "second", 10_000));
        return host;
    }

    @Test
    public void imModuleInitConnectSubscribeEventsDisconnect() {
        Host host = initConnectSubscribe("IMModule", "im-1");
        assertEquals("resolve", host.call("IMModule", "disconnect").kind);
    }

    @Test
    public void wxPayModuleInitConnectSubscribe() {
        initConnectSubscribe("WXPayModule", "pay-1");
    }

    @Test
    public void wrongSecretIsRefused() {
        Host host = Host.boot();
        // The result of init is ignored; connect still resolves with a wrong secret, so the
        // refusal shows only as the MqttClient failure log.
        host.call("IMModule", "init", config("im-2", "wrong", "im/a"));
        assertEquals("resolve", host.call("IMModule", "connect").kind);
        assertTrue(Host.pump(() -> ShadowLog.getLogsForTag("MqttClient").stream()
                .anyMatch(l -> l.msg.equals("connect onFailure")), 15_000));
        // A full second without delivery shows that nothing was subscribed after the refused
        // connect.
        assertFalse(delivered(host, "im/a", "not for you", 1_000));
    }

    @Test
    public void silentBrokerFailsWithinTheTimeout() throws Exception {
        // A socket with backlog 1 that never accepts or replies, so no MQTT answer ever comes and
        // the failure must come from the client's own timeout within 10 s.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Host host = Host.boot();
            // Swaps only the port by replacing the exact "port":N text that config wrote.
            host.call("IMModule", "init", config("im-4", "sk", "im/a").replace("\"port\":" + port, "\"port\":" + silent.getLocalPort()));
            host.call("IMModule", "connect");
            assertTrue(Host.pump(() -> ShadowLog.getLogsForTag("MqttClient").stream()
                    .anyMatch(l -> l.msg.equals("connect onFailure")), 10_000));
        }
    }

    @Test
    public void connectBeforeInitRejectsAndSubscribeBeforeConnectDoesNothing() {
        Host host = Host.boot();
        // Without init, connect rejects instead of resolving.
        assertEquals("reject", host.call("IMModule", "connect").kind);
        host.call("IMModule", "init", config("im-3", "sk", "im/a"));
        // Subscribing before connect is not queued; the negative delivery on im/early below shows
        // it was never applied once connected.
        host.call("IMModule", "subscribe", "im/early");
        host.call("IMModule", "connect");
        assertTrue(delivered(host, "im/a", "connected", 15_000));
        assertFalse(delivered(host, "im/early", "never subscribed", 1_000));
        host.call("IMModule", "disconnect");
    }
}
