/*
 * A frame layout that drives casting of one video to a cast device and keeps its child widgets in
 * step. setup must run first: it stores the cast manager, builds a UIMediaController, hands it to
 * every ICastControl in the view tree and listens for connection changes. openVideo then records
 * the video, optionally waits for the user to confirm in the connection panel, and starts playback
 * with an optional seek. Status updates from the remote client report completion or errors to the
 * registered listeners, and dispose detaches everything.
 */
package com.garlavo.android.chromecast.ui.player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;
import com.google.android.gms.common.api.ResultCallback;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.interfaces.OnCastConnectionChangeListener;
import com.garlavo.android.chromecast.interfaces.OnPlayNowListener;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.ui.player.listener.OnCastCompletionListener;
import com.garlavo.android.chromecast.ui.player.widget.CastControllerCenterView;
import com.garlavo.android.chromecast.ui.player.widget.CastControllerConnectionView;
import com.garlavo.android.chromecast.ui.player.widget.ICastControl;
import com.garlavo.android.chromecast.utils.BaseCastUtil;

public class CastVideoController extends FrameLayout{

    /**
     * Set only in setup; while null, openVideo and showConfirmView report NO_CONNECTION and
     * isCompleted returns true.
     */
    private NLCastManager castManager;
    private UIMediaController mediaController;
    private CastControllerListener controllerListener;
    private View loadingView;
    private CastControllerConnectionView connectionPanel;
    private CastControllerCenterView centerView;
    /**
     * The video this controller last opened, compared against what the cast device is actually
     * playing.
     */
    private NLCastProvider provider;
    /**
     * When true, a status update that finds different content on the device raises
     * DIFFERENT_VIDEO.
     */
    private boolean strictMode = true;
    /**
     * Milliseconds, fed by the progress listener and set to the stream duration when completion is
     * detected.
     */
    private long currentPosition;
    /**
     * Start position kept for a playback that waits on the confirm panel, read later by
     * playNowListener.
     */
    private long pendingPosition;
    private OnCastCompletionListener completionListener;

    public CastVideoController(Context context) {
        super(context);
    }

    public CastVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CastVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CastVideoController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Depth-first walk over the view and all its descendants, the root included, so nested
     * ICastControl widgets bind to the same media controller.
     */
    protected void bindCastController(View view, UIMediaController mediaController){
        if(view == null || mediaController == null){
            return;
        }

        if(view instanceof ICastControl){
            ((ICastControl) view).onBindCastController(mediaController);
        }

        if(view instanceof ViewGroup){
            int count = ((ViewGroup) view).getChildCount();
            if(count > 0){
                for (int i = 0; i < count; i ++){
                    View item = ((ViewGroup) view).getChildAt(i);
                    bindCastController(item, mediaController);
                }
            }
        }
    }

    /**
     * Runs at the start of setup, so a repeated setup never leaves listeners registered twice, and
     * again when the view leaves the window.
     */
    public void dispose(){
        if(mediaController != null){
            // Clears the status listener before disposing, so remoteListener stops getting
            // updates.
            mediaController.setPostRemoteMediaClientListener(null);
            mediaController.dispose();
        }

        if(castManager != null){
            castManager.removeProgressListener(progressListener);
            castManager.removeConnectionChangeListener(connectionListener);
        }
    }

