/*
 * Checks whether Google Play services are usable and, if not, shows the library's error dialog,
 * either as a blocking prompt or as a dismissible reminder. The two-argument check consults a
 * stored flag, so a user who chose Ignore is not asked again unless the update is forced. The
 * three-argument check does the status lookup, rewrites the dialog text with getMessage, adds
 * Ignore and Remind-later buttons and shows the dialog. The flag is stored through ShareUtil and
 * is set only by the Ignore button.
 */
package com.garlavo.notification.impl.airship.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.garlavo.notification.impl.airship.R;
import com.garlavo.notification.utils.ShareUtil;

public class AirshipUtil {

    private static final String S_SHARE_KEY_HAS_SHOW_PLAY_SERVICE_DIALOG = "S_SHARE_KEY_HAS_SHOW_PLAY_SERVICE_DIALOG";

    private AirshipUtil() {
    }

    /**
     * check if google play service is available
     * <p>
     * isForceUpdate takes priority over a previously ignored dialog
     *
     * @return true if google play service is available
     */
    public static boolean checkGooglePlayServices(final Activity activity, final boolean isForceUpdate) {
        // When the flag is set and the check is not forced, this returns true at once without
        // querying Play services, so callers cannot tell a skipped check from available services.
        if (isForceUpdate || !ShareUtil.getBoolean(activity, S_SHARE_KEY_HAS_SHOW_PLAY_SERVICE_DIALOG, false)) {
            return checkGooglePlayServices(activity, isForceUpdate, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Cancelling a forced prompt finishes the activity; cancelling an optional one
                    // just dismisses the dialog.
                    if (!isForceUpdate) {
                        return;
                    }
                    activity.finish();
                }
            });
        }
        return true;
    }

    public static boolean checkGooglePlayServices(final Activity activity, final boolean isForceUpdate, DialogInterface.OnCancelListener listener) {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // Any status other than SUCCESS, such as SERVICE_VERSION_UPDATE_REQUIRED, shows the dialog
        // and returns false, so the caller should not proceed as if services were ready.
        if (status != ConnectionResult.SUCCESS) {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, activity, 0);
            // Only the optional prompt is customised; a forced prompt keeps the library's own text
            // and buttons.
            if (!isForceUpdate) {
                resetMessage(activity, dialog, status);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                if (dialog instanceof AlertDialog) {
                    AlertDialog alertDialog = (AlertDialog) dialog;
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.airship_common_google_play_services_button_ignore), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Persisting true here is what makes later non-forced checks skip the
                            // dialog entirely.
                            ShareUtil.putBoolean(activity, S_SHARE_KEY_HAS_SHOW_PLAY_SERVICE_DIALOG, true);
                        }
                    });
                    // Remind later only closes the dialog, leaving the flag unset so the next
                    // non-forced check prompts again.
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.airship_common_google_play_services_button_reminder_later), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // do nothing
                        }
                    });
                }
            }
            // The listener is attached in both modes, so its forced or optional behaviour decides
            // what a cancel does.
            dialog.setOnCancelListener(listener);
            dialog.show();
            return false;
        }
        return true;
    }

    private static void resetMessage(Context context, Dialog dialog, int status) {
        if (dialog instanceof AlertDialog) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            String message = getMessage(context, status);
            alertDialog.setMessage(message);
        }
    }

    /**
     * Maps a ConnectionResult status to a localised explanation; any status without a case,
     * SUCCESS included, gets the unknown-issue text.
     */
    public static String getMessage(Context context, int status) {
        Resources resources = context.getResources();
        String message;
        switch (status) {
            case ConnectionResult.SERVICE_MISSING:
                message = resources.getString(R.string.airship_common_google_play_services_install_text);
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                message = resources.getString(R.string.airship_common_google_play_services_update_text);
                break;
            case ConnectionResult.SERVICE_DISABLED:
                message = resources.getString(R.string.airship_common_google_play_services_enable_text);
                break;
            case ConnectionResult.INVALID_ACCOUNT:
                message = resources.getString(R.string.airship_common_google_play_services_invalid_account_text);
                break;
            case ConnectionResult.NETWORK_ERROR:
                message = resources.getString(R.string.airship_common_google_play_services_network_error_text);
                break;
            case ConnectionResult.SERVICE_INVALID:
                message = resources.getString(R.string.airship_common_google_play_services_unsupported_text);
                break;
            case 12: // ConnectionResult.DATE_INVALID, removed from Play services
                message = resources.getString(R.string.airship_common_google_play_services_unsupported_date_text);
                break;
            default:
                message = resources.getString(R.string.airship_common_google_play_services_unknown_issue);
                break;
        }
        return message;
    }
}
