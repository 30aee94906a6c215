package com.brasarix.firmailpro.mqtt;

import static org.junit.Assert.*;

import com.brasarix.host.Broker;
import com.brasarix.host.Host;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IMModuleTest {
    static int port;

    @BeforeClass
    public static void startBroker() throws Exception {
        port = Broker.start("ak", "sk", "inst", 0);
    }

    @AfterClass
    public static void stopBroker() {
        Broker.stop();
    }

    public static String config(int port, String clientId, String secretKey, String topic) {
        return "{\"host\":\"127.0.0.1\",\"port\":" + port + ",\"clientId\":\"" + clientId + "\",\"accessKey\":\"ak\","
                + "\"secretKey\":\"" + secretKey + "\",\"instanceId\":\"inst\",\"topic\":\"" + topic + "\"}";
    }

    /** Publishes until JS hears the payload as "imDataListener" (subscriptions complete asynchronously). */
    public static boolean delivered(Host host, String topic, String payload, long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            Broker.publish(topic, payload);
            if (Host.pump(() -> host.events("imDataListener").stream().anyMatch(m -> payload.equals(m.value)), 300)) {
                return true;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    @Test
    public void initConnectSubscribeEventsDisconnect() {
        Host host = Host.boot();
        assertEquals("resolve", host.call("IMModule", "init", config(port, "im-1", "sk", "im/a")).kind);
        assertEquals("resolve", host.call("IMModule", "connect").kind);
        assertTrue(delivered(host, "im/a", "{\"text\":\"你好\"}", 15_000));
        host.call("IMModule", "subscribe", "im/b");
        assertTrue(delivered(host, "im/b", "second", 10_000));
        assertEquals("resolve", host.call("IMModule", "disconnect").kind);
    }

    @Test
    public void wrongSecretIsRefused() {
        Host host = Host.boot();
        host.call("IMModule", "init", config(port, "im-2", "wrong", "im/a"));
        assertEquals("resolve", host.call("IMModule", "connect").kind);
        assertTrue(Host.pump(() -> ShadowLog.getLogsForTag("MqttClient").stream()
                .anyMatch(l -> l.msg.equals("connect onFailure")), 15_000));
        assertFalse(delivered(host, "im/a", "not for you", 1_000));
    }

    @Test
    public void connectBeforeInitRejectsAndSubscribeBeforeConnectDoesNothing() {
        Host host = Host.boot();
        assertEquals("reject", host.call("IMModule", "connect").kind);
        host.call("IMModule", "init", config(port, "im-3", "sk", "im/a"));
        host.call("IMModule", "subscribe", "im/early");
        host.call("IMModule", "connect");
        assertTrue(delivered(host, "im/a", "connected", 15_000));
        assertFalse(delivered(host, "im/early", "never subscribed", 1_000));
        host.call("IMModule", "disconnect");
    }
}
