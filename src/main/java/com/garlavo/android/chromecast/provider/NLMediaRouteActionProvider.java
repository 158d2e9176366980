/*
 * Supplies the toolbar cast button as an NLMediaRouteButton and keeps its tint in mButtonColor.
 * The color starts as the manager's cast button color, or white when no manager exists. Either
 * setter stores a new color and applies it right away if the button has already been created.
 */
package com.garlavo.android.chromecast.provider;

import android.content.Context;
import android.graphics.Color;

import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;

import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.ui.widget.NLMediaRouteButton;

public class NLMediaRouteActionProvider extends MediaRouteActionProvider {

    /**
     * Evaluated once when each provider is constructed, so later changes to the manager's color do
     * not reach it.
     */
    private int mButtonColor = NLCast.getManager() == null ? Color.WHITE
            : NLCast.getManager().getCastButtonColor();
    private NLMediaRouteButton mMediaRouteButton;

    public NLMediaRouteActionProvider(Context context) {
        super(context);
    }

    @Override
    public MediaRouteButton onCreateMediaRouteButton() {
        // Each call creates a new button and keeps only the latest one for the setters to update.
        mMediaRouteButton = new NLMediaRouteButton(getContext());
        mMediaRouteButton.setCastButtonStyle(mButtonColor);
        return mMediaRouteButton;
    }

    /**
     * 设置Cast button 主题
     */
    public void setCastButtonStyle(boolean isLightTheme) {
        // A light theme maps to a white button and any other theme to black.
        mButtonColor = isLightTheme ? Color.WHITE : Color.BLACK;
        if (mMediaRouteButton != null) {
            mMediaRouteButton.setCastButtonStyle(mButtonColor);
        }
    }

    /**
     * 设置Cast button 颜色
     */
    public void setCastButtonStyle(int color) {
        mButtonColor = color;
        if (mMediaRouteButton != null) {
            mMediaRouteButton.setCastButtonStyle(mButtonColor);
        }
    }
}
