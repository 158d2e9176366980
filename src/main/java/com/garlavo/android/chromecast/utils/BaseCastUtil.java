/*
 * Gathers static helpers for a cast client: comparing media items, choosing a device identifier,
 * reading cookies, mapping Play services status codes to messages, setting text and orientation,
 * showing a queue popup menu, hit testing views, rebuilding queue arrays and deriving a user type
 * label. Many helpers reach the shared cast manager through NLCast.getManager(), and the
 * preference methods forward to BaseCastSharedPreferencesUtil. The popup path runs from the two
 * provider-based showQueuePopup overloads, which wrap manager calls in an OnPopupMenuListener,
 * into the listener-based overload that builds, labels and shows the menu.
 */
package com.garlavo.android.chromecast.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.common.ConnectionResult;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastTextProvider;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.interfaces.OnPlayNowListener;
import com.garlavo.android.chromecast.interfaces.OnPopupMenuListener;
import com.garlavo.android.chromecast.provider.NLCastProvider;

import java.net.HttpCookie;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * <p>
 * Cast utilities with no app-specified class reference.
 * </p>
 */
public class BaseCastUtil
{

    @Deprecated
    public static boolean isGooglePlayServicesAvailable(Context context)
    {
        return NLCast.getManager().isGooglePlayServicesAvailable();
    }
    
    @Deprecated
    public static boolean checkGooglePlayServices(Activity activity)
    {
        return NLCast.getManager().checkGooglePlayServices(activity);
    }
    
