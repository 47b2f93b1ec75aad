/*
 * Encrypts request text and decrypts hex replies with one AES key and IV built in the constructor
 * from AppConstant strings. encrypt returns raw cipher bytes, which callers turn into text with
 * bytesToHex, and decrypt takes that hex text back. Each call creates its own Cipher, and the key
 * and IV objects are final, so an instance holds no state that changes between calls.
 */
package in.quavario.quizathon.india.uttils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode with PKCS5 padding, keyed with the app's fixed key and IV. Requests go out
 * as lowercase hex of the cipher text; replies come back as hex of either case.
 */
public class ApiCrypter {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final SecretKeySpec keyspec;
    private final IvParameterSpec ivspec;

    public ApiCrypter() {
        // The key and IV bytes are the UTF-8 encoding of the constants, so the byte length of the
        // key constant fixes the AES key size.
        keyspec = new SecretKeySpec(getBytes(AppConstant.QUIZATHON_ENCRYPT_DECRYPT_SECRET_KEY), "AES");
        ivspec = new IvParameterSpec(getBytes(AppConstant.QUIZATHON_ENCRYPT_DECRYPT_IV));
    }

    public byte[] encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
        // PKCS5 padding always adds 1 to 16 bytes: 20 bytes of text encrypt to 32 bytes, and 32
        // bytes to 48.
        return cipher.doFinal(text.getBytes("UTF-8"));
    }

    public byte[] decrypt(String hex) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
        // trim drops whitespace or a newline around the reply body; a wrong key or IV, or damaged
        // text, makes doFinal throw.
        return cipher.doFinal(hexToBytes(hex.trim()));
    }

    public static String bytesToHex(byte[] data) {
        char[] digits = "0123456789abcdef".toCharArray();
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The & 0x0f after the shift strips the sign extension of negative bytes, so byte -1
            // (0xff) gives "ff" and not a negative index.
            sb.append(digits[(b >> 4) & 0x0f]);
            sb.append(digits[b & 0x0f]);
        }
        return sb.toString();
    }

    private static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            // An odd count of digits cannot form whole bytes, so the input is rejected before any
            // decryption.
            throw new IllegalArgumentException("odd hex length " + hex.length());
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            // Character.digit accepts both cases, so "AB" and "ab" both give 171; any other
            // character gives -1, which the check below rejects.
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not a hex digit at " + (2 * i));
            }
            data[i] = (byte) ((hi << 4) | lo);
        }
        return data;
    }

    private static byte[] getBytes(String value) {
        try {
            return value.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // every JVM has UTF-8
            throw new AssertionError(e);
        }
    }
}
