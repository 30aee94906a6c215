/*
 * Computes the Base64 HMAC-SHA1 signature that MqttClient sends as the MQTT password.
 */
package com.brasarix.firmailpro.mqtt;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Tool {

    public static String macSignature(String text, String secretKey) throws InvalidKeyException, NoSuchAlgorithmException {
        Charset charset = Charset.forName("UTF-8");
        String algorithm = "HmacSHA1";
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(secretKey.getBytes(charset), algorithm));
        // Both key and text are UTF-8 encoded; SHA-1 yields 20 bytes, which Base64 turns into 28
        // characters, and NO_WRAP keeps out a trailing newline.
        byte[] bytes = mac.doFinal(text.getBytes(charset));
        return new String(Base64.encode(bytes, Base64.NO_WRAP), charset);
    }

}