    public CastControllerListener getCastControllerListener() {
        return controllerListener;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void hide(){
        setVisibility(GONE);
    }

    public void hideLoading(){
        if(loadingView != null){
            loadingView.setVisibility(GONE);
        }
    }

    /**
     * Counts as completed when there is no manager, or the player is idle because the media
     * finished.
     */
    public boolean isCompleted(){
        return castManager == null || (MediaStatus.PLAYER_STATE_IDLE == castManager.getPlaybackStatus()
                && MediaStatus.IDLE_REASON_FINISHED == castManager.getIdleReason());
    }

    public boolean isStrictMode() {
        return strictMode;
    }

    /**
     * Fires the completion listener only if the content the manager now holds equals the video
     * this controller opened, so completion of other content is ignored.
     */
    protected void onCompletion(){
       if(castManager == null || provider == null){
           return;
       }

        // This local shadows the field; the field is still read as this.provider below.
        NLCastProvider provider = castManager.getCastProvider();
       if(BaseCastUtil.equals(provider, this.provider) && completionListener != null){
           completionListener.onCompletion();
       }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dispose();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Either view may be absent from the layout, which is why every later use checks for null.
        loadingView = findViewById(R.id.cast_controller_loading_view);
        connectionPanel = (CastControllerConnectionView) findViewById(R.id.m_connection_panel);
    }

    public void openVideo(NLCastProvider provider){
        openVideo(provider, false);
    }

    public void setCastControllerListener(CastControllerListener castControllerListener) {
        this.controllerListener = castControllerListener;
    }

    public void setCollapsed(boolean collapsed){
        if(centerView != null) {
            centerView.setCollapsed(collapsed);
        }
    }

    /**
     * Stores the video and passes it down to every ICastControl in the view tree through
     * notifyPlayVideo.
     */
    public void setCurrentVideo(NLCastProvider provider){
        this.provider = provider;
        notifyPlayVideo(this, provider);
    }

    public void setOnCastCompletionListener(OnCastCompletionListener listener){
        completionListener = listener;
    }

    public void setStrictMode(boolean strictMode) {
        this.strictMode = strictMode;
    }

    /**
     * Does nothing when the manager is null or unavailable, and keeps any earlier setup in that
     * case.
     */
    public void setup(Activity activity, NLCastManager castManager){
        if(castManager == null || !castManager.isAvailable()){
            return;
        }

        dispose();
        this.castManager = castManager;
        this.castManager.addConnectionChangeListener(connectionListener);
        // The layout must have a ViewGroup with this id to hold the route button.
        this.castManager.addMediaRouterButton(getContext(), (ViewGroup) findViewById(R.id.cast_controller_cast_button_view));
        mediaController = new UIMediaController(activity);
        bindCastController(this, mediaController);
        // Looked up here rather than in onFinishInflate; until setup runs, setCollapsed does
        // nothing.
        centerView = (CastControllerCenterView) findViewById(R.id.cast_controller_center_view);
        mediaController.setPostRemoteMediaClientListener(remoteListener);

        // Initial visibility follows the connection; later, connectionListener only hides the view
        // on disconnect.
        if(castManager.isConnected()){
            show();
        } else {
            hide();
        }
    }

    public void show(){
        setVisibility(View.VISIBLE);
    }

    /**
     * Shows the panel's confirm step without recording the video or a start position; returns true
     * only when the panel accepted the request.
     */
    public boolean showConfirmView(NLCastProvider provider, OnPlayNowListener onPlayNowListener){
        if(castManager == null || !castManager.isConnected() || provider == null){
            if(controllerListener != null){
                controllerListener.onError(CastControllerListener.ErrorType.NO_CONNECTION);
            }
            return false;
        }

        show();
        if(connectionPanel != null && connectionPanel.cast(provider, false, onPlayNowListener)){
            hideLoading();
            return true;
        } else {
            return false;
        }
    }

    public void showLoading(){
        show();
        if(loadingView != null){
            loadingView.setVisibility(VISIBLE);
        }
    }

    public void openVideo(NLCastProvider provider, long position){
        openVideo(provider, false, position);
    }

    /**
     * Same recursive walk as bindCastController, delivering the video instead of the media
     * controller.
     */
    private void notifyPlayVideo(View view, NLCastProvider provider){
        if(view == null || provider == null){
            return;
        }

        if(view instanceof ICastControl){
            ((ICastControl) view).onPlayVideo(provider);
        }

        if(view instanceof ViewGroup){
            int count = ((ViewGroup) view).getChildCount();
            if(count > 0){
                for (int i = 0; i < count; i ++){
                    View item = ((ViewGroup) view).getChildAt(i);
                    notifyPlayVideo(item, provider);
                }
            }
        }
    }

    public void openVideo(NLCastProvider provider, boolean skipConfirm){
        openVideo(provider, skipConfirm, 0);
    }

    /**
     * Playback starts at once when skipConfirm is true, when there is no panel, or when the panel
     * declines the request. Otherwise the panel waits for the user and playNowListener starts
     * playback. For example, openVideo(p, false, 30000) with a panel that accepts only hides the
     * loading view; confirming then calls startPlayback(p, 30000).
     */
    public void openVideo(final NLCastProvider provider, final boolean skipConfirm, final long position){
        if(castManager == null || !castManager.isConnected() || provider == null){
            if(controllerListener != null){
                controllerListener.onError(CastControllerListener.ErrorType.NO_CONNECTION);
            }
            return;
        }

        setCurrentVideo(provider);
        // Kept before the panel is asked, because the deferred start reads it from the field.
        pendingPosition = position;
        show();
        if(skipConfirm || (connectionPanel == null || !connectionPanel.cast(provider, skipConfirm, playNowListener))){
            startPlayback(provider, position);
        } else {
            hideLoading();
        }
    }

    /**
     * Asks the manager to play only if the device is not already casting this content id, so
     * reopening the same video does not restart it; the progress listener is added either way.
     */
    private void startPlayback(final NLCastProvider provider, final long position){
        if(connectionPanel != null){
            connectionPanel.showConnectionView();
        }

        if(!castManager.isCasting(provider.getContentId())){
            castManager.playNow(provider, new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                    // A seek is sent only after a non-null load result and for a positive
                    // position, so position 0 leaves playback at its default start.
                    if(mediaChannelResult != null && position > 0){
                        castManager.seek(position, null);
                    }
                }
            });
        }

