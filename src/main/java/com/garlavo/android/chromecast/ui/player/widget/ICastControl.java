package com.garlavo.android.chromecast.ui.player.widget;

import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;
import com.garlavo.android.chromecast.provider.NLCastProvider;

/**
 * <p>The interface for Chromecast related views.</p>
 * <p>
 *     It includes a callback method to play a specified NLCastProvider on the Chromecast
 *     device and a callback method to bind the media controller.
 * </p>
 */
public interface ICastControl {
    /**
     * Cast to chromecast
     *
     * @param provider video
     */
    void onPlayVideo(NLCastProvider provider);

    /**
     * Setup controller view for given media controller instance.
     *
     * @param castManager media controller instance.
     */
    void onBindCastController(UIMediaController castManager);
}
