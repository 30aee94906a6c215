// Stand-in for the device keystore: the AES KeyGenerator of the "AndroidKeyStore" provider. Takes a
// KeyGenParameterSpec, makes a random key of its size (128 bits when unset) and keeps it under its alias.
// Like most devices it has no StrongBox, so a spec that asks for one is refused.
package com.brasarix.keystore;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.StrongBoxUnavailableException;

import java.security.InvalidAlgorithmParameterException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesKeyGeneratorSpi extends KeyGeneratorSpi {
    private KeyGenParameterSpec spec;
    private SecureRandom random;

    @Override
    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
        if (!(params instanceof KeyGenParameterSpec)) {
            throw new InvalidAlgorithmParameterException("Unsupported params: " + params + ", need KeyGenParameterSpec");
        }
        this.spec = (KeyGenParameterSpec) params;
        this.random = random != null ? random : new SecureRandom();
    }

    @Override
    protected void engineInit(SecureRandom random) {
        throw new UnsupportedOperationException("Cannot initialize without a KeyGenParameterSpec parameter");
    }

    @Override
    protected void engineInit(int keysize, SecureRandom random) {
        throw new UnsupportedOperationException("Cannot initialize without a KeyGenParameterSpec parameter");
    }

    @Override
    protected SecretKey engineGenerateKey() {
        if (spec == null) throw new IllegalStateException("Not initialized");
        if (spec.isStrongBoxBacked()) throw new StrongBoxUnavailableException("No StrongBox on this device");
        int bits = spec.getKeySize() < 0 ? 128 : spec.getKeySize();
        if (bits != 128 && bits != 192 && bits != 256) throw new ProviderException("Unsupported AES key size: " + bits);
        byte[] material = new byte[bits / 8];
        random.nextBytes(material);
        SecretKey key = new SecretKeySpec(material, "AES");
        AndroidKeyStoreProvider.KEYS.put(spec.getKeystoreAlias(), key);
        return key;
    }
}
