/*
 * Turns configuration text that may be encrypted into plain text. smartDecrypt treats anything not
 * ending in a closing brace as Base64 of AES ciphertext. decrypt decodes it and decrypts it with
 * AESUtils, and formateText then replaces a fixed set of HTML entities with characters.
 */
package com.garlavo.toolkit.util;

import android.text.TextUtils;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.util.Base64;

import java.io.UnsupportedEncodingException;

public class ConfigDecryptUtil {

    public static String smartDecrypt(String content) {
        if (!TextUtils.isEmpty(content)) {
            String trimmed = content.trim();
            // Only the trimmed value is decrypted; null, blank or brace-ended input falls through
            // and is returned unchanged.
            if (!TextUtils.isEmpty(trimmed) && !trimmed.endsWith("}")) { //如果content不是以}结尾而是加密后的内容
                try {
                    // If the key parameter is null, getKey throws NullPointerException; the catch
                    // here handles it, and the original content is returned.
                    String decrypted = decrypt(ConfigurationManager.NLConfigurations.getParam("nmcDecryptKey"), trimmed);
                    if (!TextUtils.isEmpty(decrypted)) {
                        return decrypted;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Returns the original, untrimmed content whenever decryption produced an empty string.
        return content;
    }

    /**
     * 解密 Base64 编码的 AES 内容
     *
     * @param key
     * @param encryptData
     */
    public static String decrypt(String key, String encryptData) {
        byte[] bytesrc = null;
        try {
            bytesrc = Base64.decode(encryptData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays empty when Base64 decoding or decryption fails, so an empty result means failure.
        String destroy = "";

        if (bytesrc != null) {

            byte[] decryResult = null;
            try {
                decryResult = AESUtils.decrypt(bytesrc, key);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                if (decryResult != null) {
                    destroy = new String(decryResult, "UTF-8");
                    destroy = formateText(destroy);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

            }
        }
        return destroy;
    }

    /**
     * 格式化一部分规格字符
     */
    private static String formateText(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        // Order matters: &amp; is replaced before &lt;, &gt;, &quot; and &nbsp;, so &amp;lt; ends
        // up as <.
        String result = content.replace("&lsquo;", "\u2018")
                .replace("&rsquo;", "\u2019")
                .replace("&ldquo;", "\u201C")
                .replace("&rdquo;", "\u201D")
                .replace("&trade;", "?")
                .replace("&amp;", "&")
                .replace("&frasl;", "/") //&#47;
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&hellip;", "\u2026")
                .replace("&ndash;", "\u2013")
                .replace("&quot;", "\"")
                .replace("&nbsp;", " ");
        return result;
    }

}
