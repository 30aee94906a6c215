package com.brasarix.firmailpro.mqtt;

/**
 * The MQTT settings that JS passes to init as JSON: where to connect, the credentials that
 * MqttClient signs, and the topic to subscribe.
 */
public class Config {
    public String host;
    public int port;
    public String clientId;
    public String accessKey;
    public String secretKey;
    public String instanceId;
    public String topic;

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
