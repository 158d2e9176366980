/*
 * Describes the dialogs the library shows: a message dialog with one negative button and an
 * optional cancel listener, a list selection dialog, and a non-interactive loading dialog. Each
 * method returns the Dialog so the caller can dismiss it.
 */
package com.garlavo.iap.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Extension point to define dialogs
 */
public interface DialogFactory {
    Dialog showMessageDialog(Activity activity,
                             String title, String body,
                             String negativeText, DialogInterface.OnClickListener listener);

    Dialog showMessageDialog(Activity activity,
                             String title, String body,
                             String negativeText, DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancel);

    Dialog showSelectionDialog(Activity activity,
                               String title, String negativeText, String[] items, OnItemSelectedListener listener);

    Dialog showLoadingDialog(Activity activity, String message);

    /**
     * Gets either the chosen item index or a cancellation from a selection dialog.
     */
    public interface OnItemSelectedListener {
        void onSelected(int index);

        void onCanceled();
    }
}
