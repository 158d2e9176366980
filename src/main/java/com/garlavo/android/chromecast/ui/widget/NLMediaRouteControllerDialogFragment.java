/*
 * Makes the controller fragment create NLVideoMediaRouteControllerDialog. It keeps two switches,
 * both on by default, and applies them to each dialog it creates.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.content.Context;
import android.os.Bundle;

import androidx.mediarouter.app.MediaRouteControllerDialog;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;

public class NLMediaRouteControllerDialogFragment extends MediaRouteControllerDialogFragment {
    /**
     * Holds the dialog last built by onCreateControllerDialog, and is null before that.
     */
    private NLVideoMediaRouteControllerDialog controllerDialog;
    private boolean enableCastControllerActivity = true;
    private boolean enableVolumeControl = true;

    public boolean isEnableCastControllerActivity() {
        return enableCastControllerActivity;
    }

    public boolean isEnableVolumeControl() {
        return enableVolumeControl;
    }

    @Override
    public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
        // Both stored switches are pushed into each new dialog, so settings made before creation
        // still take effect.
        controllerDialog = new NLVideoMediaRouteControllerDialog(context, getTheme());
        controllerDialog.setVolumeControlEnabled(enableVolumeControl);
        controllerDialog.setEnableCastTargetActivity(enableCastControllerActivity);
        return controllerDialog;
    }

    public void setEnableCastControllerActivity(boolean flag) {
        enableCastControllerActivity = flag;
        // Also updates a dialog that already exists; setEnableVolumeControl below only affects
        // dialogs created after it is called.
        if (controllerDialog != null) {
            controllerDialog.setEnableCastTargetActivity(flag);
        }
    }

    public void setEnableVolumeControl(boolean flag) {
        enableVolumeControl = flag;
    }
}
