package org.obvabex.common.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES and Base64 helpers behind Libs.
 */
public class CipherUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    private static byte[] des(int mode, byte[] input, String secretKey) {
        try {
            byte[] key = new byte[8];
            byte[] keyBytes = secretKey.getBytes(UTF8);
            System.arraycopy(keyBytes, 0, key, 0, Math.min(key.length, keyBytes.length));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(key, "DES"));
            return cipher.doFinal(input);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] DES_encrypt(String input, String secretKey) {
        return des(Cipher.ENCRYPT_MODE, input.getBytes(UTF8), secretKey);
    }

    public static byte[] DES_decrypt(byte[] input, String secretKey) {
        return des(Cipher.DECRYPT_MODE, input, secretKey);
    }

    /**
     * Decrypts Base64 text to a UTF-8 string; null when it fails.
     */
    public static String DES_decrypt(String base64, String secretKey) {
        byte[] plain;
        try {
            plain = DES_decrypt(Base64.decode(base64, Base64.DEFAULT), secretKey);
        } catch (IllegalArgumentException e) {
            return null;
        }
        return plain == null ? null : new String(plain, UTF8);
    }

    public static String encodeBase64(String input) {
        return encodeBase64(input.getBytes(UTF8));
    }

    public static String encodeBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * The DES key for a function code. This build holds no such keys: null for every code.
     */
    public static String getDesKey(int funct) {
        return null;
    }
}
