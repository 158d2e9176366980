package com.garlavo.android.chromecast.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.mediarouter.app.MediaRouteButton;

import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.R;

/**
 * Route button that can be forced hidden: visibility is only allowed while the button is
 * supported.
 */
public class NLMediaRouteButton extends MediaRouteButton {
    private boolean supported;

    public NLMediaRouteButton(Context context) {
        super(context);
    }

    public NLMediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLMediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Deprecated
    public void setCastButtonStyle(boolean isDay) {
        setCastButtonStyle(isDay ? Color.WHITE : Color.BLACK);
    }

    /**
     * The drawable is mutated before tinting so the tint does not reach other users of the same
     * shared drawable resource.
     */
    public void setCastButtonStyle(int color) {
        Drawable drawable = getResources().getDrawable(R.drawable.mr_button_dark).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        setRemoteIndicatorDrawable(drawable);
    }

    /**
     * Sets whether the Cast button may be shown. It is visible only when supported
     * and a cast device is available.
     *
     * @param supported If {@code false}, the Cast button is hidden
     */
    public void setSupport(boolean supported) {
        // The device availability is checked only at call time; a device that appears later needs
        // another setSupport call.
        this.supported = supported && NLCast.getManager().isCastDeviceAvailable();
        setVisibility(this.supported ? VISIBLE : GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        // While unsupported, a VISIBLE request is turned into GONE; when supported, the
        // value is passed as given.
        super.setVisibility(!supported && visibility == VISIBLE ? GONE : visibility);
    }
}
