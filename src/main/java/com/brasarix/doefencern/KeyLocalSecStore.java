/*
 * Keeps one AES-256 key in the Android keystore under a fixed alias and uses it to encrypt and
 * decrypt seed bytes in CBC mode with PKCS7 padding. initKeystore must run first. It sets the
 * static keyStore field and creates the key only when the alias has none, placing it in StrongBox
 * on API 28 and later when allowed and the device shows no emulator signs. encSeed and decSeed
 * look the key up on each call. They report failures only as printed stack traces, returning an
 * empty result or null.
 */
package com.brasarix.doefencern;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.security.keystore.StrongBoxUnavailableException;
import android.util.Log;

import com.brasarix.data.api.bean.EncResult;

import java.lang.reflect.Method;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class KeyLocalSecStore {

    /**
     * Alias of the single key; every keystore lookup and the key generation in this class use this
     * name.
     */
    private static String KEYALISA = "DOE-KeyLocalSecStore-Alisa";
    /**
     * Set only by initKeystore. Until then it is null, so encSeed and decSeed end in their catch
     * blocks.
     */
    private static KeyStore keyStore;

    /**
     * 初始化keystore，密钥不存在时生成密钥，真机且允许时使用StrongBox模块
     *
     * @param allowStrongBox 是否允许使用StrongBox
     */
    static public void initKeystore(boolean allowStrongBox) {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // An AndroidKeyStore instance must be loaded before any lookup; it takes no stream or
            // password.
            keyStore.load(null);
            // 1、初始化的时候根据KEYALISA查询是否存在密钥
            SecretKey key = (SecretKey) keyStore.getKey(KEYALISA, null);
            if (null != key) {
                // An existing key is kept as is, so a later call with a different allowStrongBox
                // neither moves nor regenerates it.
                return;
            }
            // 2、创建密钥
            // 初始化KeyGenerator实例
            KeyGenerator keyGen = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

            // 初始化AlgorithmParameterSpec
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(KEYALISA,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setKeySize(256)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            //如果是虚拟机就不使用strongbox
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !checkEmulator() && allowStrongBox) {
                Log.e("====================", "API >= 28,并且真机");
                // StrongBox is requested only when three conditions hold: API level 28 or higher,
                // allowStrongBox true, and checkEmulator finding no emulator signs.
                builder.setIsStrongBoxBacked(true);
            } else {
                Log.e("====================", "API < 28,或者是虚拟机");
            }

            // Any other failure in this method is only printed; the alias then has no key and both
            // seed methods fail.
            keyGen.init(builder.build());
            try {
                keyGen.generateKey();
            } catch (StrongBoxUnavailableException e) {
                // The device has no StrongBox: the key is made in the ordinary keystore instead.
                keyGen.init(builder.setIsStrongBoxBacked(false).build());
                keyGen.generateKey();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a property through reflection on SystemProperties.get(String). Since that method is
     * static, the receiver passed to invoke is ignored. Any reflection failure is thrown to the
     * caller.
     */
    private static String getSystemProperty(String propName) throws Exception {
        Class<?> clazz = Class.forName("android.os.SystemProperties");
        Method getValueMethod = clazz.getMethod("get", String.class);
        return (String) getValueMethod.invoke(clazz, propName);
    }

    /**
     * 根据系统属性检查运行环境是不是虚拟机
     *
     * @return 是虚拟机返回true
     */
    private static boolean checkEmulator() {
        try {
            String feature = getSystemProperty("ro.hardware");
            boolean qemuKernel = getSystemProperty("ro.kernel.qemu").length() > 0;
            boolean sdk = getSystemProperty("ro.product.model").equals("sdk");
            // Any one sign is enough: a hardware name containing goldfish, a non-empty
            // ro.kernel.qemu, or the model sdk.
            return feature.contains("goldfish") || qemuKernel || sdk;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when a property read throws. The device is then treated as real hardware,
        // so StrongBox may still be requested.
        return false;
    }

    /**
     * 秘钥保护开放函数
     *
     * @param seed 原始明文
     * @return 密文密钥结构
     */
    public static EncResult encSeed(byte[] seed) {
        EncResult encRet = new EncResult();
        try {
            //1、获取密钥
            SecretKey key = (SecretKey) keyStore.getKey(KEYALISA, null);
            //2、加密
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
            // No IV is given, so the provider picks one at init; it must be kept with the
            // ciphertext for decSeed. With 16-byte blocks and PKCS7, a 32-byte seed gives 48
            // cipher bytes (a full padding block is added) and a 20-byte seed gives 32.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            //执行加密操作
            byte[] cipherText = cipher.doFinal(seed);
            encRet.setIv(cipher.getIV());
            encRet.setCipher(cipherText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the EncResult comes back without iv or cipher set, so callers must check its
        // fields rather than expect an exception.
        return encRet;
    }

    /**
     * 秘钥开箱开放函数，解密
     *
     * @param iv     iv值
     * @param cipher 密文
     * @return 解密后的明文，失败返回null
     */
    public static byte[] decSeed(byte[] iv, byte[] cipher) {
        byte[] retSeed = null;
        try {
            //1、获取密钥
            SecretKey key = (SecretKey) keyStore.getKey(KEYALISA, null);
            //2、解密相关
            Cipher cipherIns = Cipher.getInstance(
                    "AES/CBC/PKCS7PADDING");
            // The IV affects only the first 16-byte block. A wrong IV on a multi-block ciphertext
            // still decrypts without error, but the first block comes out garbled. A wrong key or
            // a damaged last block usually fails the padding check and lands in the catch.
            cipherIns.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            retSeed = cipherIns.doFinal(cipher);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null stands for every failure, including an uninitialized keyStore or a missing key.
        return retSeed;
    }

}
