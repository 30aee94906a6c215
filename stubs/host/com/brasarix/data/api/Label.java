/*
 * Stand-in for the native data SDK (behind DataRuntimeApi/DataFenceApi) and its key server:
 * a user label with its own AES key and EC key pair, kept in Sdk.labels, and its backups.
 */
package com.brasarix.data.api;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

final class Label {
    final String id;
    final SecretKey aes;
    final KeyPair ec;

    /** The label, kept (again) in Sdk.labels. */
    private Label(String id, SecretKey aes, KeyPair ec) {
        this.id = id;
        this.aes = aes;
        this.ec = ec;
        Sdk.labels.put(id, this);
    }

    static Label create() {
        return new Label(Crypto.id("L"), Crypto.aesKey(), Crypto.ecKeyPair());
    }

    /** The label's keys sealed under password. */
    byte[] seal(String password) {
        return Crypto.sealWithPassword(password, encode());
    }

    /** Brings back the label that seal sealed, or null when password does not open it. */
    static Label open(String password, byte[] sealed) {
        byte[] keys = Crypto.openWithPassword(password, sealed);
        return keys == null ? null : restore(keys);
    }

    byte[] encode() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(id);
            for (byte[] key : new byte[][]{aes.getEncoded(), ec.getPrivate().getEncoded(), ec.getPublic().getEncoded()}) {
                out.writeInt(key.length);
                out.write(key);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Brings back the label that encode wrote. */
    static Label restore(byte[] encoded) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(encoded));
            String id = in.readUTF();
            byte[][] keys = new byte[3][];
            for (int i = 0; i < keys.length; i++) {
                keys[i] = new byte[in.readInt()];
                in.readFully(keys[i]);
            }
            KeyFactory factory = KeyFactory.getInstance("EC");
            KeyPair ec = new KeyPair(factory.generatePublic(new X509EncodedKeySpec(keys[2])),
                    factory.generatePrivate(new PKCS8EncodedKeySpec(keys[1])));
            return new Label(id, new SecretKeySpec(keys[0], "AES"), ec);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
