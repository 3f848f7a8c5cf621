/*
 * Encrypts and decrypts strings with AES, deriving the key from a seed with PBKDF2 and HMAC-SHA1
 * at 128 iterations and a 256-bit key length. encrypt derives the key, encrypts the text's
 * default-charset bytes and hex-encodes the result. decrypt decodes the hex and reverses those
 * steps, so a value can be read back only with the same seed. Every method returns null instead of
 * throwing.
 */
package com.midadex.utils;

import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    public static String encrypt(String seed, String cleartext) {
        try {
            String method = "PBKDF2WithHmacSHA1";
            SecretKeyFactory factory = SecretKeyFactory.getInstance(method);
            int iterationCount = 128;
            int keyLength = 256;
            // The seed's own bytes are the salt, so one seed always derives the same key; this is
            // what lets decrypt rebuild the key from the seed alone.
            KeySpec keySpec = new PBEKeySpec(seed.toCharArray(), seed.getBytes(), iterationCount, keyLength);
            SecretKey secretKey = factory.generateSecret(keySpec);
            SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getEncoded(), "AES");
            // decrypt requests the same transformation string, so both sides use the provider's
            // same defaults.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] result = cipher.doFinal(cleartext.getBytes());
            return bytesToHex(result);
        } catch (Exception e) {
            // Any failure, including a null seed or cleartext, yields null rather than an
            // exception.
            return null;
        }
    }

    public static String decrypt(String seed, String encrypted) {
        try {
            String method = "PBKDF2WithHmacSHA1";
            SecretKeyFactory factory = SecretKeyFactory.getInstance(method);
            int iterationCount = 128;
            int keyLength = 256;
            KeySpec keySpec = new PBEKeySpec(seed.toCharArray(), seed.getBytes(), iterationCount, keyLength);
            SecretKey secretKey = factory.generateSecret(keySpec);
            SecretKeySpec skeySpec = new SecretKeySpec(secretKey.getEncoded(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // If the hex is malformed, hexToBytes returns null, doFinal then throws, and the catch
            // turns that into null.
            byte[] result = cipher.doFinal(hexToBytes(encrypted));
            // Decodes with the platform default charset, matching getBytes in encrypt.
            return new String(result);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] hexToBytes(String hexString) {
        try {
            // Odd-length input drops its last character: "ABC" gives length 1 and the single byte
            // 0xAB.
            int len = hexString.length() / 2;
            byte[] result = new byte[len];
            // Each pair is parsed in base 16 and narrowed, so "FF" becomes 255 and then the byte
            // -1.
            for (int i = 0; i < len; i++)
                result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
                        16).byteValue();
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public static String bytesToHex(byte[] buf) {
        try {
            char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
            StringBuffer result = new StringBuffer(2 * buf.length);
            for (int i = 0; i < buf.length; i++) {
                // The 0x0f mask removes sign extension: byte -1 shifted right by 4 is still -1,
                // masked it is 15 ('F'), so -1 encodes as "FF".
                result.append(HEX_CHARS[(buf[i] >> 4) & 0x0f]).append(
                        HEX_CHARS[buf[i] & 0x0f]);
            }
            return result.toString();
        } catch (Exception e) {
            // A null array throws on its length and is reported as null.
            return null;
        }
    }

}
