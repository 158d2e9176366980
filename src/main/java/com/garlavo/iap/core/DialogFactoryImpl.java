/*
 * Builds and shows dialogs on the given activity using AlertDialog and ProgressDialog. Each method
 * returns the dialog it has already shown, or null when it cannot build one. The five-argument
 * message overload forwards to the six-argument one with no cancel listener.
 */
package com.garlavo.iap.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * Default implementation for {@link DialogFactory}
 * <p>Using AlertDialog by default.</p>
 */
public class DialogFactoryImpl implements DialogFactory {
    private static final IapLogger LOGGER = IapLogger.create(DialogFactoryImpl.class);

    public AlertDialog showMessageDialog(Activity activity, String title, String body, String negativeText, final DialogInterface.OnClickListener listener) {
        // Passing null as the cancel listener means a dismissal by back or outside touch reports
        // nothing.
        return showMessageDialog(activity, title, body, negativeText, listener, null);
    }

    @Override
    public AlertDialog showMessageDialog(Activity activity,
                                         String title,
                                         String body,
                                         String negativeText,
                                         final DialogInterface.OnClickListener listener,
                                         final DialogInterface.OnCancelListener cancel) {
        LOGGER.info("showMessageDialog: [{}, {}, {}, {}]", activity, title, body, listener);
        // With no activity nothing is shown and null is returned, so callers must null-check
        // before dismissing.
        if (activity == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The same listener handles the negative button, and the cancel listener handles dismissal
        // without a button.
        builder.setTitle(title).setMessage(body).setNegativeButton(negativeText, listener).setOnCancelListener(cancel);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    @Override
    public Dialog showSelectionDialog(Activity activity,
                                      String title, String negativeText, String[] items, final OnItemSelectedListener listener) {
        // A null or empty item list produces no dialog and returns null.
        if (activity == null || items == null || items.length <= 0) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                if (null != listener) {
                    // which is the position in items, so selecting the third entry passes 2.
                    listener.onSelected(which);
                }
            }
        });

        // With no negativeText there is no button, and because no cancel listener is set on this
        // dialog, onCanceled is reached only through that button.
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (null != listener) {
                        listener.onCanceled();
                    }
                }
            });
        }

        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    @Override
    public ProgressDialog showLoadingDialog(Activity activity, String message) {
        LOGGER.info("showLoadingDialog: [{}, {}]", activity, message);
        if (activity == null) {
            return null;
        }
        ProgressDialog pd = new ProgressDialog(activity);
        pd.setMessage(message);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be dismissed by the user, so the caller must keep the returned dialog
        // and dismiss it.
        pd.setCancelable(false);
        pd.show();
        return pd;
    }
}
