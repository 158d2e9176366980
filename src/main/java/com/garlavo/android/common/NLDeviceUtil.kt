/*
 * Gathers device and app facts for requests and layout. It sorts the device into a numeric type
 * code, builds a user-agent string, picks a device identifier, reads the version and label from
 * the package, and measures the screen. The type checks look for an Amazon manufacturer and
 * television UI mode before any tablet width check. getNLUserAgent joins the system http.agent
 * value, that type code, the lowercased app label and the version name, dropping any part that is
 * not printable ASCII. The device identifier falls back from telephony to serial to ANDROID_ID,
 * and the screen size is measured once and kept in screenSize.
 */
package com.garlavo.android.common

import android.Manifest
import android.annotation.SuppressLint
import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.Display
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileFilter
import java.util.Locale
import java.util.regex.Pattern

object NLDeviceUtil {

    private val PATTERN_NUMBER = Pattern.compile("\\d+")
    private val PATTERN_ZERO = Pattern.compile("[0]+")
    private const val DEFAULT_CPU_CORE_NUM = 2
    /**
     * Set by the first getScreenSize call that finds a display and then returned as is, so a later
     * rotation or a different context does not refresh it; every caller receives this same Point
     * instance.
     */
    private var screenSize: Point? = null
    /**
     * Smallest screen width in dp at which isTablet answers true, e.g. 600dp qualifies and 599dp
     * does not; since it is a var, changing it affects later calls.
     */
    var tabletMinScreenWithDp = 600
    const val SYSTEM_HTTP_AGENT_KEY = "http.agent"
    const val DEFAULT_USER_AGENT = "Android"
    const val VERSION_NAME_UNKNOWN = "UNKNOWN"
    const val OS_PREFIX = "android_"

    /**
     * Numeric type codes returned by getNeuDeviceType and getNLDeviceLinkType.
     */
    const val TYPE_ANDROID = "8"
    const val TYPE_ANDROID_TABLET = "13"
    const val TYPE_ANDROID_TV = "143"
    const val TYPE_FIRE_TV = "142"
    const val TYPE_KINDLE = "14"

    const val DEVICE_PHONE = "android mobile"
    const val DEVICE_TABLET = "android"
    const val DEVICE_ANDROID_TV = "androidtv"
    const val DEVICE_FIRE_TV = "firetv"
    const val DEVICE_KINDLE = "kindle"

    /**
     * get the nl device type
     * @param context
     * @return "8", "13", "14", "142", "143"
     */
    fun getNLDeviceLinkType(context: Context, ignoreTablet: Boolean = true): String {
        // ignoreTablet defaults to true here, so a tablet reports "8"; getNLUserAgent passes false
        // to get "13".
        return getNeuDeviceType(context, ignoreTablet)
    }

    fun getNeuDeviceType(context: Context, ignoreTablet: Boolean): String {
        val isTV = isTV(context)
        val isAmazonDevice = isAmazonDevice()
        // Order matters: an Amazon TV yields "142", not "143"; any other Amazon device yields "14"
        // whatever its screen; the tablet check runs only when ignoreTablet is false.
        return when {
            isAmazonDevice && isTV -> TYPE_FIRE_TV
            isAmazonDevice -> TYPE_KINDLE
            isTV -> TYPE_ANDROID_TV
            ignoreTablet -> TYPE_ANDROID
            else ->
                if (isTablet(context)) TYPE_ANDROID_TABLET else TYPE_ANDROID
        }
    }

    fun isAmazonDevice(): Boolean {
        return Build.MANUFACTURER == "Amazon"
    }

    fun isTablet(context: Context): Boolean {
        // Excluding TVs first means a wide television never counts as a tablet, even when this is
        // called directly.
        return !isTV(context) && context.resources.configuration.smallestScreenWidthDp >= tabletMinScreenWithDp
    }

    fun isTV(context: Context): Boolean {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        // A null service, or one that is not a UiModeManager, compares null with the constant and
        // gives false.
        return uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }

