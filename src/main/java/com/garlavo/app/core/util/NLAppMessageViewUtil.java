/*
 * Shows an app message as a dialog in one of two forms. showMessage picks a full-width bubble
 * pinned to the top or bottom for the header and bubble styles, and a modal for any other style,
 * including null. Both forms inflate their layout, fill it through initComponent, and wrap the
 * caller's callback so that any button first dismisses the dialog and then passes the clicked view
 * on. Neither dialog can be cancelled by back or by tapping outside, so pressing a button is the
 * only way out.
 */
package com.garlavo.app.core.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garlavo.app.core.R;
import com.garlavo.app.core.bean.AppMessage;
import com.garlavo.engine.application.manager.ConfigurationManager;

public class NLAppMessageViewUtil {

    public static void showMessage(Activity activity, AppMessage appMessage, View.OnClickListener cancelClickCallback) {

        // Style matching is exact and case-sensitive; a null or unknown style falls through to the
        // modal form.
        if (TextUtils.equals(appMessage.getStyle(), "bubble")
                || TextUtils.equals(appMessage.getStyle(), "header")) {
            showBubbleMessage(activity, appMessage, cancelClickCallback);
            return;
        }
        showModalMessage(activity, appMessage, cancelClickCallback);
    }

    private static void showModalMessage(Activity activity, AppMessage appMessage, View.OnClickListener onClickListener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_message_modal, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        initComponent(view, appMessage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then forwards the clicked view so the caller can tell the three
                // buttons apart by id.
                alertDialog.dismiss();
                onClickListener.onClick(v);
            }
        });
        alertDialog.show();
    }

    private static void showBubbleMessage(Activity activity, AppMessage appMessage, View.OnClickListener onClickListener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int windowWidth = dm.widthPixels;
        // The dialog spans the full display width.
        int dialogWidth = dm.widthPixels;

        View view = inflater.inflate(R.layout.item_message_bubble, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.BubbleDialogTheme);
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();

        initComponent(view, appMessage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                onClickListener.onClick(v);
            }
        });

        WindowManager.LayoutParams params;
        // Holds the window's attribute object; the gravity set on it takes effect through the
        // setAttributes call made after show.
        params = alertDialog.getWindow().getAttributes();
        // The header style pins the dialog to the top edge and the bubble style to the bottom.
        if (TextUtils.equals(appMessage.getStyle(), "header")) {
            params.gravity = Gravity.TOP;
        } else if (TextUtils.equals(appMessage.getStyle(), "bubble")) {
            params.gravity = Gravity.BOTTOM;
        }
        // Size and padding are applied after show(), once the dialog's window exists in its shown
        // form. Decor padding is zeroed so the content can use the full width.
        alertDialog.show();
        alertDialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        alertDialog.getWindow().setAttributes(params);
    }

    /**
     * Binds one message to the inflated layout. No-thanks and opt-out get localized labels, and
     * the primary button gets the message's button text. All three share the one dismissing
     * listener, so the caller tells them apart by the clicked view.
     */
    private static void initComponent(View view, AppMessage appMessage, View.OnClickListener onClickListener) {
        TextView contentView = view.findViewById(R.id.app_message_content);
        TextView noThanksBtn = view.findViewById(R.id.app_message_button_no_thanks);
        TextView primaryBtn = view.findViewById(R.id.app_message_button_primary);
        TextView optOutBtn = view.findViewById(R.id.app_message_button_optout);

        NLViewUtil.setText(noThanksBtn, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.button.nothanks"));
        NLViewUtil.setText(primaryBtn, appMessage.getButtonText());
        NLViewUtil.setText(optOutBtn, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.button.optout"));
        NLViewUtil.setClickListener(noThanksBtn, onClickListener);
        NLViewUtil.setClickListener(primaryBtn, onClickListener);
        NLViewUtil.setClickListener(optOutBtn, onClickListener);
        viewBindData(contentView, appMessage.getMessage());
        // Binding the primary button again hides it when the message has no button text,
        // overriding the text set above.
        viewBindData(primaryBtn, appMessage.getButtonText());

        // Opt-out and no-thanks are shown only when the message's flags ask for them; their labels
        // do not affect visibility.
        NLViewUtil.setVisibility(optOutBtn, appMessage.isOptOut());
        NLViewUtil.setVisibility(noThanksBtn, appMessage.isNoThanks());
    }

    /**
     * Hides the view for null or empty data; otherwise it sets the text and makes the view
     * visible, so a view hidden earlier shows again.
     */
    private static void viewBindData(TextView view, String data) {
        if (TextUtils.isEmpty(data)) {
            NLViewUtil.setVisibility(view, false);
        } else {
            NLViewUtil.setText(view, data);
            NLViewUtil.setVisibility(view, true);
        }
    }
}
