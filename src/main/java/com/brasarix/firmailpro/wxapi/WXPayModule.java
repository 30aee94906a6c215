/*
 * React Native module that runs an MQTT client over SSL and launches WeChat payments. init parses
 * a JSON config into mConfig, connect builds a Paho client from that config's host, port and
 * clientId, and subscribe adds topics on that client, so calls must come in that order. startWXPay
 * does not use this state: it checks that the installed WeChat supports payment, then sends a
 * PayReq built from the caller's order fields.
 */
package com.brasarix.firmailpro.wxapi;

import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.brasarix.firmailpro.mqtt.Config;
import com.brasarix.firmailpro.mqtt.MqttClient;
import com.brasarix.firmailpro.utils.JSONUtil;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.eclipse.paho.android.service.MqttAndroidClient;

public class WXPayModule extends ReactContextBaseJavaModule {

    /**
     * Set only by connect, so subscribe depends on an earlier connect.
     */
    private MqttClient mqttClient;
    private Config mConfig;

    public WXPayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void init(String config, Promise promise) {
        // A later init replaces the previous config; the promise resolves with no value.
        mConfig = JSONUtil.fromJson(config, Config.class);
        promise.resolve(null);
    }

    @ReactMethod
    public void subscribe(String topic) {
        try {
            // The new Config carries only the topic, not the settings parsed by init.
            Config config = new Config();
            config.setTopic(topic);
            mqttClient.subscribeToTopic(config);

        } catch (Exception e) {

        }
    }

    @ReactMethod
    public void connect(Promise promise) {
        try {
            String url = "ssl://" + mConfig.host + ":" + mConfig.port;
            MqttAndroidClient mClient = new MqttAndroidClient(getReactApplicationContext().getApplicationContext(), url, mConfig.clientId);
            mqttClient = new MqttClient(mClient);

            // The same parsed config supplies the connection options; any failure rejects the
            // promise and is logged.
            mqttClient.connect(mConfig);

            promise.resolve(null);
        } catch (Exception e) {
            Log.e("connect", e.toString());
            promise.reject(e);
        }
    }

    @Override
    public String getName() {
        return "WXPayModule";
    }

    @ReactMethod
    public void startWXPay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String sign) {
        // A new IWXAPI is created and registered with the given appId on each call.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(getReactApplicationContext().getApplicationContext(), null);
        iwxapi.registerApp(appId);
        // 微信客户端需支持支付所需的最低API版本
        boolean isPaySupported = iwxapi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        if (isPaySupported) {
            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            // Fixed package value that the pay API expects for app payments.
            request.packageValue = "Sign=WXPay";
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.sign = sign;
            iwxapi.sendReq(request);
        } else {
            // Shown when the installed client reports an API level below the pay threshold, and
            // then no request is sent.
            Toast.makeText(getReactApplicationContext().getApplicationContext(), "请更新微信客户端", Toast.LENGTH_SHORT).show();
        }

    }

}