    /**
     * get ua
     * @param context
     * The system property http.agent is used for the android device info.
     * @return format: "Dalvik/2.1.0 (Linux; U; Android 7.1.2; Android SDK built for x86 Build/NYC) 8 gallo android 8.13.0"
     */
    fun getNLUserAgent(context: Context): String {
        // Parts are joined by single spaces, and the device type is always present, e.g.
        // "<http.agent> 13 <name> <version>", or "<http.agent> 13 <version>" when the label fails
        // validation.
        val defaultUserAgent = getDefaultUserAgent()
        val deviceType = getNLDeviceLinkType(context, false)
        val appName = getAppNameForUserAgent(context)
        val version = getVersionNameForUserAgent(context)
        val stringBuilder = StringBuilder()
        stringBuilder.append(defaultUserAgent)
        stringBuilder.append(" ")
        stringBuilder.append(deviceType)
        if (appName != null) {
            stringBuilder.append(" ")
            stringBuilder.append(appName)
        }
        if (version != null) {
            stringBuilder.append(" ")
            stringBuilder.append(version)
        }
        return stringBuilder.toString()
    }

    private fun getAppNameForUserAgent(context: Context): String? {
        val appName = getAppName(context)
        return if (isValidStrForUserAgent(appName)) {
            // The !! cannot throw because isValidStrForUserAgent rejects null; Locale.US keeps
            // lowercasing independent of the device locale.
            appName!!.lowercase(Locale.US)
        } else null
    }

    private fun getVersionNameForUserAgent(context: Context): String? {
        val versionNameForUserAgent = getAppVersionName(context)
        // getAppVersionName falls back to "UNKNOWN", which passes validation, so a failed package
        // lookup puts "UNKNOWN" in the user agent instead of dropping the version.
        return if (isValidStrForUserAgent(
                versionNameForUserAgent
            )
        ) versionNameForUserAgent else null
    }

    /**
     * Dalvik/2.1.0 (Linux; U; Android 7.1.2; Android SDK built for x86 Build/NYC)
     */
    private fun getDefaultUserAgent(): String {
        // A missing property becomes "", which fails validation and yields the plain "Android"
        // prefix.
        val userAgent = System.getProperty(SYSTEM_HTTP_AGENT_KEY) ?: ""
        return if (!isValidStrForUserAgent(userAgent)) DEFAULT_USER_AGENT else userAgent
    }

    fun isValidStrForUserAgent(ua: String?): Boolean {
        if (ua == null || ua.isEmpty()) {
            return false
        }
        for (c in ua.toCharArray()) {
            if (isInvalidChar(c)) {
                return false
            }
        }
        return true
    }

    private fun isInvalidChar(c: Char): Boolean {
        // Only codes 32 to 126 pass; a control char, DEL or any non-ASCII char such as 'é' (233)
        // rejects the whole string.
        return c.toInt() <= 31 || c.toInt() >= 127
    }

