package com.garlavo.android.chromecast.provider;

import androidx.fragment.app.DialogFragment;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;

import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.ui.widget.NLMediaRouteChooserDialogFragment;
import com.garlavo.android.chromecast.ui.widget.NLMediaRouteControllerDialogFragment;

/**
 * Supplies this library's own chooser and controller dialog fragments to the media route button,
 * each with its own theme.
 */
public class NLVideoMediaRouteDialogFactory extends MediaRouteDialogFactory
{

    /**
     * Both flags default to true. They are read only when a controller dialog is created, so
     * changing them affects dialogs created afterwards, not one already showing.
     */
    private boolean volumeControlEnabled = true;
    private boolean castControllerActivityEnabled = true;

    /**
     * Gets whether enable cast controller activity
     * @return true or false
     */
    public boolean isEnableCastControllerActivity()
    {
        return castControllerActivityEnabled;
    }

    /**
     * Gets whether enable volume control
     * @return true or false
     */
    public boolean isEnableVolumeControl()
    {
        return volumeControlEnabled;
    }


    @Override
    public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        MediaRouteChooserDialogFragment f = new NLMediaRouteChooserDialogFragment();
        // The style is the normal one, so only the theme is customised.
        f.setStyle(DialogFragment.STYLE_NORMAL, R.style.CastChooserTheme);
        return f;
    }

    @Override
    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        NLMediaRouteControllerDialogFragment f = new NLMediaRouteControllerDialogFragment();
        f.setStyle(DialogFragment.STYLE_NORMAL, R.style.CastControllerTheme);
        // Each new controller fragment gets a copy of the current flag values.
        f.setEnableVolumeControl(volumeControlEnabled);
        f.setEnableCastControllerActivity(castControllerActivityEnabled);
        return f;
    }

    /**
     * Sets enable or disenable cast controller activity (ExpandedControllerActivity)
     * @param enabled  enabled
     */
    public void setEnableCastControllerActivity(boolean enabled)
    {
        castControllerActivityEnabled = enabled;
    }

    /**
     * Sets enable or disenable volume control from page controller
     * @param enabled enabled
     */
    public void setEnableVolumeControl(boolean enabled)
    {
        volumeControlEnabled = enabled;
    }

}
