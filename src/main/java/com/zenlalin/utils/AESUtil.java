/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using Base64 on both
 * sides. encrypt Base64-encodes the plaintext, encrypts those bytes and Base64-encodes the result.
 * decrypt undoes those steps in reverse order, so it only restores strings made by encrypt with
 * the same key.
 */
package com.zenlalin.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    private static final String DEFAULT_VALUE = "0";
    private static final int KEY_LENGTH = 16;

    //加密
    public static String encrypt(String key, String content) throws Exception {
        byte[] raw;
        content = Base64.encodeToString(content.getBytes(), Base64.DEFAULT);
        // toMakeKey pads a short key with "0" to 16 characters, so "abc" becomes
        // "abc0000000000000". Longer keys pass unchanged, and a key whose bytes are not 16, 24 or
        // 32 long makes cipher.init throw.
        key = toMakeKey(key, KEY_LENGTH, DEFAULT_VALUE);
        raw = key.getBytes();
        byte[] encrypted = getBytes(raw, content.getBytes("utf-8"), Cipher.ENCRYPT_MODE);
        byte[] result = Base64.encode(encrypted, Base64.DEFAULT);
        return new String(result, Charset.defaultCharset());
    }

    //解密
    public static String decrypt(String key, String content) throws Exception {
        key = toMakeKey(key, KEY_LENGTH, DEFAULT_VALUE);
        byte[] raw = key.getBytes();
        byte[] encrypted = Base64.decode(content.getBytes(Charset.defaultCharset()), Base64.DEFAULT);
        byte[] original = getBytes(raw, encrypted, Cipher.DECRYPT_MODE);
        // Undoes the Base64 encoding that encrypt applied to the plaintext before encrypting it.
        byte[] result = Base64.decode(original, Base64.DEFAULT);
        return new String(result, "utf-8");
    }

    private static String toMakeKey(String key, int length, String defaultValue) {
        int strLen = key.length();
        if (strLen < length) {
            StringBuilder builder = new StringBuilder();
            builder.append(key);
            for (int i = 0; i < length - strLen; i++) {
                builder.append(defaultValue);
            }
            key = builder.toString();
        }
        return key;
    }

    /**
     * Builds a new Cipher on every call, so nothing is shared between calls. mode picks encryption
     * or decryption, and a wrong key or damaged input usually surfaces as BadPaddingException from
     * doFinal.
     */
    private static byte[] getBytes(byte[] raw, byte[] clear, int mode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
        cipher.init(mode, skeySpec, iv);
        return cipher.doFinal(clear);
    }
}
