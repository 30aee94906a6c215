// Stand-in for the native docEnc library behind com.brasarix.docEnc.pdfEncApi: a Robolectric shadow
// doing its work with the JDK's crypto. AES-CTR keys are SHA-256 of the key cipher (unwrapping the key
// cipher is the security SDK's work). An encrypted file is this stand-in's own header (magic, nonce,
// key cipher) followed by the CTR data from position 0. Bad input answers nonzero, never throws.
package com.brasarix.docEnc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@Implements(value = pdfEncApi.class, isInAndroidSdk = false)
public class ShadowPdfEncApi {
    static final int ERR_PARAM = 1, ERR_FILE = 2, ERR_HEADER = 3;
    private static final byte[] MAGIC = "BXDOCENC".getBytes(StandardCharsets.US_ASCII);
    private static final int NONCE_SIZE = 16, BLOCK = 64 * 1024;
    private static final Map<Integer, byte[][]> contexts = new ConcurrentHashMap<>(); // handle -> {key, nonce, keyCipher}
    private static final AtomicInteger nextHandle = new AtomicInteger(1);

    @Implementation
    protected static int JniBase64Encode(byte[] plain, RetBase64Enc out_base64Enc) {
        if (plain == null || out_base64Enc == null) return ERR_PARAM;
        out_base64Enc.Base64Str = Base64.getEncoder().encodeToString(plain);
        return 0;
    }

    @Implementation
    protected static int JniBase64Decode(String base64_text, RetBase64Dec out_base64Dec) {
        if (base64_text == null || out_base64Dec == null) return ERR_PARAM;
        try {
            out_base64Dec.plain = Base64.getDecoder().decode(base64_text);
            return 0;
        } catch (IllegalArgumentException e) {
            return ERR_PARAM;
        }
    }

    @Implementation
    protected static int JniDocGetKeyCipher(byte[] pdf_header, RetKeyCipher out_KeyCipher) {
        byte[][] h = parse(pdf_header);
        if (h == null || out_KeyCipher == null) return ERR_HEADER;
        out_KeyCipher.KeyCipher = h[1];
        return 0;
    }

    @Implementation
    protected static int JniDocGetNonce(byte[] pdf_header, RetNonce out_nonce) {
        byte[][] h = parse(pdf_header);
        if (h == null || out_nonce == null) return ERR_HEADER;
        out_nonce.nonce = h[0];
        return 0;
    }

    @Implementation
    protected static int JniMd5File(String plainFilePath, RetEncResult out_result) {
        if (plainFilePath == null || out_result == null) return ERR_PARAM;
        try (InputStream in = new FileInputStream(plainFilePath)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[BLOCK];
            for (int n; (n = in.read(buf)) > 0; ) md5.update(buf, 0, n);
            out_result.result = md5.digest();
            return 0;
        } catch (Exception e) {
            return ERR_FILE;
        }
    }

    @Implementation
    protected static int JniInitCtr(byte[] keyCipher, byte[] nonce) {
        if (!validKeyCipher(keyCipher) || !validNonce(nonce)) return 0;
        int handle = nextHandle.getAndIncrement();
        contexts.put(handle, new byte[][]{sha256(keyCipher), nonce.clone(), keyCipher.clone()});
        return handle;
    }

    @Implementation
    protected static int JniCleanCtr(int ctr_handle) {
        return contexts.remove(ctr_handle) == null ? ERR_PARAM : 0;
    }

    @Implementation
    protected static int JniCtrEnc(int ctr_handle, byte[] plain, long position, RetEncResult out_cipher) {
        return ctrData(ctr_handle, plain, position, out_cipher);
    }

    @Implementation
    protected static int JniCtrDec(int ctr_handle, byte[] cipher, long position, RetEncResult out_plain) {
        return ctrData(ctr_handle, cipher, position, out_plain);
    }

    @Implementation
    protected static int JniFileCtrEnc(int ctr_handle, String InPath, String OutPath,
                                       byte[] nonce, int blockSize, RetEncResult out_res) {
        byte[][] ctx = contexts.get(ctr_handle);
        if (ctx == null || !validNonce(nonce) || blockSize <= 0 || out_res == null) return ERR_PARAM;
        byte[] header = header(nonce, ctx[2]);
        try (InputStream in = new FileInputStream(InPath); OutputStream out = new FileOutputStream(OutPath)) {
            out.write(header);
            pipe(in, out, ctx[0], nonce, blockSize);
        } catch (Exception e) {
            return ERR_FILE;
        }
        out_res.result = header;
        return 0;
    }

    @Implementation
    protected static int JniFileCtrDec(int ctr_handle, String InPath, String OutPath, int blockSize, RetEncResult out_res) {
        byte[][] ctx = contexts.get(ctr_handle);
        if (ctx == null || blockSize <= 0 || out_res == null) return ERR_PARAM;
        return decryptFile(InPath, OutPath, ctx[0], null, blockSize, out_res);
    }

    @Implementation
    protected static int JniDocGetHeader(String filePath, PdfHeader out_header) {
        if (filePath == null || out_header == null) return ERR_PARAM;
        try (InputStream in = new FileInputStream(filePath)) {
            byte[][] h = readHeader(in);
            if (h == null) return ERR_HEADER;
            out_header.header = h[2];
            return 0;
        } catch (IOException e) {
            return ERR_FILE;
        }
    }

