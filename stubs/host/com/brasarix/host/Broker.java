// Stand-in for the MQTT messaging server (host side, test class path): an embedded Moquette broker on 127.0.0.1 with
// TLS only, checking the signed credentials that MqttClient sends.
package com.brasarix.host;

import com.brasarix.firmailpro.mqtt.Tool;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;

public final class Broker {
    private static Server server;

    private Broker() {
    }

    /**
     * Starts the broker on 127.0.0.1:port (0 takes a free port) and returns its port. Only the user
     * "Signature|accessKey|instanceId" with the password Tool.macSignature(clientId, secretKey) gets in.
     * The client side trusts the broker's certificate through javax.net.ssl.trustStore.
     */
    public static synchronized int start(String accessKey, String secretKey, String instanceId, int port) throws IOException {
        stop();
        if (port == 0) {
            try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                port = s.getLocalPort();
            }
        }
        File tls = new File("src/test/resources/tls").getAbsoluteFile();
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", "disabled");
        p.setProperty("websocket_port", "disabled");
        p.setProperty("ssl_port", String.valueOf(port));
        p.setProperty("jks_path", new File(tls, "broker.jks").getPath());
        p.setProperty("key_store_password", "changeit");
        p.setProperty("key_manager_password", "changeit");
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        String user = "Signature|" + accessKey + "|" + instanceId;
        IAuthenticator auth = (clientId, userName, password) -> {
            try {
                return user.equals(userName) && password != null
                        && Tool.macSignature(clientId, secretKey).equals(new String(password, StandardCharsets.UTF_8));
            } catch (Exception e) {
                return false;
            }
        };
        System.setProperty("javax.net.ssl.trustStore", new File(tls, "truststore.jks").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        Server s = new Server();
        s.startServer(new MemoryConfig(p), Collections.emptyList(), null, auth, null);
        server = s;
        return port;
    }

    /** Publishes payload (UTF-8) to topic with QoS 1, as the messaging server would. */
    public static synchronized void publish(String topic, String payload) {
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false).qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8)).build(), "host");
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stopServer();
            server = null;
        }
    }
}
