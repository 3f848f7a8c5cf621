/*
 * Produces lowercase hex strings for payment hashing. hashOrHmac uses a salted SHA-512 digest when
 * no HMAC key is given, and an HMAC-SHA1 keyed with that input otherwise. Both paths share
 * toHexString for the encoding.
 */
package com.midadex.payu;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kotlin.text.Charsets;

/**
 * Helper for hash and HMAC generation.
 */
public final class HashHelper {

    /**
     * Shared instance; the private constructor below keeps callers on this one.
     */
    public static final HashHelper INSTANCE = new HashHelper();

    private HashHelper() {
    }

    public final String sha512Hex(String value) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-512");
        byte[] bytes = value.getBytes(Charsets.UTF_8);
        digest.update(bytes);
        byte[] raw = digest.digest();
        return toHexString(raw);
    }

    public final String hmacSha1Hex(String value, String key) {
        try {
            byte[] keyBytes = key.getBytes(Charsets.UTF_8);
            SecretKeySpec spec = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(spec);
            byte[] raw = mac.doFinal(value.getBytes(Charsets.UTF_8));
            return toHexString(raw);
        } catch (Exception e) {
            // Any failure while setting up or running the MAC returns null instead of throwing, so
            // callers must treat null as failure.
            return null;
        }
    }

    public final String hashOrHmac(String value, String salt, String sdkHmacInput) throws NoSuchAlgorithmException {
        // A null or empty sdkHmacInput selects SHA-512 over value+salt; otherwise salt is not used
        // at all.
        boolean emptyOrNull = sdkHmacInput == null || sdkHmacInput.length() == 0 ? true : false;
        if (emptyOrNull) {
            String mainValue = value + salt;
            return sha512Hex(mainValue);
        }
        return hmacSha1Hex(value, sdkHmacInput);
    }

    /**
     * Masking with 0xFF keeps negative bytes positive, so -1 becomes "ff" rather than "ffffffff".
     * Padding turns 0x0a from "a" into "0a", so the output is always twice the byte count; a
     * 64-byte SHA-512 digest gives 128 characters.
     */
    public final String toHexString(byte[] raw) {
        StringBuilder sb = new StringBuilder();
        for (byte b : raw) {
            String s = Integer.toHexString(0xFF & b);
            while (s.length() < 2) {
                s = "0" + s;
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
