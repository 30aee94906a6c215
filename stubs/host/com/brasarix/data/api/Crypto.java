/*
 * Stand-in for the native data SDK (behind DataRuntimeApi/DataFenceApi) and its key server:
 * the JDK crypto it works with (AES-GCM, EC keys with SHA256withECDSA, PBKDF2, SecureRandom).
 */
package com.brasarix.data.api;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

final class Crypto {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Crypto() {
    }

    static byte[] random(int size) {
        byte[] bytes = new byte[size];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /** A fresh id: the prefix and 12 random bytes in hex. */
    static String id(String prefix) {
        StringBuilder id = new StringBuilder(prefix);
        for (byte b : random(12)) {
            id.append(String.format("%02x", b & 0xff));
        }
        return id.toString();
    }

    static int positive() {
        return 1 + RANDOM.nextInt(Integer.MAX_VALUE - 1);
    }

    static String password() {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(random(12));
    }

    static SecretKey aesKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            return generator.generateKey();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static KeyPair ecKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(256);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES-GCM under a fresh 12-byte IV; returns IV + cipher text. */
    static byte[] seal(SecretKey key, byte[] plain) {
        try {
            byte[] iv = random(12);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] body = cipher.doFinal(plain);
            byte[] sealed = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, sealed, iv.length, body.length);
            return sealed;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text of seal's output, or null when it does not decrypt under key. */
    static byte[] open(SecretKey key, byte[] sealed) {
        if (sealed == null || sealed.length < 12 + 16) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, sealed, 0, 12));
            return cipher.doFinal(sealed, 12, sealed.length - 12);
        } catch (GeneralSecurityException e) {
            // A failed tag check gives null here, where the JDK Cipher would throw
            // AEADBadTagException.
            return null;
        }
    }

    /** seal under a key derived from password (PBKDF2); returns salt + IV + cipher text. */
    static byte[] sealWithPassword(String password, byte[] plain) {
        byte[] salt = random(16);
        byte[] body = seal(passwordKey(password, salt), plain);
        byte[] sealed = Arrays.copyOf(salt, salt.length + body.length);
        System.arraycopy(body, 0, sealed, salt.length, body.length);
        return sealed;
    }

    static byte[] openWithPassword(String password, byte[] sealed) {
        byte[] salt = Arrays.copyOf(sealed, 16);
        return open(passwordKey(password, salt), Arrays.copyOfRange(sealed, 16, sealed.length));
    }

    private static SecretKey passwordKey(String password, byte[] salt) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            byte[] key = factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return new SecretKeySpec(key, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] sign(PrivateKey key, byte[] data) {
        try {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(key);
            signature.update(data);
            return signature.sign();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean verify(PublicKey key, byte[] data, byte[] sign) {
        try {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initVerify(key);
            signature.update(data);
            return signature.verify(sign);
        } catch (GeneralSecurityException | RuntimeException e) {
            // Malformed keys or signatures give false rather than the exceptions that Signature
            // itself throws.
            return false;
        }
    }
}
