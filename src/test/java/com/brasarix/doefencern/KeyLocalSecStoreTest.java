/*
 * Checks KeyLocalSecStore's seed encryption under Robolectric's Android keystore: encSeed yields
 * an iv and cipher that decSeed turns back into the seed. This holds whether the key already
 * existed or was made by a later initKeystore(true). Each test installs the provider before
 * initKeystore. With the static keyStore cleared, decSeed gives null and encSeed gives a null
 * cipher instead of throwing.
 */
package com.brasarix.doefencern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.brasarix.data.api.bean.EncResult;
import com.brasarix.keystore.AndroidKeyStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.security.KeyStore;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class KeyLocalSecStoreTest {
    /**
     * 32 bytes, two full blocks; the 48-byte cipher below is these plus one whole block of
     * padding.
     */
    private static final byte[] SEED = "0123456789abcdef0123456789abcdef".getBytes();

    @Test
    public void initEncDecRoundTripsASeed() {
        AndroidKeyStoreProvider.install();
        KeyLocalSecStore.initKeystore(false);
        EncResult enc = KeyLocalSecStore.encSeed(SEED);
        assertEquals(16, enc.iv.length);
        assertEquals(48, enc.cipher.length);
        // The cipher's first 32 bytes must differ from the seed, so the seed is not stored as it
        // is.
        assertFalse(Arrays.equals(SEED, Arrays.copyOf(enc.cipher, SEED.length)));
        KeyLocalSecStore.initKeystore(true); // the key under the alias is kept
        assertArrayEquals(SEED, KeyLocalSecStore.decSeed(enc.iv, enc.cipher));
    }

    @Test
    public void withoutStrongBoxTheKeyIsMadeInTheKeystore() throws Exception {
        AndroidKeyStoreProvider.install();
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        store.load(null);
        // Removing the entry under the KEYALISA alias makes initKeystore create a new key.
        store.deleteEntry(ReflectionHelpers.getStaticField(KeyLocalSecStore.class, "KEYALISA"));
        KeyLocalSecStore.initKeystore(true); // the keystore stand-in has no StrongBox
        EncResult enc = KeyLocalSecStore.encSeed(SEED);
        assertArrayEquals(SEED, KeyLocalSecStore.decSeed(enc.iv, enc.cipher));
    }

    @Test
    public void decSeedBeforeInitOrWithWrongIvAnswersNull() {
        ReflectionHelpers.setStaticField(KeyLocalSecStore.class, "keyStore", null); // as before initKeystore
        assertNull(KeyLocalSecStore.decSeed(new byte[16], new byte[32]));
        // Without a keystore, encSeed still returns a result, but its cipher is null.
        assertNull(KeyLocalSecStore.encSeed(SEED).cipher);

        AndroidKeyStoreProvider.install();
        KeyLocalSecStore.initKeystore(false);
        byte[] seed = Arrays.copyOf(SEED, 15); // one block: its padding byte is 1, so the iv decides it
        EncResult enc = KeyLocalSecStore.encSeed(seed);
        byte[] wrongIv = enc.iv.clone();
        // Flipping bit 0 of the last iv byte turns the decrypted padding byte 1 into 0, which is
        // not valid padding, so decSeed gives null.
        wrongIv[15] ^= 1;
        assertNull(KeyLocalSecStore.decSeed(wrongIv, enc.cipher));
    }
}
