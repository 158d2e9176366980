/*
 * Makes the library's chooser fragment build an NLMediaRouteChooserDialog with the fragment's
 * theme, so the chooser gets that dialog's title, background and show behavior.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.content.Context;
import android.os.Bundle;

import androidx.mediarouter.app.MediaRouteChooserDialog;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;

public class NLMediaRouteChooserDialogFragment extends MediaRouteChooserDialogFragment {
    @Override
    public MediaRouteChooserDialog onCreateChooserDialog(Context context, Bundle savedInstanceState) {
        return new NLMediaRouteChooserDialog(context, getTheme());
    }

}
