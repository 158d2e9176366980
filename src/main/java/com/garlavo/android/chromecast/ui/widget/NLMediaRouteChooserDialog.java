/*
 * A media route chooser dialog that takes its title from the cast text provider and draws on a
 * transparent window background. It first shows itself without focus, copying the owner activity's
 * system UI visibility. show goes through showWithFlags, which adds FLAG_NOT_FOCUSABLE before
 * super.show and clears it after.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.mediarouter.app.MediaRouteChooserDialog;

import com.garlavo.android.chromecast.NLCastTextProvider;
import com.garlavo.android.chromecast.R;

public class NLMediaRouteChooserDialog extends MediaRouteChooserDialog {
    public NLMediaRouteChooserDialog(Context context) {
        super(context);
    }

    public NLMediaRouteChooserDialog(Context context, int theme) {
        super(context, theme);
    }

    private void showWithFlags() {
        Window dialogWindow = getWindow();
        // When there is no owner activity, only the focus flag handling below runs.
        Activity ownerActivity = getOwnerActivity();
        // Show the dialog unfocusable first; focus is restored once it is shown.
        if (dialogWindow != null) {
            // The flag is set before super.show, so the window is added unfocusable and the copied
            // visibility flags are already on its decor view.
            dialogWindow.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // Copy the owner activity's system UI visibility to the dialog window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && dialogWindow != null
                && dialogWindow.getDecorView() != null
                && ownerActivity != null
                && ownerActivity.getWindow() != null
                && ownerActivity.getWindow().getDecorView() != null) {
            int systemUiVisibility =
                    ownerActivity.getWindow().getDecorView().getWindowSystemUiVisibility();
            // Applies the flags the activity window reports at this moment, such as fullscreen or
            // hidden navigation, to the dialog's decor view.
            dialogWindow.getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
        super.show();
        if (dialogWindow != null) {
            // Now that the dialog is shown, clear the flag added earlier
            // to make it initially unfocusable.
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void show() {
        showWithFlags();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title string comes from NLCastTextProvider, looked up with this dialog's context.
        setTitle(NLCastTextProvider.getInstance().getString(getContext(), R.string.nl_cast_castto));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