        castManager.addProgressListener(progressListener);
    }

    /**
     * Uses the provider and pendingPosition fields that openVideo set before the panel was shown.
     */
    private final OnPlayNowListener playNowListener = new OnPlayNowListener() {
        @Override
        public boolean onPlay() {
            startPlayback(provider, pendingPosition);
            return false;
        }
    };

    /**
     * Registered in setup only after castManager is assigned, so the manager is non-null in these
     * callbacks.
     */
    private final RemoteMediaClient.Listener remoteListener = new RemoteMediaClient.Listener() {
        @Override
        public void onStatusUpdated() {
            //0 = PLAYER_STATE_UNKNOWN, 1 = PLAYER_STATE_IDLE, 2 = PLAYER_STATE_PLAYING, 3 = PLAYER_STATE_PAUSED, 4 = PLAYER_STATE_BUFFERING
            if((MediaStatus.PLAYER_STATE_IDLE == castManager.getPlaybackStatus())
                    && MediaStatus.IDLE_REASON_FINISHED == castManager.getIdleReason()
                    && castManager.getRemoteMediaClient() != null
                    && castManager.getRemoteMediaClient().getApproximateStreamPosition() == 0
                    && castManager.getRemoteMediaClient().getStreamDuration() > 0
                    ){
                // Stores the full duration so getCurrentPosition reports the end once the media
                // has finished.
                currentPosition = castManager.getRemoteMediaClient().getStreamDuration();
                onCompletion();
            } else if(controllerListener != null){
                RemoteMediaClient remoteMediaClient = castManager.getRemoteMediaClient();
                if(remoteMediaClient == null || !remoteMediaClient.hasMediaSession() || !castManager.isCastingVideo()){
                    controllerListener.onError(CastControllerListener.ErrorType.NO_CONNECTION);
                }

                if(strictMode && provider != null && !castManager.isCasting(provider.getContentId())){
                    controllerListener.onError(CastControllerListener.ErrorType.DIFFERENT_VIDEO);
                }
            }
        }

        @Override
        public void onMetadataUpdated() {

        }

        @Override
        public void onQueueStatusUpdated() {

        }

        @Override
        public void onPreloadStatusUpdated() {

        }

        @Override
        public void onSendingRemoteMediaRequest() {

        }

        @Override
        public void onAdBreakStatusUpdated() {

        }
    };

    /**
     * Only hides on disconnect; nothing here shows the view on reconnect.
     */
    private final OnCastConnectionChangeListener connectionListener = new OnCastConnectionChangeListener() {
        @Override
        public void onConnectionChange(boolean connected) {
            if(!connected){
                hide();
            }
        }
    };

    /**
     * Keeps the latest progress; the total is ignored.
     */
    private final RemoteMediaClient.ProgressListener progressListener = new RemoteMediaClient.ProgressListener() {
        @Override
        public void onProgressUpdated(long progress, long total) {
            currentPosition = progress;
        }
    };
}
