/*
 * Provides MD5 hex digests and string encryption with AES/CBC/PKCS5Padding, where key and IV both
 * come from a passphrase. The middle 16 characters of the passphrase's MD5 hex digest form the
 * key, and those characters reversed form the IV. aesEncrypt returns URL-safe Base64, and
 * aesDecrypt undoes it with the same derivation, returning null instead of throwing on failure.
 */
package com.valvatec.xtee.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES对称加密算法
 */


public class CryptoUtil {
    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    private static String toHex(byte[] bytes) {

        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
            ret.append(byteToHex(bytes[i]));

        return ret.toString();
    }

    /**
     * Example: byte -1 becomes 255, giving digits 15 and 15, so "ff"; every byte yields exactly
     * two lowercase characters.
     */
    private static String byteToHex(byte b) {
        int n = b;
        if (n < 0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    /**
     * A null or empty encoding uses the platform default charset; any failure is rethrown wrapped
     * in a plain Exception.
     */
    public static String md5(String str, String encoding) throws Exception {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            if (encoding == null || "".equals(encoding))
                return toHex(md.digest(str.getBytes()));
            else
                return toHex(md.digest(str.getBytes(encoding)));

        } catch (Exception ex) {
            throw new Exception(ex);
        }
    }

    public static String aesEncrypt(String plainText, String key)
            throws Exception {
        // The MD5 hex string has 32 characters; characters 8 through 23 give 16 ASCII bytes, an
        // AES-128 key.
        key = md5(key, "utf8").substring(8, 24);
        if (key == null) {
            return null;
        }
        if (key.length() != 16) {
            return null;
        }
        // Hex digits are ASCII, so these default-charset bytes equal the ASCII bytes aesDecrypt
        // uses for the same key.
        byte[] raw = key.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// "算法/模式/补码方式"
        String reversedKey = new StringBuffer(key).reverse().toString();
        IvParameterSpec iv = new IvParameterSpec(reversedKey.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encrypted = cipher.doFinal(plainText.getBytes());

        return Base64.encodeToString(encrypted, Base64.URL_SAFE);
    }

    public static String aesDecrypt(String encryptStr, String key)
            throws Exception {
        String decrypted = null;

        try {

            key = md5(key, "utf8").substring(8, 24);


            if (key == null) {
                System.out.print("Key为空null");
                return null;
            }

            if (key.length() != 16) {
                System.out.print("Key长度不是16位");
                return null;
            }

            byte[] raw = key.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            String reversedKey = new StringBuffer(key).reverse().toString();
            IvParameterSpec iv = new IvParameterSpec(reversedKey.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] encrypted = Base64.decode(encryptStr, Base64.URL_SAFE);

            // A wrong key or damaged ciphertext fails in doFinal and yields null here; invalid
            // Base64 is caught by the outer block.
            try {
                byte[] original = cipher.doFinal(encrypted);
                decrypted = new String(original);
            } catch (Exception e) {
                System.out.println(e.toString());
                decrypted = null;
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
            decrypted = null;
        }
        return decrypted;
    }

}
