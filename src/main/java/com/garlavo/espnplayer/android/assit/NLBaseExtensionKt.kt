/*
 * Writes and reads fragment date extras under the NLExtras keys and builds image URLs from the
 * configuration manager. Extra parameters are passed as alternating key/value strings. An image
 * size adds an imgSize value looked up per nlid, and a missing URL or size comes back as an empty
 * string.
 */
@file:JvmName("NLBaseExtensionKt")

package com.garlavo.espnplayer.android.assit

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.garlavo.engine.application.manager.ConfigurationManager
import java.io.Serializable
import java.util.Date

/**
 * Extensions File
 *
 */
private fun Bundle.setExtras(key: String, obj: Any?): Bundle {
    // Branch order matters. String is caught before CharSequence, and Serializable before
    // Parcelable, so an object that is both goes through putSerializable. Null or unmatched values
    // are silently not stored.
    when (obj) {
        is String -> putString(key, obj)
        is Int -> putInt(key, obj)
        is IntArray -> putIntArray(key, obj)
        is Short -> putShort(key, obj)
        is ShortArray -> putShortArray(key, obj)
        is Float -> putFloat(key, obj)
        is FloatArray -> putFloatArray(key, obj)
        is Double -> putDouble(key, obj)
        is DoubleArray -> putDoubleArray(key, obj)
        is Boolean -> putBoolean(key, obj)
        is BooleanArray -> putBooleanArray(key, obj)
        is Byte -> putByte(key, obj)
        is ByteArray -> putByteArray(key, obj)
        is Char -> putChar(key, obj)
        is CharArray -> putCharArray(key, obj)
        is CharSequence -> putCharSequence(key, obj)
        is Serializable -> putSerializable(key, obj)
        is Parcelable -> putParcelable(key, obj)
    }
    return this
}

fun Bundle.setDate(value: Date): Bundle {
    // Date is Serializable, so it is stored through putSerializable.
    return setExtras(NLExtras.DATE, value);
}

fun Bundle.setDateString(value: String): Bundle {
    return setExtras(NLExtras.DATE_STRING, value);
}

fun Fragment.getDateString(): String? {
    return this.arguments?.getString(NLExtras.DATE_STRING)
}

fun getSImageUrl(nlid: String, vararg params: String): String {
    return getImageUrl(nlid, NLImageSize.SMALL, *params)
}

fun getBImageUrl(nlid: String, vararg params: String): String {
    return getImageUrl(nlid, NLImageSize.BIG, *params)
}

private fun getImageUrl(nlid: String, size: NLImageSize? = null, vararg params: String): String {
    val configurationParams = ConfigurationManager.ConfigurationParams()
    // Params are key/value pairs, so an odd count has an unpaired key.
    if (params.size % 2 != 0) {
        throw IllegalArgumentException("params=[$params] ,should be even number!")
    } else {
        // For example, ("a","1","b","2") puts a=1 and then b=2.
        for (index in params.indices step 2) {
            configurationParams
                    .put(params[index], params[index + 1])
        }
        size?.also {
            configurationParams.put("imgSize", getImageSize(nlid, it))
        }
        return ConfigurationManager.NLConfigurations.getUrl(nlid, configurationParams) ?: "";
    }
}

private fun getImageSize(nlid: String, imageSize: NLImageSize): String {
    return ConfigurationManager.NLConfigurations.getParam(nlid, imageSize.type) ?: "";
}

/**
 * Whether the configured "timezone_format" asks for the local/default time zone.
 */
fun isDefaultLocale(): Boolean {
    val format = ConfigurationManager.getDefault().getParam("timezone_format")
    // The match ignores case, so "use_local" and "Default" also count. A missing parameter gives
    // false.
    return format != null && ("USE_LOCAL".equals(format, true) || "default".equals(format, true))
}
