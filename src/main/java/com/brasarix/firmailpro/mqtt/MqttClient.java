/*
 * Drives one Paho Android client. connect installs a callback, builds signed connection options
 * and starts an asynchronous connect. On each completed connect or automatic reconnect, the
 * callback subscribes to config.topic, and each arriving payload is forwarded to JavaScript as an
 * "imDataListener" event. disConnect clears the held client, so connecting again needs a new
 * MqttClient.
 */
package com.brasarix.firmailpro.mqtt;

import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.brasarix.firmailpro.utils.UtilsModule;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttClient {
    private MqttAndroidClient mqttAndroidClient;

    public MqttClient(MqttAndroidClient mqttAndroidClient) {
        this.mqttAndroidClient = mqttAndroidClient;
    }

    public void sendIMDataEvent(String imData) {
        // When UtilsModule has no emitter, the payload is not delivered to JavaScript.
        DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter = UtilsModule.getEventEmitter();
        if (eventEmitter != null) {
            eventEmitter.emit("imDataListener", imData);
        }
    }

    public void connect(final Config config) throws NoSuchAlgorithmException, InvalidKeyException, MqttException {
        // The callback is set before connecting so connectComplete also fires for the first
        // connection, not only for reconnects.
        mqttAndroidClient.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                Log.e("MqttClient", "connectComplete");
                // Subscribing here rather than after connect returns means each automatic
                // reconnect subscribes again.
                subscribeToTopic(config);
            }

            @Override
            public void connectionLost(Throwable cause) {
                Log.e("MqttClient", "connectionLost", cause);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                // Decodes the payload bytes with the platform default charset.
                String imData = new String(message.getPayload());
                Log.w("MqttClient", "messageArrived" + "-->" + imData);
                sendIMDataEvent(imData);
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {

            }

        });

        MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();

        //设置超时时间，单位：秒
        mqttConnectOptions.setConnectionTimeout(2);
        //心跳包发送间隔，单位：秒
        mqttConnectOptions.setKeepAliveInterval(90);
        //自动重连
        mqttConnectOptions.setAutomaticReconnect(true);
        //是否清空客户端的连接记录。若为true，则断开后，broker将自动清除该客户端连接信息
        mqttConnectOptions.setCleanSession(false);

        // 设置mqtt的签名
        String userNameSignature = "Signature" + "|" + config.accessKey + "|" + config.instanceId;
        // For example accessKey "ak" and instanceId "i1" give the user name "Signature|ak|i1".
        mqttConnectOptions.setUserName(userNameSignature);
        // The password is the Base64 HMAC-SHA1 of clientId keyed with secretKey, so the broker can
        // check it against the same secret.
        String passwordSignature = Tool.macSignature(config.clientId, config.secretKey);
        mqttConnectOptions.setPassword(passwordSignature.toCharArray());
        // The connect outcome reaches only the log through this listener; the caller's promise has
        // already resolved.
        mqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                Log.i("MqttClient", "connect onSuccess");
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                Log.e("MqttClient", "connect onFailure", exception);
            }
        });
    }

    public void disConnect() throws MqttException {
        if (mqttAndroidClient != null) {
            mqttAndroidClient.disconnect();
            // Nulling the field makes a second disConnect call do nothing.
            mqttAndroidClient = null;
        }
    }

    public void subscribeToTopic(Config config) {
        try {
            final String[] topics = {config.topic};
            // QoS 1 asks the broker for at-least-once delivery, so a message may arrive twice.
            final int[] qos = {1};
            // The subscribe runs asynchronously; success or failure is only logged.
            mqttAndroidClient.subscribe(topics, qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.w("MqttClient", "subscribe success");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e("MqttClient", "subscribe failed", exception);
                }
            });
        } catch (MqttException e) {
            Log.e("MqttClient", "subscribe exception", e);
        }
    }
}
