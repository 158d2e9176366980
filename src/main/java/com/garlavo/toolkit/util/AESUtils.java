/*
 * Wraps javax.crypto AES so that strings can be encrypted and byte arrays decrypted with a text
 * key. getKey turns the key into a 16-byte AES key. encrypt and decrypt each build a fresh Cipher
 * for the shared transformation, and both return null rather than throwing when the cipher fails.
 */
package com.garlavo.toolkit.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * "AES/ECB/pkcs7padding" & "AES" & 16bytes key  --  GarlaVo a.k.a NL default AES
 */
public class AESUtils {

    /**
     * PKCS7 padding makes every ciphertext a whole number of 16-byte blocks: 5 bytes of input give
     * 16, and exactly 16 give 32.
     */
    public static final String NL_DEFAULT_TRANSFORMATION = "AES/ECB/pkcs7padding";

    /**
     * 使用给定的 key 进行加密
     *
     * @param originalData 原文
     * @param key 密钥
     * @return 加密后的byte数据，失败时返回 null
     */
    public static byte[] encrypt(String originalData, String key) throws UnsupportedEncodingException {
        byte[] ret = null;
        try {

            SecretKeySpec secretKey = getKey(key);
            Cipher cipher = Cipher.getInstance(NL_DEFAULT_TRANSFORMATION);
            // The plaintext is encoded with the platform default charset, while getKey encodes the
            // key as UTF-8.
            byte[] data = originalData.getBytes();
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] tmp = cipher.doFinal(data);
            ret = tmp;
        } catch (NoSuchAlgorithmException
                | NoSuchPaddingException
                | InvalidKeyException
                | IllegalBlockSizeException
                | BadPaddingException e) {
            e.printStackTrace();
        }
        // This is still null when any of the listed cipher exceptions was caught, so callers must
        // check for null.
        return ret;
    }

    /**
     * 使用给定的 key 进行解密
     *
     * @param encryptedData 加密后的内容
     * @param key 密钥
     * @return 解密后的byte数据，失败时返回 null
     */
    public static byte[] decrypt(byte[] encryptedData, String key) throws UnsupportedEncodingException {
        byte[] ret = null;
        try {
            SecretKeySpec secretKey = getKey(key);
            Cipher cipher = Cipher.getInstance(NL_DEFAULT_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // A wrong key or corrupted input usually shows up as BadPaddingException, which leaves
            // ret null.
            byte[] tmp = cipher.doFinal(encryptedData);
            ret = tmp;
        } catch (NoSuchAlgorithmException
                | NoSuchPaddingException
                | InvalidKeyException
                | IllegalBlockSizeException
                | BadPaddingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 生成 Key  16 bytes（不足补 0，超出截断）
     *
     * @param key 密钥
     * @return Key
     */
    public static SecretKeySpec getKey(String key) throws UnsupportedEncodingException {
        int index = 0;
        byte[] raw = new byte[16];
        Arrays.fill(raw, (byte) 0);

        byte[] keyBytes = key.getBytes("UTF-8");
        // Copies at most 16 bytes and leaves the rest zero: key "abc" fills raw[0..2], while a
        // 20-byte key keeps only its first 16 bytes.
        System.arraycopy(keyBytes, index, raw, index, keyBytes.length < 16 ? keyBytes.length : 16);
        return new SecretKeySpec(raw, "AES");
    }

}
