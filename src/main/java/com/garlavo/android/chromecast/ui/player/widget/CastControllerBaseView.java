/*
 * Base FrameLayout for cast player controls that follows the cast manager's connection, media and
 * progress events and shows or hides itself. Each constructor gets the manager through
 * getCastManager and computes the enabled flag once. onAttachedToWindow registers this view, a
 * private RemoteMediaClient.Callback and the progress listener with the manager, and
 * onDetachedFromWindow removes the same three. The callback forwards each media event to an empty
 * hook of the same name, so subclasses override only the hooks they need. onPlayVideo stores the
 * provider whose content id isCastingCurrentVideo checks against the active cast.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.interfaces.OnCastConnectionChangeListener;
import com.garlavo.android.chromecast.provider.NLCastProvider;

public abstract class CastControllerBaseView extends FrameLayout implements ICastControl, OnCastConnectionChangeListener, RemoteMediaClient.ProgressListener
{
    protected final NLCastManager mCastManager;

    /**
     * True only when a manager exists and reports enabled and, after setEnabledChromecast, the
     * caller also allowed it; it gates onConnectionChange and isCastingCurrentVideo.
     */
    protected boolean mEnabledChromecast;

    /**
     * Null until onPlayVideo is called; while it is null, isCastingCurrentVideo returns false.
     */
    protected NLCastProvider mCastProvider;

    public CastControllerBaseView(Context context)
    {
        super(context);
        mCastManager = getCastManager();
        mEnabledChromecast = mCastManager != null && mCastManager.isEnabled();
    }

    public CastControllerBaseView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mCastManager = getCastManager();
        mEnabledChromecast = mCastManager != null && mCastManager.isEnabled();
    }

    public CastControllerBaseView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mCastManager = getCastManager();
        mEnabledChromecast = mCastManager != null && mCastManager.isEnabled();
    }

    public CastControllerBaseView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
        mCastManager = getCastManager();
        mEnabledChromecast = mCastManager != null && mCastManager.isEnabled();
    }

    /**
     * Every constructor calls this before subclass fields are initialised, so an override must not
     * depend on subclass state.
     */
    protected NLCastManager getCastManager()
    {
        return NLCast.getManager();
    }

    /**
     * This hook and the empty ones below do nothing here; mMediaCallback and the progress listener
     * registration call them, and subclasses override the ones they react to.
     */
    public void onAdBreakStatusUpdated()
    {

    }

    @Override
    public void onBindCastController(UIMediaController castController)
    {

    }

    public void onMetadataUpdated()
    {

    }

    public void onPreloadStatusUpdated()
    {

    }

    @Override
    public void onProgressUpdated(long progressMs, long durationMs)
    {

    }

    public void onQueueStatusUpdated()
    {

    }

    public void onSendingRemoteMediaRequest()
    {

    }

    public void onStatusUpdated()
    {

    }

    protected void hideView(int id)
    {
        hideView(findViewById(id));
    }

    /**
     * Accepts null, so a child id that findViewById could not find is ignored; setVisibility is
     * skipped when the view is already GONE.
     */
    protected void hideView(View view)
    {
        if (null != view && View.GONE != view.getVisibility())
        {
            view.setVisibility(View.GONE);
        }
    }

    protected boolean isCastingCurrentVideo()
    {
        // The null checks come first, so getContentId is never called on a null provider; all four
        // conditions must hold.
        return mCastManager != null && mCastProvider != null && mCastManager.isCasting(mCastProvider.getContentId()) && mEnabledChromecast;
    }

    public boolean isEnabledChromecast()
    {
        return mEnabledChromecast;
    }

    /**
     * Kept in a final field so the same instance registered on attach can be removed on detach;
     * each override calls super and then the view hook of the same name.
     */
    private final RemoteMediaClient.Callback mMediaCallback = new RemoteMediaClient.Callback()
    {
        @Override
        public void onAdBreakStatusUpdated()
        {
            super.onAdBreakStatusUpdated();
            CastControllerBaseView.this.onAdBreakStatusUpdated();
        }

        @Override
        public void onMetadataUpdated()
        {
            super.onMetadataUpdated();
            CastControllerBaseView.this.onMetadataUpdated();
        }

        @Override
        public void onPreloadStatusUpdated()
        {
            super.onPreloadStatusUpdated();
            CastControllerBaseView.this.onPreloadStatusUpdated();
        }

        @Override
        public void onQueueStatusUpdated()
        {
            super.onQueueStatusUpdated();
            CastControllerBaseView.this.onQueueStatusUpdated();
        }

        @Override
        public void onSendingRemoteMediaRequest()
        {
            super.onSendingRemoteMediaRequest();
            CastControllerBaseView.this.onSendingRemoteMediaRequest();
        }

        @Override
        public void onStatusUpdated()
        {
            super.onStatusUpdated();
            CastControllerBaseView.this.onStatusUpdated();
        }
    };

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // With a null manager nothing is registered; onDetachedFromWindow repeats this check so
        // registration and removal stay paired.
        if (null != mCastManager)
        {
            mCastManager.addConnectionChangeListener(this);
            mCastManager.addCallback(mMediaCallback);
            mCastManager.addProgressListener(this);
        }
    }

    @Override
    public void onConnectionChange(boolean connected)
    {
        // When casting is disabled, connection changes leave visibility untouched; otherwise true
        // shows this view and false hides it.
        if (!mEnabledChromecast)
        {
            return;
        }

        if (connected)
        {
            showView(this);
        }
        else
        {
            hideView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        if (null != mCastManager)
        {
            // Removes exactly the three objects added in onAttachedToWindow.
            mCastManager.removeConnectionChangeListener(this);
            mCastManager.removeCallback(mMediaCallback);
            mCastManager.removeProgressListener(this);
        }
    }

    @Override
    public void onPlayVideo(NLCastProvider provider)
    {
        // Only stores the provider; subclasses call onStatusUpdated after super to refresh their
        // visibility.
        mCastProvider = provider;
    }

    public void setEnabledChromecast(boolean enabledChromecast)
    {
        // Passing true cannot enable casting when the manager is missing or disabled: true with
        // isEnabled() false still gives false.
        mEnabledChromecast = enabledChromecast && null != mCastManager && mCastManager.isEnabled();
    }

    protected void showView(int id)
    {
        showView(findViewById(id));
    }

    protected void showView(View view)
    {
        // Mirror of hideView: null is ignored and setVisibility is skipped when the view is
        // already VISIBLE.
        if (null != view && View.VISIBLE != view.getVisibility())
        {
            view.setVisibility(View.VISIBLE);
        }
    }
}
