package com.garlavo.android.common

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.TypedValue
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import java.io.Serializable
import org.json.JSONObject

/**
 *
 * A simple extension function about List, clear itself and add all items from [items].
 *
 */
fun <T> MutableList<T>.clearAndAddAll(items: List<T>?) {
    // Passing the list itself must return early, because clear() would empty the source before
    // addAll reads it and leave the list empty.
    if (items === this) {
        return
    }
    // A null items argument still clears the list, so null means "replace with nothing".
    clear()
    if (items != null) {
        addAll(items)
    }
}

/**
 *
 * A simple extension function about List, remove a range of items from this list.
 *
 */
fun <T> MutableList<T>.removeItemRange(startIndex: Int, itemCount: Int) {
    // subList is end-exclusive: startIndex 2 with itemCount 3 removes indices 2, 3 and 4. A range
    // past size or a negative count throws IndexOutOfBoundsException.
    this.subList(startIndex, startIndex + itemCount).clear()
}

/**
 *
 * A simple extension function about JSONObject, convert itself to a key-value [Map].
 *
 */
fun JSONObject.toStringMap(): Map<String, String> =
    HashMap<String, String>().also { map ->
        keys().forEach {
            // A JSON null or missing value becomes an empty string, so the map never holds null.
            // Nested objects and arrays are stored as their JSON text.
            map[it] = opt(it)?.toString() ?: ""
        }
    }

/**
 *
 * A helper function about [android.app.Activity], determine whether the screen orientation is locked by the window style.
 *
 * Only checked on SDK 26 or later; the following window styles will return `true`:
 * - `windowIsTranslucent`
 * - `windowIsFloating`
 * - `windowSwipeToDismiss`
 *
 */
fun Activity.isOrientationLocked(): Boolean {
    // Below API 26 this always reports unlocked, whatever the theme says.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        return false
    }
    // The attribute values are coerced to strings and parsed, so "true" in any of the three
    // attributes locks the orientation. Checks stop at the first one that is true.
    theme ?: return false
    var value = TypedValue()
    if (theme.resolveAttribute(android.R.attr.windowIsTranslucent, value, true)) {
        if (NLParseUtil.parseBoolean(TypedValue.coerceToString(value.type, value.data))) {
            return true
        }
    }
    // A fresh TypedValue keeps data from the previous lookup from leaking into this check when
    // resolution only partly fills it.
    value = TypedValue()
    if (theme.resolveAttribute(android.R.attr.windowIsFloating, value, true)) {
        if (NLParseUtil.parseBoolean(TypedValue.coerceToString(value.type, value.data))) {
            return true
        }
    }
    value = TypedValue()
    if (theme.resolveAttribute(android.R.attr.windowSwipeToDismiss, value, true)) {
        if (NLParseUtil.parseBoolean(TypedValue.coerceToString(value.type, value.data))) {
            return true
        }
    }
    return false
}

/**
 *
 * A helper function about [androidx.appcompat.app.AppCompatActivity], recognize [AppCompatActivity.supportFragmentManager]
 * to find a [Fragment] by its [id].
 *
 */
@Suppress("UNCHECKED_CAST")
fun <T : Fragment> AppCompatActivity.findFragmentById(id: Int): T =
    supportFragmentManager.findFragmentById(id) as T

/**
 *
 * A helper function about [androidx.appcompat.app.AppCompatActivity], recognize [AppCompatActivity.supportFragmentManager]
 * to find a [Fragment] by its [tag] string.
 *
 */
@Suppress("UNCHECKED_CAST")
fun <T : Fragment> AppCompatActivity.findFragmentByTag(tag: String): T =
    supportFragmentManager.findFragmentByTag(tag) as T

/**
 *
 * A helper function about [Activity], get [Serializable] extra from [Activity.getIntent()] by the [key] parameter.
 *
 * @param [key] The key of the extra which is accessed in the [Activity].
 * @see [Activity.getIntent]
 *
 */
@Suppress("UNCHECKED_CAST")
fun <T : Serializable?> Activity.getSerializableExtra(key: String): T? {
    // A value of another Serializable type yields null through the safe cast. The generic cast
    // itself is unchecked, so a mismatched T fails later at the use site.
    val value = intent?.extras?.getSerializable(key)
    return value as? T
}

