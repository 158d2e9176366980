/*
 * Builds the player's HTTP User-Agent from the system agent, a device-type label and the app's
 * label and version name, and offers standalone helpers for data sources, intents, streams and
 * URLs. The User-Agent path goes getNLUserAgent → getGarlaVoDeviceType (which uses isAmazon, isTv
 * and isTablet) → getAppName/getAppVersionName, with isUserAgentAvailable filtering each piece.
 * connectWithUrl fetches a URL with GET and reads the body through readStream, and both stream
 * readers release resources through closeQuietly. The remaining helpers classify data sources by
 * path, scheme or extension, parse view intents and do overflow-checked multiplication.
 */
package com.garlavo.media.core.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.garlavo.media.core.MediaLog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public class MediaUtil {

    static final String DEVICE_ANDROID_TV = "androidtv";
    static final String DEVICE_FIRE_TV = "firetv";
    static final String DEVICE_PHONE = "android mobile";
    static final String DEVICE_KINDLE = "kindle";
    static final String DEVICE_TABLET = "android";

    public static final int INTENT_TYPE_UNKNOWN = 0;
    public static final int INTENT_TYPE_WEB_PAGE = 1;

    public static final String AUDIO_CONTROL_ACTION = "com.android.music.musicservicecommand";

    private MediaUtil() {
        // Static utilities only.
    }

    public static void setPorterDuffColorFilter(Drawable drawable, int color) {
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }

    /**
     * Result has the form "<agent> nlmediaplayer(<build>) <device type>[ <lowercased app label>][
     * <version name>]"; if http.agent is missing or holds unusable characters, "Android" replaces
     * it, and any app part that fails the check is left out.
     */
    public static String getNLUserAgent(Context context) {
        String ua = System.getProperty("http.agent");
        if (!isUserAgentAvailable(ua)) ua = "Android";

        StringBuilder sb = new StringBuilder();
        sb.append(ua)
            .append(" nlmediaplayer(").append("7.0.2-SNAPSHOT").append(")")
            .append(" ")
            .append(getGarlaVoDeviceType(context));

        String appName = getAppName(context);
        if (isUserAgentAvailable(appName)) {
            sb.append(" ").append(appName.toLowerCase(Locale.US));
        }

        if (isUserAgentAvailable(getAppVersionName(context))) {
            sb.append(" ").append(getAppVersionName(context));
        }

        return sb.toString();
    }

    /**
     * Returns false for null or empty input and for any character at or below 0x1F or at or above
     * 0x7F, so only printable ASCII reaches the header; "Café", for example, is rejected.
     */
    private static boolean isUserAgentAvailable(String userAgent) {
        if (TextUtils.isEmpty(userAgent)) return false;
        int length = userAgent.length();
        for (int i = 0; i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                return false;
            }
        }
        return true;
    }

    /**
     * Manufacturer is checked before UI mode, so on a matching manufacturer a TV gives
     * DEVICE_FIRE_TV and anything else DEVICE_KINDLE; elsewhere the order TV, tablet, phone
     * decides.
     */
    private static String getGarlaVoDeviceType(Context context) {
        if (isAmazon()) {
            return isTv(context) ? DEVICE_FIRE_TV : DEVICE_KINDLE;
        } else {
            if (isTv(context)) return DEVICE_ANDROID_TV;
            if (isTablet(context)) return DEVICE_TABLET;

            return DEVICE_PHONE;
        }
    }

    private static boolean isAmazon() {
        return TextUtils.equals(Build.MANUFACTURER, "Amazon");
    }

    private static boolean isTv(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * A TV is never reported as a tablet; otherwise a smallest width of 600dp or more counts, so
     * an 800dp screen gives true and a 360dp phone false.
     */
    private static boolean isTablet(Context context) {
        if (isTv(context)) return false;

        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Yields null when the label resource lookup throws, for example when labelRes is 0; the
     * caller then skips the app name.
     */
    private static String getAppName(Context context) {
        String appName = null;
        try {
            int stringId = context.getApplicationInfo().labelRes;
            appName = context.getResources().getString(stringId);
        } catch (Exception ignored) {
        }

        return appName;
    }

    /**
     * Starts as "UNKNOWN" so a failed package lookup still yields text; versionName itself may be
     * null, which the caller's check rejects.
     */
    private static String getAppVersionName(Context context) {
        String appVersionName = "UNKNOWN";
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            appVersionName = packageInfo.versionName;
        } catch (Exception e) {
            // Do nothing.
        }
        return appVersionName;
    }

    /**
     * Checks whether this is an off-line DASH data source.
     *
     * @param dataSource the data source path or URL
     * @return <code>true</code> if it is a local ".mpd" source; <code>false</code> otherwise
     */
    public static boolean isOfflineDashDataSource(String dataSource) {
        String lowerCaseString = dataSource.toLowerCase();
        boolean result = (lowerCaseString.startsWith("/") || lowerCaseString.startsWith("file://"))
                && lowerCaseString.contains(".mpd");
        return result;

    }

    public static boolean isApiLevelOver18() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * When both magnitudes are below 2^31 the product fits in 62 bits and cannot overflow, so the
     * division check runs only otherwise; for x = y = 2^32 the product wraps to 0, 0 / y is not x,
     * and the method throws. Math.abs(Long.MIN_VALUE) stays negative, so that value also takes the
     * checked path.
     */
    public static long multiplyExact(long x, long y) {
        final long r = x * y;
        long ax = Math.abs(x);
        long ay = Math.abs(y);
        if (((ax | ay) >>> 31 != 0)) {
            // Some bits greater than 2^31 that might cause overflow
            // Check the result using the divide operator
            // and check for the special case of Long.MIN_VALUE * -1
            if (((y != 0) && (r / y != x)) ||
                    (x == Long.MIN_VALUE && y == -1)) {
                throw new ArithmeticException("long overflow");
            }
        }
        return r;
    }

    /**
     * Sends the pause command as the "command" extra of a broadcast with AUDIO_CONTROL_ACTION.
     */
    public static void sendPauseAudioBroadcast(Context context) {
        Intent intent = new Intent(AUDIO_CONTROL_ACTION);
        intent.putExtra("command", "pause");
        context.sendBroadcast(intent);
    }

    /**
     * Only ACTION_VIEW intents whose data scheme is http or https, in any letter case, give
     * INTENT_TYPE_WEB_PAGE; missing data or scheme gives INTENT_TYPE_UNKNOWN.
     */
    public static int parseIntent(Intent intent) {
        String action = intent.getAction();
        if (!Intent.ACTION_VIEW.equals(action)) return INTENT_TYPE_UNKNOWN;

        Uri uri = intent.getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme != null) {
                scheme = scheme.toLowerCase(Locale.US);
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    return INTENT_TYPE_WEB_PAGE;
                }
            }
        }

        return INTENT_TYPE_UNKNOWN;
    }

    /**
     * Null input throws NullPointerException and malformed input throws URISyntaxException from
     * the URI constructor, before any extension test.
     */
    public static boolean isM3u8DataSource(String dataSource)
            throws URISyntaxException, NullPointerException {
        if (dataSource == null)
            throw new NullPointerException("NSData source can not be null.");

        return isM3u8DataSource(new URI(dataSource));
    }

    public static boolean isM3u8DataSource(URI uri) {
        boolean result = false;
        if (uri != null) {
            String uriPath = uri.getPath();
            if (uriPath != null) {
                if (uri.toString().toLowerCase(Locale.US).endsWith(".m3u8")
                        || uriPath.toLowerCase(Locale.US).endsWith(".m3u8")) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Same rule as isM3u8DataSource but for ".mp4".
     */
    public static boolean isMp4DataSource(URI uri) {
        boolean result = false;
        if (uri != null) {
            String uriPath = uri.getPath();
            if (uriPath != null) {
                if (uri.toString().toLowerCase(Locale.US).endsWith(".mp4")
                        || uriPath.toLowerCase(Locale.US).endsWith(".mp4")) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static boolean isLocalDataSource(URI uri) {
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme != null)
                return "file".equalsIgnoreCase(scheme);
        }
        return false;
    }

    /**
     * Keeps a "\n" after every line, including the last, and closes both reader and stream; on an
     * IOException it returns whatever was read before the failure. The decoding uses the platform
     * default charset.
     */
    public static String readDataFromStream(InputStream inputStream) {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sBuilder = new StringBuilder();
        try {
            String lineStr;
            while (null != (lineStr = bufferedReader.readLine())) {
                sBuilder.append(lineStr).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bufferedReader);
            closeQuietly(inputStream);
        }
        return sBuilder.toString();
    }

    /**
     * Null is ignored and a close failure is only printed, so it can be called in finally blocks
     * without masking earlier exceptions.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an empty URL, a non-200 response or any I/O failure; both timeouts are 3000
     * ms. The body comes from readStream, so its lines are joined without separators.
     */
    public static String connectWithUrl(String url) {
        String result = null;
        MediaLog.d("NeuPlayer", "Request URL:" + url);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection httpConnection = null;
        InputStream inputStream = null;
        try {
            URL pathURL = new URL(url);
            httpConnection = (HttpURLConnection) pathURL.openConnection();
            httpConnection.setReadTimeout(3000);
            httpConnection.setConnectTimeout(3000);
            httpConnection.setRequestMethod("GET");
            httpConnection.connect();
            int responseCode = httpConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                MediaLog.d("NeuPlayer", "HTTP Request success");
                inputStream = httpConnection.getInputStream();
                result = inputStream == null ? null : readStream(inputStream);
            } else {
                MediaLog.d("NeuPlayer", "HTTP Request failed, Response Code is:" + responseCode);
            }

        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, closing the body stream before the connection is disconnected.
            closeQuietly(inputStream);
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
        return result;
    }

    /**
     * Read the input stream and return the content in a String
     */
    private static String readStream(InputStream in) {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(reader);
        }
        return builder.toString();
    }

    public static String parseImageServer(String url) {
        // Returns the URL with its last path segment removed.

        if (TextUtils.isEmpty(url)) return null;

        Uri uri = Uri.parse(url);

        StringBuilder sb = new StringBuilder();

        // A URL without a scheme falls back to http.
        if (!TextUtils.isEmpty(uri.getScheme())) {
            sb.append(uri.getScheme())
                    .append("://");
        } else {
            sb.append("http")
                    .append("://");
        }

        sb.append(uri.getAuthority())
                .append("/");

        // A trailing slash is added when the remaining path lacks one, so the result can be used
        // as a base to which a file name is appended.
        if (!TextUtils.isEmpty(uri.getPath())) {
            String lastSegment = uri.getLastPathSegment();
            String path = lastSegment != null ? uri.getPath().replace(lastSegment, "") : uri.getPath();
            sb.append(path);
            if (!path.endsWith("/")) {
                sb.append("/");
            }
        }

        return sb.toString();
    }
}
