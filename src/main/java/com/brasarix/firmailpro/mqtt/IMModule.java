/*
 * Exposes MQTT connect, subscribe and disconnect to the React Native JavaScript side. init must
 * run before connect, because it parses the JSON string into mConfig, and connect reads that
 * config to build an SSL server URI and a Paho Android client wrapped in MqttClient. subscribe and
 * disconnect then act on the MqttClient that connect stored.
 */
package com.brasarix.firmailpro.mqtt;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.brasarix.firmailpro.utils.JSONUtil;

import org.eclipse.paho.android.service.MqttAndroidClient;

public class IMModule extends ReactContextBaseJavaModule {
    private Config mConfig;
    private MqttClient mqttClient;

    public IMModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void init(String configStr, Promise promise) {
        // Replaces any earlier config; connect reads host, port, clientId and the signing fields
        // from it.
        mConfig = JSONUtil.fromJson(configStr, Config.class);
        promise.resolve(null);
    }
    @ReactMethod
    public void subscribe(String topic) {
        try {
            // A fresh Config holding only the topic is enough, since subscribeToTopic reads
            // nothing but config.topic.
            Config config = new Config();
            config.setTopic(topic);
            mqttClient.subscribeToTopic(config);
        } catch (Exception e) {
        }
    }

    @ReactMethod
    public void connect(Promise promise) {
        try {
            String serverUri = "ssl://" + mConfig.host + ":" + mConfig.port;
            MqttAndroidClient mqttAndroidClient = new MqttAndroidClient(this.getReactApplicationContext().getApplicationContext(), serverUri, mConfig.clientId);
            mqttClient = new MqttClient(mqttAndroidClient);
            mqttClient.connect(mConfig);
            // Resolves as soon as the connect request is issued; the broker connection completes
            // later and its outcome is only logged inside MqttClient.
            promise.resolve(null);
        } catch (Exception e) {
            Log.e("connect", e.toString());
            promise.reject(e);
        }
    }

    @ReactMethod
    public void disconnect(Promise promise) {
        try {
            if (mqttClient != null) {
                mqttClient.disConnect();
            }
            // Resolves even when connect never created a client.
            promise.resolve(null);
        } catch (Exception e) {
            Log.e("disconnect", e.toString());
            promise.reject(e);
        }
    }

    @Override
    public String getName() {
        return "IMModule";
    }
}