/**
 *
 * A helper function about [Activity], get [String] extra from [Activity.getIntent()] by the [key] parameter.
 *
 * @param [key] The key of the extra which is accessed in the [Activity].
 * @see [Activity.getIntent]
 *
 */
fun Activity.getStringExtra(key: String): String? {
    return intent?.getStringExtra(key)
}

/**
 *
 * A helper function about [Activity], get [String] extra from [Activity.getIntent()] by the [key] parameter.
 *
 * @param [key] The key of the extra which is accessed in the [Activity].
 *
 * @param [defaultValue] Value to be returned if no mapping of the desired type exists for the given key.
 *
 * @see [Activity.getIntent]
 *
 */
fun Activity.getStringExtra(key: String, defaultValue: String): String {
    return intent?.getStringExtra(key) ?: defaultValue
}

/**
 *
 * A helper function about [Activity], get [Boolean] extra from [Activity.getIntent()] by the [key] parameter.
 *
 * @param [key] The key of the extra which is accessed in the [Activity].
 * @see [Activity.getIntent]
 *
 */
fun Activity.getBooleanExtra(key: String): Boolean {
    // A missing intent and a missing key both read as false.
    return intent?.getBooleanExtra(key, false) ?: false
}

/**
 *
 * A helper function about [Activity], determine whether the extras contain the [key] parameter or not.
 *
 * @see [Activity.getIntent]
 *
 */
fun Activity.containExtraKey(key: String): Boolean {
    return intent?.extras?.containsKey(key) ?: false
}

/**
 *
 * Convert DP to PX.
 *
 * @see [NLCommonUtil.dp2Px]
 *
 */
fun Context.dp2Px(dp: Float): Int {
    return NLCommonUtil.dp2Px(this, dp)
}

/**
 *
 * Convert DP to Float.
 *
 * @see [NLCommonUtil.dp2Float]
 *
 */
fun Context.dp2Float(dp: Float): Float {
    return NLCommonUtil.dp2Float(this, dp)
}

/**
 *
 * Just call [Context.getSystemService(Context.CONNECTIVITY_SERVICE)].
 *
 */
val Context.connectivityManager: ConnectivityManager?
    get() =
        getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

/**
 *
 * Just call [Context.getSystemService(Context.WINDOW_SERVICE)].
 *
 */
val Context.windowManager: WindowManager?
    get() = getSystemService(Context.WINDOW_SERVICE) as? WindowManager

/**
 *
 * Just call [Context.getSystemService(Context.LOCATION_SERVICE)].
 *
 */
val Context.locationManager: LocationManager?
    get() = getSystemService(Context.LOCATION_SERVICE) as? LocationManager

/**
 *
 * Just call [Context.getSystemService(Context.TELEPHONY_SERVICE)].
 *
 */
val Context.telephonyManager: TelephonyManager?
    get() = getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

/**
 *
 * Just call [Context.getSystemService(Context.INPUT_METHOD_SERVICE)].
 *
 */
val Context.inputMethodManager: InputMethodManager?
    get() =
        getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

/**
 *
 * A helper function about [Context], get the scaled bitmap by the [resId] parameter.
 *
 * @param [resId] The resource identifier to use.
 * @see [BitmapFactory.decodeResource(Resources, Int, Options)]
 *
 */
fun Context.getScaledBitmap(resId: Int): Bitmap? {
    val typedValue = TypedValue()
    // The stream is opened only to fill typedValue with the resource's density. It is not read or
    // closed here.
    resources.openRawResource(resId, typedValue)
    val options = BitmapFactory.Options()
    // out* fields are normally written by the decoder, so these assignments do not limit the
    // decoded size.
    options.outWidth = NLDeviceUtil.getScreenWidth(this)
    options.outHeight = NLDeviceUtil.getScreenHeight(this)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        options.outConfig = Bitmap.Config.RGB_565
    }
    // With inScaled false the bitmap keeps its pixel size, and inTargetDensity only tags its
    // density.
    options.inTargetDensity = typedValue.density
    options.inScaled = false
    // Any decode failure, including exceptions thrown while decoding, is turned into a null
    // return.
    return try {
        BitmapFactory.decodeResource(resources, resId, options)
    } catch (e: Exception) {
        null
    }
}

