/*
 * Tests the pdfEncApi calls by their return codes, where 0 means success, and by byte-for-byte
 * round trips through temporary files. It covers Base64 and file MD5, a counter-mode context
 * opened by JniInitCtr and used on byte ranges and files until JniCleanCtr, and whole-document
 * encryption whose header carries the nonce and key cipher needed to decrypt. The last two tests
 * check that wrong inputs either fail with a nonzero code or give different bytes.
 */
package com.brasarix.docEnc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PdfEncApiTest {
    /**
     * Each test gets a fresh folder that JUnit deletes afterwards, so files may reuse names across
     * tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static final byte[] KEY_CIPHER = "key cipher from the SDK".getBytes(StandardCharsets.UTF_8);
    private static final byte[] NONCE = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
    /**
     * Longer than 16 bytes, so the counter must move past its first block.
     */
    private static final byte[] PLAIN = "a range of the document, longer than one AES block".getBytes(StandardCharsets.UTF_8);
    private static final byte[] PDF = "%PDF-1.4\n1 0 obj<</Type/Catalog>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);

    /**
     * Creates a temporary file holding exactly the given bytes and returns it.
     */
    private File file(String name, byte[] data) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), data);
        return f;
    }

    /**
     * Runs one encrypt or decrypt step at a byte position, failing the test on a nonzero code, and
     * returns the output bytes.
     */
    private static byte[] ctr(boolean enc, int handle, byte[] data, long position) {
        RetEncResult out = new RetEncResult();
        int ret = enc ? pdfEncApi.JniCtrEnc(handle, data, position, out) : pdfEncApi.JniCtrDec(handle, data, position, out);
        assertEquals(0, ret);
        return out.result;
    }

    @Test
    public void base64AndMd5OfFile() throws Exception {
        RetBase64Enc enc = new RetBase64Enc();
        assertEquals(0, pdfEncApi.JniBase64Encode("hi".getBytes(StandardCharsets.UTF_8), enc));
        assertEquals("aGk=", enc.Base64Str);
        RetBase64Dec dec = new RetBase64Dec();
        assertEquals(0, pdfEncApi.JniBase64Decode(enc.Base64Str, dec));
        assertEquals("hi", new String(dec.plain, StandardCharsets.UTF_8));

        RetEncResult md5 = new RetEncResult();
        assertEquals(0, pdfEncApi.JniMd5File(file("abc.txt", "abc".getBytes(StandardCharsets.UTF_8)).getPath(), md5));
        // The digest bytes are shown as 32 hex digits; "abc" must give the standard MD5 test
        // vector.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", String.format("%032x", new BigInteger(1, md5.result)));
    }

    @Test
    public void ctrDataAndFileRoundTrip() throws Exception {
        int handle = pdfEncApi.JniInitCtr(KEY_CIPHER, NONCE);
        // A zero handle would mean no context was made.
        assertNotEquals(0, handle);
        byte[] cipher = ctr(true, handle, PLAIN, 37);
        assertFalse(Arrays.equals(PLAIN, cipher));
        // Decrypting at the same position, 37, restores the plain bytes.
        assertArrayEquals(PLAIN, ctr(false, handle, cipher, 37));
        // a range is the same stream: its tail encrypted alone at its own position matches
        assertArrayEquals(Arrays.copyOfRange(cipher, 20, cipher.length),
                ctr(true, handle, Arrays.copyOfRange(PLAIN, 20, PLAIN.length), 57));

        // Whole files also round trip through the same handle, one call to encrypt and one to
        // decrypt.
        File plain = file("plain.txt", PLAIN), enc = tmp.newFile("plain.enc"), dec = tmp.newFile("plain.dec");
        RetEncResult res = new RetEncResult();
        assertEquals(0, pdfEncApi.JniFileCtrEnc(handle, plain.getPath(), enc.getPath(), NONCE, 16, res));
        assertEquals(0, pdfEncApi.JniFileCtrDec(handle, enc.getPath(), dec.getPath(), 7, res));
        assertArrayEquals(PLAIN, Files.readAllBytes(dec.toPath()));
        assertEquals(0, pdfEncApi.JniCleanCtr(handle));
        // After JniCleanCtr the handle is no longer usable, so a later call answers nonzero.
        assertNotEquals(0, pdfEncApi.JniCtrEnc(handle, PLAIN, 0, new RetEncResult()));
    }

    @Test
    public void pdfHeaderAndFileRoundTrip() throws Exception {
        PdfHeader made = new PdfHeader();
        // A header is built from the key cipher alone, and reading the key cipher back from it
        // must give the same bytes.
        assertEquals(0, pdfEncApi.JniDocSetKeyCipher(KEY_CIPHER, made));
        RetKeyCipher kc = new RetKeyCipher();
        assertEquals(0, pdfEncApi.JniDocGetKeyCipher(made.header, kc));
        assertArrayEquals(KEY_CIPHER, kc.KeyCipher);

        File pdf = file("doc.pdf", PDF), enc = tmp.newFile("doc.enc.pdf"), dec = tmp.newFile("doc.dec.pdf");
        PdfHeader written = new PdfHeader(), read = new PdfHeader();
        assertEquals(0, pdfEncApi.JniDocFileEncrypt(pdf.getPath(), enc.getPath(), KEY_CIPHER, written));
        // The header read back from the encrypted file must equal the one filled in by the encrypt
        // call.
        assertEquals(0, pdfEncApi.JniDocGetHeader(enc.getPath(), read));
        assertArrayEquals(written.header, read.header);
        RetNonce nonce = new RetNonce();
        assertEquals(0, pdfEncApi.JniDocGetNonce(read.header, nonce));
        assertEquals(0, pdfEncApi.JniDocGetKeyCipher(read.header, kc));
        // Nonce and key cipher both come from the file's header, so nothing but the file is needed
        // to decrypt.
        assertEquals(0, pdfEncApi.JniDocFileDecrypt(enc.getPath(), dec.getPath(), nonce.nonce, kc.KeyCipher));
        assertArrayEquals(PDF, Files.readAllBytes(dec.toPath()));
    }

    @Test
    public void wrongPositionOrKeyDoesNotDecrypt() throws Exception {
        int handle = pdfEncApi.JniInitCtr(KEY_CIPHER, NONCE);
        int other = pdfEncApi.JniInitCtr("another key cipher".getBytes(StandardCharsets.UTF_8), NONCE);
        byte[] cipher = ctr(true, handle, PLAIN, 100);
        // Shifting the position by one byte, 100 to 101, gives different output, as does another
        // key cipher at the right position.
        assertFalse(Arrays.equals(PLAIN, ctr(false, handle, cipher, 101)));
        assertFalse(Arrays.equals(PLAIN, ctr(false, other, cipher, 100)));

        File enc = tmp.newFile("doc.enc.pdf"), dec = tmp.newFile("doc.dec.pdf");
        PdfHeader header = new PdfHeader();
        assertEquals(0, pdfEncApi.JniDocFileEncrypt(file("doc.pdf", PDF).getPath(), enc.getPath(), KEY_CIPHER, header));
        RetNonce nonce = new RetNonce();
        pdfEncApi.JniDocGetNonce(header.header, nonce);
        // A wrong key cipher still answers 0; only the output bytes show the failure.
        assertEquals(0, pdfEncApi.JniDocFileDecrypt(enc.getPath(), dec.getPath(), nonce.nonce, "wrong".getBytes(StandardCharsets.UTF_8)));
        assertFalse(Arrays.equals(PDF, Files.readAllBytes(dec.toPath())));
    }

    @Test
    public void missingFileOrBadInputAnswersNonzero() throws Exception {
        // The missing file is never created, so every call that opens it must fail.
        String missing = new File(tmp.getRoot(), "missing.pdf").getPath(), out = new File(tmp.getRoot(), "out").getPath();
        String plain = file("plain.pdf", PDF).getPath();
        int handle = pdfEncApi.JniInitCtr(KEY_CIPHER, NONCE);
        assertNotEquals(0, pdfEncApi.JniMd5File(missing, new RetEncResult()));
        assertNotEquals(0, pdfEncApi.JniDocGetHeader(missing, new PdfHeader()));
        assertNotEquals(0, pdfEncApi.JniFileCtrEnc(handle, missing, out, NONCE, 16, new RetEncResult()));
        // a file or bytes that do not start with a header
        assertNotEquals(0, pdfEncApi.JniDocGetHeader(plain, new PdfHeader()));
        // The plain PDF has no header, so decrypting it or reading its header answers nonzero.
        assertNotEquals(0, pdfEncApi.JniDocFileDecrypt(plain, out, NONCE, KEY_CIPHER));
        assertNotEquals(0, pdfEncApi.JniFileCtrDec(handle, plain, out, 16, new RetEncResult()));
        assertNotEquals(0, pdfEncApi.JniDocGetNonce(PDF, new RetNonce()));
        // A null header is rejected with a nonzero code rather than an exception.
        assertNotEquals(0, pdfEncApi.JniDocGetKeyCipher(null, new RetKeyCipher()));
        assertNotEquals(0, pdfEncApi.JniBase64Decode("not base64!", new RetBase64Dec()));
        // An empty nonce yields the zero handle, meaning no context was made.
        assertEquals(0, pdfEncApi.JniInitCtr(KEY_CIPHER, new byte[0]));
        pdfEncApi.JniCleanCtr(handle);
    }
}
