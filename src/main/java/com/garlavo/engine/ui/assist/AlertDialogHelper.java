/*
 * Builds AlertDialogs from values that a subclass supplies through overridable getters. Title,
 * message and icon come from the constructor by default, while a button appears only when a
 * subclass returns non-null text for it. createBuilder gathers these into an AlertDialog.Builder
 * and wires button clicks and cancellation back to the subclass hooks; create and show differ only
 * in the final builder call. When the context is not an Activity, no dialog is built and the
 * helper goes straight to onCancel, so the caller receives null and the subclass still gets a
 * response.
 */
package com.garlavo.engine.ui.assist;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AlertDialog;

public abstract class AlertDialogHelper {

    private final Context mContext;
    private final String mTitle;
    private final String mMessage;
    private final Drawable mIcon;

    public AlertDialogHelper(Context context) {
        this(context, null, null);
    }

    public AlertDialogHelper(Context context, int title, int message) {
        this(context, context.getString(title), context.getString(message));
    }

    public AlertDialogHelper(Context context, String title, String message) {
        this(context, title, message, -1);
    }

    public AlertDialogHelper(Context context, int title, int message, int icon) {
        this(context, context.getString(title), context.getString(message), icon);
    }

    public AlertDialogHelper(Context context, String title, String message, int iconRes) {
        // Only positive resource ids load a drawable; the -1 passed by the string-only
        // constructors, or 0, leaves the icon null, so no icon is set.
        this(context, title, message, iconRes > 0 ? context.getResources().getDrawable(iconRes) : null);
    }

    public AlertDialogHelper(Context context, String title, String message, Drawable icon) {
        mIcon = icon;
        mTitle = title;
        mMessage = message;
        mContext = context;
    }

    /**
     * Only an Activity context qualifies; a null context or any non-Activity context fails this
     * test, and createBuilder then skips the dialog.
     */
    public static boolean isDialogSupported(Context context) {
        return context instanceof Activity;
    }

    public static AlertDialog create(AlertDialogHelper helper) {
        return helper.create();
    }

    public static AlertDialog show(AlertDialogHelper helper) {
        return helper.show();
    }

    public boolean isCancelable() {
        return true;
    }

    public String getTitle(Resources resources) {
        return mTitle;
    }

    public String getMessage(Resources resources) {
        return mMessage;
    }

    public Drawable getIcon(Resources resources) {
        return mIcon;
    }

    public String getPositiveButton(Resources resources) {
        return null;
    }

    public String getNegativeButton(Resources resources) {
        return null;
    }

    public void onPositiveButtonClick(DialogInterface dialog) {
    }

    public void onNegativeButtonClick(DialogInterface dialog) {
    }

    /**
     * Maps a cancel to a button hook, preferring the negative one. With both buttons present only
     * onNegativeButtonClick runs, with only a positive button onPositiveButtonClick runs, and with
     * neither nothing happens.
     */
    public void onCancel(DialogInterface dialog, boolean withPositiveButton, boolean withNegativeButton) {
        if (withNegativeButton) {
            onNegativeButtonClick(dialog);
        } else if (withPositiveButton) {
            onPositiveButtonClick(dialog);
        }
    }

    public AlertDialog create() {
        AlertDialog.Builder builder = createBuilder();
        return builder != null ? builder.create() : null;
    }

    public AlertDialog show() {
        AlertDialog.Builder builder = createBuilder();
        return builder != null ? builder.show() : null;
    }

    private AlertDialog.Builder createBuilder() {
        // Resources is null when the context is null; in that case dialogSupported is also false,
        // so only the button getters in the else branch receive the null.
        Resources resources = mContext != null ? mContext.getResources() : null;
        AlertDialog.Builder builder = null;
        final boolean dialogSupported = isDialogSupported(mContext);
        final boolean isPositiveButtonAvailable;
        final boolean isNegativeButtonAvailable;
        if (dialogSupported) {
            builder = new AlertDialog.Builder(mContext);
            builder.setCancelable(isCancelable());
            builder.setTitle(getTitle(resources));
            builder.setMessage(getMessage(resources));

            Drawable icon = getIcon(resources);
            if (icon != null) {
                builder.setIcon(icon);
            }

            String text = getPositiveButton(resources);
            // A null label means no button; the flag is final so that the cancel listener below
            // can capture it.
            isPositiveButtonAvailable = (text != null);
            if (isPositiveButtonAvailable) {
                builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPositiveButtonClick(dialog);
                    }
                });
            }

            text = getNegativeButton(resources);
            isNegativeButtonAvailable = (text != null);
            if (isNegativeButtonAvailable) {
                builder.setNegativeButton(text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onNegativeButtonClick(dialog);
                    }
                });
            }

            // A cancel of the shown dialog reuses the button flags recorded at build time, so it
            // reaches the same hook that onCancel's preference order picks. Whether cancelling is
            // possible at all follows isCancelable.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    AlertDialogHelper.this.onCancel(dialog, isPositiveButtonAvailable, isNegativeButtonAvailable);
                }
            });
        } else {
            // The button getters are called here only to decide which hook onCancel picks, and a
            // null dialog is passed along to it.
            final boolean withPositiveButton = (getPositiveButton(resources) != null);
            final boolean withNegativeButton = (getNegativeButton(resources) != null);
            onCancel(null, withPositiveButton, withNegativeButton);
        }

        return builder;
    }

}
