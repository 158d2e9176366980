/*
 * Cast control that, once a UIMediaController is bound, asks the cast manager to add a media route
 * button into this view; all other behaviour comes from the base view.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;

public class CastControllerCastButtonView extends CastControllerBaseView
{
    public CastControllerCastButtonView(Context context)
    {
        super(context);
    }

    public CastControllerCastButtonView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CastControllerCastButtonView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CastControllerCastButtonView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void onBindCastController(UIMediaController castController)
    {
        super.onBindCastController(castController);
        // Both a manager and a controller must be present, and addMediaRouterButton is called on
        // every such bind.
        if (null != getCastManager() && null != castController)
        {
            getCastManager().addMediaRouterButton(getContext(), this);
        }
    }
}