/**
 *
 * A simple extension function about display toast.
 *
 * @param [message] Message to be displayed.
 *
 * @param [isShort] Indicate the duration of the toast. `true` means [Toast.LENGTH_SHORT], `false` means [Toast.LENGTH_LONG].
 *
 * @param [styleId] An optional style identifier.
 *
 */
fun Context.showToast(
    message: String,
    isShort: Boolean = true,
    @StyleRes styleId: Int? = null
) {
    // Posting to the main handler lets this be called from any thread. The toast is built later on
    // the main thread.
    NLCommonUtil.getMainHandler().post {
        Toast
            .makeText(
                this,
                message,
                if (isShort) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
            )
            .also {
                // setTextAppearance(Int) needs API 23. The style is silently skipped when the
                // toast view is not a TextView.
                if (styleId != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    (it.view as? TextView)?.setTextAppearance(styleId)
                }
            }
            .show()
    }
}

/**
 *
 * A simple extension function about display toast, see the function named [Context.showToast].
 *
 * @param [message] Message to be displayed.
 *
 * @param [styleId] An optional style identifier.
 *
 */
fun Context.showLongToast(
    message: String,
    @StyleRes styleId: Int? = null
) {
    showToast(message, false, styleId)
}

/**
 *
 * Convert DP to PX.
 *
 * @see [NLCommonUtil.dp2Px]
 *
 */
fun Fragment.dp2Px(dp: Float): Int {
    // context is null when the fragment is detached. What happens then depends on NLCommonUtil.
    return NLCommonUtil.dp2Px(context, dp)
}

/**
 *
 * Convert DP to Float.
 *
 * @see [NLCommonUtil.dp2Float]
 *
 */
fun Fragment.dp2Float(dp: Float): Float {
    return NLCommonUtil.dp2Float(context, dp)
}

/**
 *
 * A helper function about [Fragment], get [String] arguments from [Fragment.getArguments()] by the [key] parameter.
 *
 * @param [key] The key of the arguments which is accessed in the [Fragment].
 * @see [Fragment.getArguments]
 *
 */
fun Fragment.getStringArgument(key: String): String? {
    return arguments?.getString(key)
}

/**
 *
 * A helper function about [Fragment], get [String] arguments from [Fragment.getArguments()] by the [key] parameter.
 *
 * @param [key] The key of the arguments which is accessed in the [Fragment].
 *
 * @param [defaultValue] Value to be returned if no mapping of the desired type exists for the given key.
 *
 * @see [Fragment.getArguments]
 *
 */
fun Fragment.getStringArgument(key: String, defaultValue: String): String {
    // The outer elvis covers a null arguments Bundle. getString with a default already covers a
    // missing key.
    return arguments?.getString(key, defaultValue) ?: defaultValue
}

/**
 *
 * A helper function about [Fragment], determine whether the [Fragment.getArguments()] contains the [key] parameter.
 *
 * @see [Fragment.getArguments]
 *
 */
fun Fragment.argumentsContainsKey(key: String): Boolean {
    return arguments?.containsKey(key) ?: false
}

/**
 *
 * A helper function about [Fragment]. Want to pass [Serializable] arguments and [key] to a [Fragment] instance,
 *
 * pass them to the [Fragment.setArguments()] function correctly.
 *
 */
fun <T : Serializable?> Fragment.putSerializableArgument(key: String, arg: T) {
    // A Bundle is created on first use so later calls add to the same arguments rather than
    // replacing them.
    if (this.arguments == null) {
        arguments = Bundle()
    }
    arguments?.putSerializable(key, arg)
}

/**
 *
 * A helper function about [Fragment], get [Serializable] arguments from [Fragment.getArguments()] by the [key] parameter.
 *
 * @param [key] The key of the arguments which is accessed in the [Fragment].
 * @see [Fragment.getArguments]
 *
 */
@Suppress("UNCHECKED_CAST")
fun <T : Serializable?> Fragment.getSerializableArgument(key: String): T? {
    return arguments?.getSerializable(key) as? T
}