    /**
     * With READ_PHONE_STATE granted, returns the telephony id, or else the hardware serial, if
     * non-empty; otherwise falls back to ANDROID_ID, and gives null if that is unavailable too.
     */
    fun getDeviceId(context: Context): String? {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            var deviceId = getDeviceIdFromTelephony(context)
            if (deviceId == null) {
                deviceId = getSerialNum()
            }
            if (!deviceId.isNullOrEmpty()) {
                return deviceId
            }
        }
        return getAndroidId(context)
    }

    private fun getDeviceIdFromTelephony(context: Context): String? {
        try {
            val telephonyManager = getTelephonyManager(context)
            if (telephonyManager != null) {
                val deviceId = telephonyManager.deviceId
                // The device id is kept only if it is all digits and not all zeros, so "000000" or
                // an id with letters falls through to the subscriber id.
                if (!deviceId.isNullOrEmpty() && PATTERN_NUMBER.matcher(deviceId).matches() && !PATTERN_ZERO.matcher(
                        deviceId
                    ).matches()
                ) {
                    return deviceId
                }
                val subscriberId = telephonyManager.subscriberId
                if (!subscriberId.isNullOrEmpty()) {
                    return subscriberId
                }
            }
        } catch (ignore: Exception) {

        }
        // Any exception from the telephony calls, such as a refused permission, is swallowed and
        // reported as null.
        return null
    }

    /**
     * Build.getSerial needs a phone-state permission that lint cannot see checked here;
     * getDeviceId calls this only after checking READ_PHONE_STATE.
     */
    @SuppressLint("MissingPermission")
    private fun getSerialNum(): String? {
        try {
            val serial: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Build.getSerial()
            } else {
                Build.SERIAL
            }
            // The literal "unknown" counts as having no serial.
            if (!serial.isNullOrEmpty() && "unknown" != serial) {
                return serial
            }
        } catch (ignore: Exception) {
        }
        return null
    }

    private fun getAndroidId(context: Context): String? {
        try {
            val androidId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            if (!androidId.isNullOrEmpty()) {
                return androidId
            }
        } catch (ignore: Exception) {

        }
        return null
    }

    fun getAppVersionName(
        context: Context,
        defaultName: String = VERSION_NAME_UNKNOWN,
        isPrintException: Boolean = false
    ): String {
        return try {
            // A null versionName also yields defaultName.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: defaultName
        } catch (e: Exception) {
            if (isPrintException) {
                e.printStackTrace()
            }
            defaultName
        }
    }


    fun getAppVersionCode(
        context: Context,
        defaultValue: Int = -1,
        isPrintException: Boolean = false
    ): Int {
        return try {
            // Returns defaultValue, -1 unless given, when the package lookup throws.
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Exception) {
            if (isPrintException) {
                e.printStackTrace()
            }
            defaultValue
        }
    }


    fun getAppName(context: Context): String? {
        return try {
            // A labelRes of 0, as when the label is plain text or absent, makes getString throw,
            // so the result is null.
            context.resources.getString(context.applicationInfo.labelRes)
        } catch (e: Exception) {
            null
        }
    }

    fun getDeviceType(): String {
        // Model, then manufacturer, joined by "_", e.g. model "X1" from "Acme" gives "X1_Acme".
        return Build.MODEL + "_" + Build.MANUFACTURER
    }

    fun getOS(): String {
        // E.g. release "13" gives "android_13".
        return OS_PREFIX + Build.VERSION.RELEASE
    }

    /**
     * 返回屏幕宽，单位为像素
     */
    fun getScreenWidth(context: Context): Int {
        val screenSize = getScreenSize(context)
        // Gives -1 when no display could be found.
        return screenSize?.x ?: -1
    }

    /**
     * 返回屏幕高，单位为像素
     */
    fun getScreenHeight(context: Context): Int {
        val screenSize = getScreenSize(context)
        return screenSize?.y ?: -1
    }

    /**
     * 返回屏幕尺寸
     *
     * @param context  上下文参数
     * @return 屏幕尺寸
     */
    fun getScreenSize(context: Context): Point? {
        if (screenSize == null) {
            val windowManager = getWindowManager(context)
            // Returns null without caching when there is no window manager or display, so a later
            // call tries again.
            val display = windowManager?.defaultDisplay ?: return null
            screenSize = innerGetScreenSize(display)
        }
        LayoutInflater.from(context)
        return screenSize
    }

    private fun innerGetScreenSize(defaultDisplay: Display): Point {
        val screenSize = Point()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // getRealSize includes the system bar areas; the getSize path reports only the area
            // available to apps.
            defaultDisplay.getRealSize(screenSize)
        } else {
            defaultDisplay.getSize(screenSize)
        }
        return screenSize
    }

    fun getScreenAspectRatio(context: Context): Float {
        val windowManager = getWindowManager(context)
        val defaultDisplay = windowManager?.defaultDisplay ?: return -1f
        val metrics = DisplayMetrics()
        defaultDisplay.getMetrics(metrics)
        val widthPixels = metrics.widthPixels
        val heightPixels = metrics.heightPixels
        // Divides the longer side by the shorter, so the ratio is at least 1 in either
        // orientation, e.g. 1080x2340 gives 2340/1080 ≈ 2.17; unlike getScreenSize, this is not
        // cached and uses getMetrics rather than the real size.
        return if (widthPixels < heightPixels) {
            heightPixels.toFloat() / widthPixels
        } else {
            widthPixels.toFloat() / heightPixels
        }
    }

    /**
     * 获取cpu核心数
     * @param defaultNum 失败时的默认值
     * @return cpu核心数
     */
    @Suppress("unused")
    fun getCpuCoreNum(defaultNum: Int = DEFAULT_CPU_CORE_NUM): Int {
        return try {
            val dir = File("/sys/devices/system/cpu/")
            val files = dir.listFiles(cpuFilter)
            // listFiles returns null when the directory cannot be read, which gives defaultNum;
            // cpu0 to cpu7 count 8, while cpufreq and cpuidle are filtered out.
            files?.size ?: defaultNum
        } catch (ignored: Exception) {
            defaultNum
        }
    }

    private val cpuFilter = FileFilter { pathname ->
        val path = pathname.name
        if (path.startsWith("cpu")) {
            // Index 3 is the first char after "cpu", and every remaining char must be a digit, so
            // "cpu12" passes and "cpufreq" fails at 'f'.
            for (i in 3 until path.length) {
                if (path[i] < '0' || path[i] > '9') {
                    return@FileFilter false
                }
            }
            return@FileFilter true
        }
        false
    }
}
