package org.obvabex.common.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request encryption: a fresh AES key encrypts the content, and the server's RSA public key
 * encrypts that AES key.
 */
public class CipherUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static class AES {
        private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

        public static class CipherResult {
            public final byte[] cipherText;
            public final byte[] iv;

            CipherResult(byte[] cipherText, byte[] iv) {
                this.cipherText = cipherText;
                this.iv = iv;
            }
        }

        /**
         * A random 128-bit key.
         */
        public static byte[] generateKey() {
            byte[] key = new byte[16];
            RANDOM.nextBytes(key);
            return key;
        }

        /**
         * AES/CBC/PKCS5Padding under a random IV; null when it fails.
         */
        public static CipherResult encrypt(byte[] key, byte[] content) {
            try {
                byte[] iv = new byte[16];
                RANDOM.nextBytes(iv);
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                return new CipherResult(cipher.doFinal(content), iv);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static class RSA {
        private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

        /**
         * Encrypts data with an X.509-encoded RSA public key; null when it fails.
         */
        public static byte[] encryptByPublicKey(byte[] publicKey, byte[] data) {
            try {
                PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey));
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, key);
                return cipher.doFinal(data);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
