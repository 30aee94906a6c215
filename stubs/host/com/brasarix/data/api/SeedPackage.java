/*
 * Stand-in for the native data SDK (behind DataRuntimeApi/DataFenceApi) and its key server:
 * the signed restore and approval packages of a seed (the stand-in's own format).
 */
package com.brasarix.data.api;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class SeedPackage {
    static final byte RESTORE = 'R';
    static final byte APPROVAL = 'A';
    static final String[] NONE = {};

    byte kind;
    String seedId;
    String signer;
    long expiry;
    int requireCount;
    String[] devUserIds;
    String[] userLabels;
    private byte[] payload;
    private byte[] signature;

    /** Payload (kind, seed, signer, expiry, restore relations, fresh nonce) signed by signer. */
    static byte[] make(byte kind, String seedId, long expiry, int requireCount, String[] devUserIds, String[] userLabels, Label signer) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(kind);
            out.writeUTF(seedId);
            out.writeUTF(signer.id);
            out.writeLong(expiry);
            out.writeInt(requireCount);
            out.writeInt(devUserIds.length);
            for (int i = 0; i < devUserIds.length; i++) {
                out.writeUTF(devUserIds[i]);
                out.writeUTF(userLabels[i]);
            }
            out.write(Crypto.random(16));
            byte[] payload = bytes.toByteArray();
            bytes.reset();
            out.writeInt(payload.length);
            out.write(payload);
            out.write(Crypto.sign(signer.ec.getPrivate(), payload));
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The package's fields, or null when data is not a package. */
    static SeedPackage parse(byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            SeedPackage pkg = new SeedPackage();
            int size = in.readInt();
            if (size < 0 || size > data.length) {
                return null;
            }
            pkg.payload = new byte[size];
            in.readFully(pkg.payload);
            pkg.signature = new byte[in.available()];
            in.readFully(pkg.signature);
            in = new DataInputStream(new ByteArrayInputStream(pkg.payload));
            pkg.kind = in.readByte();
            pkg.seedId = in.readUTF();
            pkg.signer = in.readUTF();
            pkg.expiry = in.readLong();
            pkg.requireCount = in.readInt();
            int count = in.readInt();
            if (count < 0 || count > size) {
                return null;
            }
            pkg.devUserIds = new String[count];
            pkg.userLabels = new String[count];
            for (int i = 0; i < count; i++) {
                pkg.devUserIds[i] = in.readUTF();
                pkg.userLabels[i] = in.readUTF();
            }
            return pkg;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    boolean signedBy(Label label) {
        return label != null && label.id.equals(signer) && Crypto.verify(label.ec.getPublic(), payload, signature);
    }
}