    @Implementation
    protected static int JniDocSetKeyCipher(byte[] KeyCipher, PdfHeader data_header_out) {
        if (!validKeyCipher(KeyCipher) || data_header_out == null) return ERR_PARAM;
        data_header_out.header = header(newNonce(), KeyCipher);
        return 0;
    }

    @Implementation
    protected static int JniDocFileEncrypt(String filePath_in, String filePath_out, byte[] keyCipher, PdfHeader KeyID) {
        if (!validKeyCipher(keyCipher) || KeyID == null) return ERR_PARAM;
        byte[] nonce = newNonce();
        byte[] header = header(nonce, keyCipher);
        try (InputStream in = new FileInputStream(filePath_in); OutputStream out = new FileOutputStream(filePath_out)) {
            out.write(header);
            pipe(in, out, sha256(keyCipher), nonce, BLOCK);
        } catch (Exception e) {
            return ERR_FILE;
        }
        KeyID.header = header;
        return 0;
    }

    @Implementation
    protected static int JniDocFileDecrypt(String filePath_in, String filePath_out, byte[] pdf_nonce, byte[] pdf_keyCipher) {
        if (!validNonce(pdf_nonce) || !validKeyCipher(pdf_keyCipher)) return ERR_PARAM;
        return decryptFile(filePath_in, filePath_out, sha256(pdf_keyCipher), pdf_nonce, BLOCK, null);
    }

    /** CTR of data at a byte position under the handle's key and nonce. */
    private static int ctrData(int handle, byte[] data, long position, RetEncResult out) {
        byte[][] ctx = contexts.get(handle);
        if (ctx == null || data == null || position < 0 || out == null) return ERR_PARAM;
        try {
            out.result = ctr(ctx[0], ctx[1], position, data);
            return 0;
        } catch (Exception e) {
            return ERR_PARAM;
        }
    }

    /** Reads the header of inPath and decrypts what follows it with key and nonce (null: the header's). */
    private static int decryptFile(String inPath, String outPath, byte[] key, byte[] nonce, int blockSize, RetEncResult out_res) {
        if (inPath == null || outPath == null) return ERR_PARAM;
        try (InputStream in = new FileInputStream(inPath)) {
            byte[][] h = readHeader(in);
            if (h == null) return ERR_HEADER;
            try (OutputStream out = new FileOutputStream(outPath)) {
                pipe(in, out, key, nonce != null ? nonce : h[0], blockSize);
            }
            if (out_res != null) out_res.result = h[2];
            return 0;
        } catch (Exception e) {
            return ERR_FILE;
        }
    }

    private static void pipe(InputStream in, OutputStream out, byte[] key, byte[] nonce, int blockSize) throws Exception {
        byte[] buf = new byte[blockSize];
        long position = 0;
        for (int n; (n = in.read(buf)) > 0; position += n) {
            out.write(ctr(key, nonce, position, Arrays.copyOf(buf, n)));
        }
    }

    /** AES-CTR keystream from byte position on: counter block = nonce (left, zero padded) + position / 16. */
    private static byte[] ctr(byte[] key, byte[] nonce, long position, byte[] data) throws Exception {
        byte[] counter = BigInteger.valueOf(position / 16).add(new BigInteger(1, Arrays.copyOf(nonce, 16))).toByteArray();
        byte[] iv = new byte[16];
        for (int i = 1; i <= 16 && i <= counter.length; i++) iv[16 - i] = counter[counter.length - i];
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        int skip = (int) (position % 16);
        byte[] padded = new byte[skip + data.length];
        System.arraycopy(data, 0, padded, skip, data.length);
        return Arrays.copyOfRange(cipher.doFinal(padded), skip, padded.length);
    }

    private static byte[] header(byte[] nonce, byte[] keyCipher) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.write(MAGIC);
            out.writeByte(nonce.length);
            out.write(nonce);
            out.writeShort(keyCipher.length);
            out.write(keyCipher);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static byte[][] parse(byte[] header) {
        if (header == null) return null;
        try {
            return readHeader(new ByteArrayInputStream(header));
        } catch (IOException e) {
            return null;
        }
    }

    /** {nonce, keyCipher, header bytes} read from the start of in, or null when in does not start with a header. */
    private static byte[][] readHeader(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        byte[] magic = new byte[MAGIC.length];
        if (data.readNBytes(magic, 0, magic.length) != magic.length || !Arrays.equals(magic, MAGIC)) return null;
        try {
            byte[] nonce = new byte[data.readUnsignedByte()];
            data.readFully(nonce);
            byte[] keyCipher = new byte[data.readUnsignedShort()];
            data.readFully(keyCipher);
            if (!validNonce(nonce) || !validKeyCipher(keyCipher)) return null;
            return new byte[][]{nonce, keyCipher, header(nonce, keyCipher)};
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean validNonce(byte[] nonce) {
        return nonce != null && nonce.length > 0 && nonce.length <= 16;
    }

    private static boolean validKeyCipher(byte[] keyCipher) {
        return keyCipher != null && keyCipher.length > 0 && keyCipher.length <= 0xFFFF;
    }

    private static byte[] newNonce() {
        byte[] nonce = new byte[NONCE_SIZE];
        new SecureRandom().nextBytes(nonce);
        return nonce;
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
