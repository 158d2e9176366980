/*
 * Dialog and label helpers for download screens. Two helpers show one-button alerts that cannot be
 * cancelled, so the user must press the button. parseState and parseStateColor map the same
 * download status strings to a localized label and to a display color. The cellular hint shows a
 * fixed localized message. Nothing here keeps state beyond the color constants.
 */
package com.garlavo.app.core.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.garlavo.android.download.download_base.DownloadStatus;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;

/**
 * dialog helper class
 */
public class NLDialogUtil {
    /**
     * Downloading, paused and finished share one color; waiting, error and the default each have
     * their own.
     */
    private static final int COLOR_DOWNLOADING = Color.parseColor("#00c473");
    private static final int COLOR_PAUSE = Color.parseColor("#00c473");
    private static final int COLOR_FINISH = Color.parseColor("#00c473");
    private static final int COLOR_ERROR = Color.parseColor("#dd0000");
    private static final int COLOR_WAITING = Color.parseColor("#9C9D9F");
    private static final int COLOR_DEFAULT = Color.parseColor("#5789c8");

    /**
     * Unlike the cancelable helper in NLAppCoreUtil, back and outside taps are ignored here, so OK
     * and its listener are the only way out.
     */
    public static void showAlertDialog(Context context, String message, DialogInterface.OnClickListener okClick) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setMessage(message).setCancelable(false).setPositiveButton(NLConfigurations.NLLocalization.getString("nl.ui.ok"), okClick);
        alertBuilder.create().show();
    }

    /**
     * show Request Permission rationale
     */
    public static void showRequestPermissionRationale(Context context, String message, DialogInterface.OnClickListener okClick) {
        // The button carries the localized next label and runs okClick; with cancelling disabled,
        // that button is the only way to leave the dialog.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setMessage(message).setCancelable(false)
                .setPositiveButton(NLConfigurations.NLLocalization.getString("nl.ui.next"), okClick);
        alertBuilder.create().show();
    }

    /**
     * Compares state against each DownloadStatus value in turn with null-safe TextUtils.equals and
     * returns the localized label of the first match. Waiting and none share the waiting label,
     * while not-added and not-initialized show the download option label instead of a state. Any
     * other string, including null, is returned unchanged, so callers may see a raw status. For
     * example, a state equal to DownloadStatus.PAUSE.getValue() returns the text for
     * nl.download.states.pause.
     */
    public static String parseState(String state) {
        if (TextUtils.equals(state, DownloadStatus.LOADING.getValue())) {
            return NLConfigurations.NLLocalization.getString("nl.download.states.downloading");
        } else if (TextUtils.equals(state, DownloadStatus.PAUSE.getValue())) {
            return NLConfigurations.NLLocalization.getString("nl.download.states.pause");
        } else if (TextUtils.equals(state, DownloadStatus.FINISH.getValue())) {
            return NLConfigurations.NLLocalization.getString("nl.download.states.finished");
        } else if (TextUtils.equals(state, DownloadStatus.WAITING.getValue())) {
            return NLConfigurations.NLLocalization.getString("nl.download.states.waiting");
        } else if (TextUtils.equals(state, DownloadStatus.NONE.getValue())) {
            return NLConfigurations.NLLocalization.getString("nl.download.states.waiting");
        } else if (TextUtils.equals(state, DownloadStatus.ERROR.getValue())) {
            return NLConfigurations.NLLocalization.getString("nl.download.states.error");
        } else if (TextUtils.equals(state, DownloadStatus.NOT_ADDED.getValue())) {
            return NLConfigurations.NLLocalization.getString("nl.download.options.download");
        } else if (TextUtils.equals(state, DownloadStatus.NOT_INIT.getValue())) {
            return NLConfigurations.NLLocalization.getString("nl.download.options.download");
        } else if (TextUtils.equals(state, DownloadStatus.NONE.getValue())) {
            return NLConfigurations.NLLocalization.getString("nl.download.options.download");
        } else {
            return state;
        }
    }


    /**
     * Uses the same matching order as parseState, but every status without its own color, and any
     * unknown or null state, falls back to COLOR_DEFAULT, so a color is always returned.
     */
    public static int parseStateColor(String state) {
        if (TextUtils.equals(state, DownloadStatus.LOADING.getValue())) {
            return COLOR_DOWNLOADING;
        } else if (TextUtils.equals(state, DownloadStatus.PAUSE.getValue())) {
            return COLOR_PAUSE;
        } else if (TextUtils.equals(state, DownloadStatus.FINISH.getValue())) {
            return COLOR_FINISH;
        } else if (TextUtils.equals(state, DownloadStatus.WAITING.getValue())) {
            return COLOR_WAITING;
        } else if (TextUtils.equals(state, DownloadStatus.ERROR.getValue())) {
            return COLOR_ERROR;
        } else if (TextUtils.equals(state, DownloadStatus.NONE.getValue())) {
            return COLOR_DEFAULT;
        } else if (TextUtils.equals(state, DownloadStatus.NOT_ADDED.getValue())) {
            return COLOR_DEFAULT;
        } else if (TextUtils.equals(state, DownloadStatus.NOT_INIT.getValue())) {
            return COLOR_DEFAULT;
        } else if (TextUtils.equals(state, DownloadStatus.NONE.getValue())) {
            return COLOR_DEFAULT;
        } else {
            return COLOR_DEFAULT;
        }
    }

    /**
     * A null listener still lets OK close the dialog, since AlertDialog buttons dismiss it after
     * their listener runs; cancelling is off, so OK is the only exit.
     */
    public static void showCellularDownloadHintDialog(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(NLConfigurations.NLLocalization.getString("nl.download.dialog.opencellular"))
                .setPositiveButton(NLConfigurations.NLLocalization.getString("nl.ui.ok"), null)
                .setCancelable(false)
                .show();
    }
}
