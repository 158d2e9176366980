/*
 * Static helpers shared by app screens: reading the session id cookie for the app service URL,
 * showing and hiding the soft keyboard, showing a one-button alert with a localized OK label, and
 * checking for an active network. Each method stands alone and keeps no state between calls.
 */
package com.garlavo.app.core.util;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import com.garlavo.common.NLCookieManager;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;

import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

public class NLAppCoreUtil {
    public static final String COOKIE_JSESSIONID = "JSESSIONID";

    /**
     * Looks up the cookies stored for the URL configured under nl.service.app and returns the
     * value of the first cookie named JSESSIONID. It returns null when there are no cookies or
     * none has that name.
     */
    public static String getJSSESSIONID() {
        List<HttpCookie> cookies = NLCookieManager.getCookie(URI.create(NLConfigurations.getUrl("nl.service.app")));
        if (cookies != null && !cookies.isEmpty()) {
            for (HttpCookie item : cookies) {
                if (TextUtils.equals(item.getName(), COOKIE_JSESSIONID)) {
                    return item.getValue();
                }
            }
        }
        return null;
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token to pick the window; HIDE_NOT_ALWAYS leaves the keyboard up
        // if the user opened it explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not explicitly made by the user, so later implicit
        // hide requests may close the keyboard.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Cancelable dialog whose OK button only cancels it, for messages that need no follow-up.
     */
    public static void showAlertDialog(Context context, String message) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setMessage(message).setCancelable(true).setPositiveButton(NLConfigurations.NLLocalization.getString("nl.ui.ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertBuilder.create().show();
    }

    /**
     * Same cancelable dialog, but OK runs the caller's listener, which receives the dialog and the
     * button index.
     */
    public static void showAlertDialog(Context context, String message, DialogInterface.OnClickListener okClick) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setMessage(message).setCancelable(true).setPositiveButton(NLConfigurations.NLLocalization.getString("nl.ui.ok"), okClick);
        alertBuilder.create().show();
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns false when the service is missing or there is no active network; otherwise the
        // active network's availability flag decides.
        return info != null && info.isAvailable();
    }
}