    /**
     * Shows the dialog with the owner activity's system UI visibility.
     */
    public static void compatSystemUiShow(Dialog dialog)
    {
        Window dialogWindow = dialog.getWindow();
        Activity activity = dialog.getOwnerActivity();
        // The window is made non-focusable before show() and focusable again right after, while
        // the activity decor's system UI visibility is copied onto the dialog decor, so the dialog
        // opens with its activity's visibility flags; a dialog with no window or owner activity is
        // still shown, just without the copy.
        if (dialogWindow != null)
        {
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // The copy needs API 16 or later and every window and decor view in the chain non-null;
        // otherwise the step is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && dialogWindow != null && dialogWindow.getDecorView() != null && activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null)
        {
            final int visibility = activity.getWindow().getDecorView().getWindowSystemUiVisibility();
            dialogWindow.getDecorView().setSystemUiVisibility(visibility);
        }
        dialog.show();
        if (dialogWindow != null)
        {
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
    
    /**
     * Two providers match when their content ids are equal as strings; a null on either side gives
     * false, even when both are null.
     */
    public static boolean equals(NLCastProvider mediaInfo1, NLCastProvider mediaInfo2)
    {
        if (mediaInfo1 == null || mediaInfo2 == null)
        {
            return false;
        }
        return TextUtils.equals(mediaInfo1.getContentId(), mediaInfo2.getContentId());
    }
    
    /**
     * Matches on the id inside the appdata object of each item's custom data. Two items with no
     * appdata both compare through null and count as equal, but appdata without an id yields an
     * empty string from optString, so such an item does not equal one with no appdata at all.
     */
    public static boolean equals(MediaInfo mediaInfo1, MediaInfo mediaInfo2)
    {
        if (mediaInfo1 == null || mediaInfo2 == null)
        {
            return false;
        }
        JSONObject customData1 = mediaInfo1.getCustomData();
        JSONObject customData2 = mediaInfo2.getCustomData();
        JSONObject appdata1 = customData1 == null ? null : customData1.optJSONObject("appdata");
        JSONObject appdata2 = customData2 == null ? null : customData2.optJSONObject("appdata");
        return TextUtils.equals(appdata1 == null ? null : appdata1.optString("id"), appdata2 == null ? null : appdata2.optString("id"));
    }
    
    /**
     * Tries identifiers in order: telephony device id, then subscriber id, then the build serial,
     * then Settings.Secure ANDROID_ID. The telephony and serial steps run only when
     * READ_PHONE_STATE is granted, and any exception they throw is swallowed so control moves to
     * the next source.
     */
    public static String getDeviceId(Context context)
    {
        String deviceId = "";
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
        {
            try
            {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null)
                {
                    deviceId = telephonyManager.getDeviceId();
                    if (TextUtils.isEmpty(deviceId))
                    {
                        deviceId = telephonyManager.getSubscriberId();
                    }
                    if (!TextUtils.isEmpty(deviceId))
                    {
                        return deviceId;
                    }
                }
            }
            catch (Exception e)
            {
            }
            
            try
            {
                String serial;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    serial = Build.getSerial();
                }
                else
                {
                    serial = Build.SERIAL;
                }
                // A serial that is empty or equals the text unknown is rejected, which sends
                // control to the ANDROID_ID lookup.
                if (!TextUtils.isEmpty(serial) && !"unknown".equals(serial))
                {
                    return serial;
                }
            }
            catch (Exception e)
            {
                // fall back on the android id
            }
        }
        
        // finally fall back to android id
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    
    /**
     * Extracts the JSESSIONID cookie value.
     */
    public static String getJSESSIONID(List<HttpCookie> cookies)
    {
        // Returns the value of the first cookie whose name matches exactly, case included; a null
        // list, an empty list or a list without that cookie gives null.
        if (cookies == null || cookies.isEmpty())
        {
            return null;
        }
        for (HttpCookie cookie : cookies)
        {
            if (TextUtils.equals(cookie.getName(), "JSESSIONID"))
            {
                return cookie.getValue();
            }
        }
        return null;
    }
    
    /**
     * Built on the first call and then shared by every caller. The pattern carries milliseconds
     * but no zone suffix, and hours are rendered in GMT, so an instant at noon UTC formats with
     * hour 12 whatever the device's zone.
     */
    public static DateFormat getDateTimeGMTFormatter()
    {
        if (gmtDateFormat == null)
        {
            gmtDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            gmtDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        return gmtDateFormat;
    }
    
    private static DateFormat gmtDateFormat;
    
    /**
     * Extracts the X-NL-DC cookie value.
     */
    public static String getNLDC(List<HttpCookie> cookies)
    {
        // Same lookup rule as getJSESSIONID, for a different cookie name.
        if (cookies == null || cookies.isEmpty())
        {
            return null;
        }
        for (HttpCookie cookie : cookies)
        {
            if (TextUtils.equals(cookie.getName(), "X-NL-DC"))
            {
                return cookie.getValue();
            }
        }
        return null;
    }
    
    /**
     * Any code not listed, SUCCESS included, falls to the unknown-issue text.
     */
    public static String getMessage(Context context, int status)
    {
        Resources res = context.getResources();
        switch (status)
        {
            case ConnectionResult.SERVICE_MISSING:
                return res.getString(R.string.cast_common_google_play_services_install_text);
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                return res.getString(R.string.cast_common_google_play_services_update_text);
            case ConnectionResult.SERVICE_DISABLED:
                return res.getString(R.string.cast_common_google_play_services_enable_text);
            case ConnectionResult.INVALID_ACCOUNT:
                return res.getString(R.string.cast_common_google_play_services_invalid_account_text);
            case ConnectionResult.NETWORK_ERROR:
                return res.getString(R.string.cast_common_google_play_services_network_error_text);
            case ConnectionResult.SERVICE_INVALID:
                return res.getString(R.string.cast_common_google_play_services_unsupported_text);
            case 12: // ConnectionResult.DATE_INVALID, removed from Play services
                return res.getString(R.string.cast_common_google_play_services_unsupported_date_text);
            default:
                return res.getString(R.string.cast_common_google_play_services_unknown_issue);
        }
    }
    
    /**
     * This and the next four methods forward unchanged to BaseCastSharedPreferencesUtil, so its
     * null-context rules apply.
     */
    public static boolean hasShowPlayServiceDialog(Context context)
    {
        return BaseCastSharedPreferencesUtil.hasShowPlayServiceDialog(context);
    }
    
    public static boolean isFtuShown(Context context)
    {
        return BaseCastSharedPreferencesUtil.isFirstTimeGuideViewShown(context);
    }
    
    public static void markHasShowPlayServiceDialog(Context context)
    {
        BaseCastSharedPreferencesUtil.markHasShowPlayServiceDialog(context);
    }
    
    public static String getSavedAppId(Context context)
    {
        return BaseCastSharedPreferencesUtil.getSavedAppId(context);
    }
    
    public static void saveAppId(Context context, String appId)
    {
        BaseCastSharedPreferencesUtil.saveAppId(context, appId);
    }
    
    public static int parseInt(String val)
    {
        return parseInt(val, 0);
    }
    
    public static int parseInt(String val, int def)
    {
        // Null or empty text returns def without parsing; text that Integer.parseInt rejects, such
        // as 12a or a value beyond int range, prints the stack trace and also returns def, while
        // 42 returns 42.
        int result = def;
        if (!TextUtils.isEmpty(val))
        {
            try
            {
                result = Integer.parseInt(val);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    public static <T> T nonNull(T actual, T def)
    {
        return actual != null ? actual : def;
    }
    
    public static void setText(TextView view, String text)
    {
        if (view != null)
        {
            // A null view is ignored and null text is shown as an empty string.
            view.setText(nonNull(text, ""));
        }
    }
    
    public static void setText(TextView view, int stringResId)
    {
        // The string is resolved through the cast manager, not through the view's context.
        setText(view, NLCast.getManager().getString(stringResId));
    }
    
    public static void setText(View view, int viewId, int stringResId)
    {
        if (view == null)
            return;
        // Nothing happens when the found view is missing or is not a TextView.
        View pref = view.findViewById(viewId);
        if (pref instanceof TextView)
            setText((TextView) pref, stringResId);
    }
    
    public static void adjustOrientation(Activity activity)
    {
        if (activity == null)
            return;
        // Phones are locked to portrait; every other device type value, tablets included, gets
        // sensor landscape.
        if (isPhone(activity))
        {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }
    
    public static boolean isPhone(Context context)
    {
        // The cast_device_type integer resource picks the form factor: 0 is phone and 1 is tablet,
        // so any other value makes both isPhone and isTablet false.
        return context.getResources().getInteger(R.integer.cast_device_type) == 0;
    }
    
    public static boolean isTablet(Context context)
    {
        return context.getResources().getInteger(R.integer.cast_device_type) == 1;
    }
    
    public static PopupMenu showQueuePopup(final Context context, View view, final NLCastProvider castProvider)
    {
        // Returns null without showing anything when there is no manager or no anchor view.
        if (NLCast.getManager() == null || view == null)
        {
            return null;
        }
        return showQueuePopup(context, view, new OnPopupMenuListener()
        {
            @Override
            public boolean onPlay()
            {
                // The play-now choice reports success unconditionally, so no failure toast follows
                // it; the queue actions report whatever the manager returns.
                NLCast.getManager().playNow(castProvider);
                return true;
            }
            
            @Override
            public boolean onAddToQueueClicked()
            {
                return NLCast.getManager().addToQueue(castProvider);
            }
            
            @Override
            public boolean onPlayNextClicked()
            {
                return NLCast.getManager().playNext(castProvider);
            }
        });
    }
    
    public static PopupMenu showQueuePopup(final Context context, View view, final NLCastProvider castProvider, final OnPlayNowListener playNowListener)
    {
        if (NLCast.getManager() == null || view == null)
        {
            return null;
        }
        return showQueuePopup(context, view, new OnPopupMenuListener()
        {
            @Override
            public boolean onPlay()
            {
                // Play-now is handed to playNowListener instead of the manager; with no listener
                // it reports success without doing anything.
                return playNowListener != null ? playNowListener.onPlay() : true;
            }
            
            @Override
            public boolean onAddToQueueClicked()
            {
                return NLCast.getManager().addToQueue(castProvider);
            }
            
            @Override
            public boolean onPlayNextClicked()
            {
                return NLCast.getManager().playNext(castProvider);
            }
        });
    }
    
    /**
     * show queue popup
     */
    public static PopupMenu showQueuePopup(final Context context, View view, final OnPopupMenuListener listener)
    {
        // The manager itself is not checked here, so it must exist before this overload runs; the
        // two overloads above check it before calling in.
        if (context == null || view == null || listener == null)
        {
            Log.w("CastUtil", "showQueuePopup(): not connected to a cast device");
            return null;
        }
        
        PopupMenu popup = new PopupMenu(context, view);
        boolean queueDetached = NLCast.getManager().isQueueDetached();
        MenuInflater inflater = popup.getMenuInflater();
        // When the queue is detached only the play-now menu is inflated, otherwise the full queue
        // menu; titles are then set only for the items the chosen menu contains.
        inflater.inflate(queueDetached ? R.menu.menu_cast_popup_queue_play_now : R.menu.menu_cast_popup_queue_all, popup.getMenu());
        
        if (popup.getMenu() != null)
        {
            final MenuItem menuItemPlayNow = popup.getMenu().findItem(R.id.action_play_now);
            if (menuItemPlayNow != null)
            {
                // Titles come from NLCastTextProvider, so they replace any text in the menu
                // resource.
                menuItemPlayNow.setTitle(NLCastTextProvider.getInstance().getString(context, R.string.nl_cast_playnow));
            }
            
            final MenuItem menuItemAddToQueue = popup.getMenu().findItem(R.id.action_add_to_queue);
            if (menuItemAddToQueue != null)
            {
                menuItemAddToQueue.setTitle(NLCastTextProvider.getInstance().getString(context, R.string.nl_cast_addtoqueue));
            }
            
            final MenuItem menuItemPlayNext = popup.getMenu().findItem(R.id.action_play_next);
            if (menuItemPlayNext != null)
            {
                menuItemPlayNext.setTitle(NLCastTextProvider.getInstance().getString(context, R.string.nl_cast_playnext));
            }
        }
        
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                int itemId = item.getItemId();
                // An id matching none of the three actions leaves playFlag false, which leads to
                // the failure toast and a false return.
                boolean playFlag = false;
                String textInfo = null;
                if (R.id.action_play_now == itemId)
                {
                    playFlag = listener.onPlay();
                    textInfo = NLCastTextProvider.getInstance().getString(context, R.string.nl_cast_queueplaynow);
                }
                else if (R.id.action_add_to_queue == itemId)
                {
                    playFlag = listener.onAddToQueueClicked();
                    textInfo = NLCastTextProvider.getInstance().getString(context, R.string.nl_cast_addedtoqueue);
                }
                else if (R.id.action_play_next == itemId)
                {
                    playFlag = listener.onPlayNextClicked();
                    textInfo = NLCastTextProvider.getInstance().getString(context, R.string.nl_cast_queueplaynext);
                }
                
                // A false result from the listener shows the generic failure toast; on success the
                // action's confirmation toast appears only when its text is not blank.
                if (!playFlag)
                {
                    Toast.makeText(context, NLCastTextProvider.getInstance().getString(context, R.string.nl_cast_queuefailed), Toast.LENGTH_SHORT).show();
                    return false;
                }
                else if (textInfo != null && textInfo.trim().length() > 0)
                {
                    Toast.makeText(context, textInfo, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        
        popup.show();
        return popup;
    }
    
    public static boolean hitTest(View v, int x, int y)
    {
        // Tests a point against the view's bounds in its parent's coordinates, shifted by
        // translation, with all four edges inclusive. Translations are rounded by adding 0.5 and
        // truncating, so 2.6 becomes 3 and -2.6 becomes -2. With left 10, right 50 and
        // translationX 3, any x from 13 to 53 hits.
        final int tx = (int) (ViewCompat.getTranslationX(v) + 0.5f);
        final int ty = (int) (ViewCompat.getTranslationY(v) + 0.5f);
        final int left = v.getLeft() + tx;
        final int right = v.getRight() + tx;
        final int top = v.getTop() + ty;
        final int bottom = v.getBottom() + ty;
        
        return (x >= left) && (x <= right) && (y >= top) && (y <= bottom);
    }
    
    public static MediaQueueItem rebuildQueueItem(MediaQueueItem item)
    {
        // Copies the item through the builder with its item id cleared; other fields are carried
        // over.
        return new MediaQueueItem.Builder(item).clearItemId().build();
    }
    
    public static MediaQueueItem[] rebuildQueue(List<MediaQueueItem> queueItems)
    {
        // Null or empty input gives null rather than an empty array.
        if (queueItems == null || queueItems.isEmpty())
        {
            return null;
        }
        MediaQueueItem[] items = new MediaQueueItem[queueItems.size()];
        for (int i = 0; i < queueItems.size(); i++)
        {
            items[i] = rebuildQueueItem(queueItems.get(i));
        }
        return items;
    }
    
    public static MediaQueueItem[] rebuildQueueAndAppend(List<MediaQueueItem> queueItems, MediaQueueItem mediaQueueItem)
    {
        // Null or empty input returns a one-element array holding just mediaQueueItem.
        if (queueItems == null || queueItems.isEmpty())
        {
            return new MediaQueueItem[]{mediaQueueItem};
        }
        // For a queue of two items the array has three slots: both rebuilt copies, then
        // mediaQueueItem appended as given, its item id untouched.
        MediaQueueItem[] items = new MediaQueueItem[queueItems.size() + 1];
        for (int i = 0; i < queueItems.size(); i++)
        {
            items[i] = rebuildQueueItem(queueItems.get(i));
        }
        items[queueItems.size()] = mediaQueueItem;
        return items;
    }
    
    public static String getUserType(boolean green, boolean auth, boolean optin, boolean iap)
    {
        // With green, auth wins over iap: auth gives TrialSubscriber when optin, else Subscriber;
        // without auth, iap picks the IAP labels and no iap gives Member. Without green, auth is
        // ignored and only iap gives a label; otherwise the result is an empty string.
        String userType = "";
        if (green)
        {
            if (auth)
            {
                userType = optin ? "TrialSubscriber" : "Subscriber";
            }
            else if (iap)
            {
                if (!optin)
                {
                    userType = "SubscriberIAP";
                }
                else
                {
                    userType = "TrialSubscriberIAP";
                }
            }
            else
            {
                userType = "Member";
            }
        }
        else
        {
            if (iap)
            {
                if (!optin)
                {
                    userType = "SubscriberIAP";
                }
                else
                {
                    userType = "TrialSubscriberIAP";
                }
            }
        }
        return userType;
    }
    
}
