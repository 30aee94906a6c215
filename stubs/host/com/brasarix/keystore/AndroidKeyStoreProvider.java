// Stand-in for the device keystore: a JCA provider named "AndroidKeyStore" with a KeyStore and an AES
// KeyGenerator taking KeyGenParameterSpec; keys are kept in memory for the process. Installed by the
// host's part (start example, tests), never by main code.
package com.brasarix.keystore;

import java.security.Key;
import java.security.Provider;
import java.security.Security;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AndroidKeyStoreProvider extends Provider {
    public static final String NAME = "AndroidKeyStore";
    /** The keys of every KeyStore instance of this provider, by alias. */
    static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "Stand-in for the device keystore (keys in memory)");
        put("KeyStore." + NAME, InMemoryKeyStoreSpi.class.getName());
        put("KeyGenerator.AES", AesKeyGeneratorSpi.class.getName());
    }

    /** Registers the provider; one left by another Robolectric sandbox (class loader) is replaced. */
    public static void install() {
        Provider installed = Security.getProvider(NAME);
        if (installed != null && installed.getClass() == AndroidKeyStoreProvider.class) return;
        if (installed != null) Security.removeProvider(NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
    }
}
