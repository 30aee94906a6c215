/*
 * Stand-in for the native data SDK (behind DataRuntimeApi/DataFenceApi) and its key server:
 * a user label with its own AES key and EC key pair, and its encoding for backups.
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
    final int type;
    final SecretKey aes;
    final KeyPair ec;

    private Label(String id, int type, SecretKey aes, KeyPair ec) {
        this.id = id;
        this.type = type;
        this.aes = aes;
        this.ec = ec;
    }

    static Label create(int type) {
        return new Label(Crypto.id("L"), type, Crypto.aesKey(), Crypto.ecKeyPair());
    }

    byte[] encode() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(id);
            out.writeInt(type);
            for (byte[] key : new byte[][]{aes.getEncoded(), ec.getPrivate().getEncoded(), ec.getPublic().getEncoded()}) {
                out.writeInt(key.length);
                out.write(key);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static Label decode(byte[] encoded) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(encoded));
            String id = in.readUTF();
            int type = in.readInt();
            byte[][] keys = new byte[3][];
            for (int i = 0; i < keys.length; i++) {
                keys[i] = new byte[in.readInt()];
                in.readFully(keys[i]);
            }
            KeyFactory factory = KeyFactory.getInstance("EC");
            KeyPair ec = new KeyPair(factory.generatePublic(new X509EncodedKeySpec(keys[2])),
                    factory.generatePrivate(new PKCS8EncodedKeySpec(keys[1])));
            return new Label(id, type, new SecretKeySpec(keys[0], "AES"), ec);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
