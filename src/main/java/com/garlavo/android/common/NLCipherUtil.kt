/*
 * Encrypts and decrypts with AES in ECB mode, using a 16-byte key cut or zero-padded from a
 * password string, and hashes text with MD5. Dynamic config text enters decryptDynamicConfig as
 * Base64. It is decoded, decrypted through doCipherOperation, and has a fixed set of HTML entities
 * turned back into characters. Any failure on that path becomes an empty string, while the public
 * cipher calls return null instead.
 */
package com.garlavo.android.common

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object NLCipherUtil {

    const val NL_DEFAULT_AES_TRANSFORMATION = "AES/ECB/pkcs7padding"

    private val hexDigits =
        charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

    /**
     * A null content, bad Base64 or a failed decryption each return an empty string rather than
     * throwing.
     */
    fun decryptDynamicConfig(password: String, content: String?): String {
        if (content == null) return ""
        val decodeBytes = content.decodeQuietly() ?: return ""
        val deCodeConfig = doAesDecrypt(decodeBytes, password) ?: return ""
        return String(deCodeConfig).formatConfig()
    }

    /**
     * Flag 0 is Base64.DEFAULT; malformed input makes decode throw, and that is turned into null
     * here.
     */
    private fun String.decodeQuietly(): ByteArray? {
        return try {
            Base64.decode(this, 0)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Order matters: "&amp;" is replaced after the quote entities but before "&lt;". So "&amp;lt;"
     * first becomes "&lt;" and then "<".
     */
    private fun String.formatConfig(): String {
        return if (isEmpty()) "" else this.replace("&lsquo;", "‘")
            .replace("&rsquo;", "’")
            .replace("&ldquo;", "“")
            .replace("&rdquo;", "”")
            .replace("&trade;", "?")
            .replace("&amp;", "&")
            .replace("&frasl;", "/")
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&hellip;", "…")
            .replace("&ndash;", "–")
            .replace("&quot;", "\"")
            .replace("&nbsp;", " ")
    }

    fun doAesEncrypt(content: String, password: String): ByteArray? {
        return doAesEncrypt(content.toByteArray(), password)
    }

    fun doAesEncrypt(content: ByteArray, password: String): ByteArray? {
        return doCipherOperation(content, password, Cipher.ENCRYPT_MODE)
    }

    /**
     * The string's own bytes are used as the ciphertext, not a Base64 decoding of them.
     */
    fun doAesDecrypt(content: String, password: String): ByteArray? {
        return doAesDecrypt(content.toByteArray(), password)
    }

    fun doAesDecrypt(content: ByteArray, password: String): ByteArray? {
        return doCipherOperation(content, password, Cipher.DECRYPT_MODE)
    }

    /**
     * Every cipher error, such as a bad padding on decrypt, is caught, and the call returns null.
     */
    private fun doCipherOperation(content: ByteArray, password: String, mode: Int): ByteArray? {
        return try {
            val aesKey = getAesSecretKey(password)
            val cipher = Cipher.getInstance(NL_DEFAULT_AES_TRANSFORMATION)
            cipher.init(mode, aesKey)
            cipher.doFinal(content)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /***
     * 获取AES 128加密密钥
     */
    fun getAesSecretKey(password: String): SecretKeySpec {
        // Password bytes fill the key from the start: a 3-byte password leaves 13 trailing zero
        // bytes, and anything past 16 bytes is dropped.
        val keyBytes = ByteArray(16)
        // 初始化
        keyBytes.fill(0)
        // 重新设置长度为16,与 AES 128 相适应
        val passwordBytes = password.toByteArray()
        System.arraycopy(passwordBytes, 0, keyBytes, 0, Math.min(passwordBytes.size, 16))
        // 根据给定的字节数组构造一个密钥,
        // 第二个参数指定与给定的密钥字节数组关联的密钥算法的名称
        return SecretKeySpec(keyBytes, "AES")
    }

    fun md5(string: String): String {
        val md = MessageDigest.getInstance("MD5")
        val digestBytes = md.digest(string.toByteArray(Charsets.UTF_8))
        // Masking with 0xff turns a negative byte such as -1 into 255, giving "ff". Padding turns
        // 10 into "0a", so the result is always 32 hex characters.
        return digestBytes.map { it.toInt() }
            .map { it and 0xff }
            .map { Integer.toHexString(it) }
            .joinToString("") { it.padStart(2, '0') }
    }
}
