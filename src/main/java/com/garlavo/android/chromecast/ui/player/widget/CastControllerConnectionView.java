package com.garlavo.android.chromecast.ui.player.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.NLCastTextProvider;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.interfaces.OnPlayNowListener;
import com.garlavo.android.chromecast.provider.NLCastImageManager;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.utils.BaseCastUtil;

/**
 * <p>ConnectionView for Chromecast. Switches between the mini and the full screen content view. Based on
 * this view, the media content information of the casting item is
 * displayed in the related view elements declared by the ids shown below. This view also supports
 * add video to queue, play now and play next functions.</p>
 * <ul>
 *     <li>cast_connection_content_view                 - Content view for full screen mode.</li>
 *     <li>cast_connection_panel                        - Connection view panel for casting media
 *     information</li>
 *     <li>cast_loading_view                            - Connection loading view panel for casting
 *     media information</li>
 *     <li>cast_connection_normal_image                 - ImageView for media image.</li>
 *     <li>cast_connection_normal_name                  - TextView for display media name</li>
 *     <li>cast_connection_normal_desc                  - TextView for display media description</li>
 *     <li>cast_connection_team_left_img                - ImageView for left team image</li>
 *     <li>cast_connection_team_left_name               - TextView for left team name</li>
 *     <li>cast_connection_team_right_img               - ImageView for right team image</li>
 *     <li>cast_connection_team_right_name              - TextView for right team name</li>
 *     <li>cast_btn_play_now_img                        - Button to play video on TV immediately</li>
 *     <li>cast_connection_mini_view                    - View group for the mini view</li>
 *     <li>cast_btn_play_next_img                       - Button to add video after current playing video</li>
 *     <li>cast_btn_add_to_playlist_img                 - Button add to play list</li>
 * </ul>
 * <p>
 *     This library use String resource nl_cast_vs to display vs string between team name.
 * </p>
 */
public class CastControllerConnectionView extends CastControllerBaseView {


    /** The root view for the connection panel. */
    private View connectionPanel;

    /** The full screen mode content view */
    private View contentView;

    /** The mini view. */
    private View miniView;

    /** The view for loading indicator. */
    private View loadingView;

    /** The normal view group. */
    private View normalRoot;

    /** The image for normal view. */
    private ImageView normalImage;

    /** The text for the name of normal view. */
    private TextView normalName;

    /** The text for the desc of normal view. */
    private TextView normalDesc;

    /** The team view group. */
    private View teamRoot;

    /** The image for left team. */
    private ImageView teamLeftImage;

    /** The text for the name of left team. */
    private TextView teamLeftName;

    /** The image for right team. */
    private ImageView teamRightImage;

    /** The text for the name of right team. */
    private TextView teamRightName;

    /** The text for casting to device */
    private TextView castingToText;

    /** The View for Tab To Cast */
    private View tabToPanel;

    /** The View for Tab To Cast */
    private TextView tabToCastText;

    /** The image view for Queue view */
    private View addToPlaylistImage;

    /** The image view for Queue view */
    private View playNowImage;

    /** The image view for Queue view */
    private View playNextImage;

    /** Flag to mark if current mini view. */
    private boolean minimized;

    /** The image manager for image loading. */
    private NLCastImageManager imageManager = NLCastImageManager.createInstance();

    public CastControllerConnectionView(Context context) {
        super(context);
    }

    public CastControllerConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CastControllerConnectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CastControllerConnectionView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Check if the current video is being cast and its playback status is 4 or 5 (loading states).
     */
    private boolean isCastPlaybackActive() {
        // Only checks the playback status when the current video is the one being cast; otherwise
        // the result is false without asking the manager.
        boolean ret = isCastingCurrentVideo();
        if (ret) {
            int state = mCastManager.getPlaybackStatus();
            // Status values 4 and 5 are treated as loading, so onStatusUpdated shows the loading
            // view for exactly these two states.
            ret = state == MediaStatus.PLAYER_STATE_BUFFERING || state == MediaStatus.PLAYER_STATE_LOADING;
        }
        return ret;
    }

    /**
     * Add provider to queue.
     *
     * @param provider provider.
     */
    protected void onAddToQueueClicked(NLCastProvider provider) {
        if (mCastManager != null && mEnabledChromecast) {
            mCastManager.addToQueue(provider);
            // Message type 0 appends the added-to-queue text after the item name.
            showMessage(0, provider);
        }
    }

    @Override
    public void onConnectionChange(boolean enabled) {
        super.onConnectionChange(enabled);
        // Calls the superclass first so the enabled flag and manager it updates are in place
        // before the device name texts are refreshed.
        setDeviceName();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the shared remote image loader on detach; setContent or setTeamLogo called
        // after this still go through the same manager.
        imageManager.getRemoteImageLoader().release();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        connectionPanel = findViewById(R.id.cast_connection_panel);
        contentView = findViewById(R.id.cast_connection_content_view);
        miniView = findViewById(R.id.cast_connection_mini_view);
        loadingView = findViewById(R.id.cast_loading_view);

        normalRoot = findViewById(R.id.cast_connection_normal_root);
        normalImage = (ImageView) findViewById(R.id.cast_connection_normal_image);
        normalName = (TextView) findViewById(R.id.cast_connection_normal_name);
        normalDesc = (TextView) findViewById(R.id.cast_connection_normal_desc);

        teamRoot = findViewById(R.id.cast_connection_team_root);
        teamLeftImage = (ImageView) findViewById(R.id.cast_connection_team_left_img);
        teamLeftName = (TextView) findViewById(R.id.cast_connection_team_left_name);
        teamRightImage = (ImageView) findViewById(R.id.cast_connection_team_right_img);
        teamRightName = (TextView) findViewById(R.id.cast_connection_team_right_name);

        castingToText = (TextView) findViewById(R.id.cast_casting_to_text);

        tabToPanel = findViewById(R.id.cast_connection_tab_to_panel);
        tabToCastText = (TextView) findViewById(R.id.cast_tab_to_cast);

        addToPlaylistImage = findViewById(R.id.cast_btn_add_to_playlist_img);
        playNowImage = findViewById(R.id.cast_btn_play_now_img);
        playNextImage = findViewById(R.id.cast_btn_play_next_img);
        // Fills the "vs" label between team names once at inflate time, from the nl_cast_vs string
        // resource.
        BaseCastUtil.setText(this, R.id.cast_connection_team_vs, R.string.nl_cast_vs);
        // Runs after the text views are looked up, because setDeviceName writes into castingToText
        // and tabToCastText.
        setDeviceName();
    }

    @Override
    public void onMetadataUpdated() {
        super.onMetadataUpdated();
    }

    /**
     * The user click to play current video. This method shows the connection view and
     * invokes the listener.
     *
     * @param listener listener.
     */
    protected void onPlay(final OnPlayNowListener listener) {
        // The connection panel is shown before the listener runs, so the listener sees the
        // tab-to-cast panel already hidden.
        showConnectionView();
        if (null != listener) {
            listener.onPlay();
        }
    }

    /**
     * Add provider to queue and play next.
     *
     * @param provider provider.
     */
    protected void onPlayNextClicked(NLCastProvider provider) {
        if (mCastManager != null && mEnabledChromecast) {
            mCastManager.playNext(provider);
            showMessage(2, provider);
        }
    }

    /**
     * Play the provider now.
     *
     * @param provider provider.
     * @param listener listener.
     */
    protected void onPlayNowClicked(NLCastProvider provider, final OnPlayNowListener listener) {
        if (mCastManager != null && mEnabledChromecast) {
            // Unlike add-to-queue and play-next, play now does not call the manager itself;
            // starting playback is left to the listener.
            onPlay(listener);
            showMessage(1, provider);
        }
    }

    @Override
    public void onProgressUpdated(long progress, long duration) {
        super.onProgressUpdated(progress, duration);
        if (isCastingCurrentVideo()) {
            // Every progress tick for the cast video forces the connection panel back into view,
            // replacing a tab-to-cast panel if one is showing.
            showConnectionView();
        }
    }

    @Override
    public void onStatusUpdated() {
        super.onStatusUpdated();
        if (isCastPlaybackActive()) {
            showView(loadingView);
        } else {
            hideView(loadingView);
        }
    }

    /**
     * This method plays the specified video on the target Cast device.
     *
     * @param item     video to be played
     * @param startNow when true, play it now; otherwise the tab to cast view may be shown
     *                 if another video is being cast.
     */
    public boolean cast(NLCastProvider item, boolean startNow, OnPlayNowListener listener) {
        // When casting is not possible the listener is still called so the caller can play
        // locally, and false means nothing was cast here.
        if (mCastManager == null || !mEnabledChromecast || !mCastManager.isConnected() || null == item) {
            if (listener != null) {
                listener.onPlay();
            }
            return false;
        } else {
            setContent(item);
            // An item already being cast skips the tab-to-cast prompt and returns false; otherwise
            // the result is the inverse of checkTabToView, so true only when the tab-to-cast panel
            // was shown.
            if (!mCastManager.isCasting(item.getContentId())) {
                return !checkTabToView(item, startNow, listener);
            } else {
                onPlay(listener);
                return false;
            }
        }
    }

    /**
     * Show tab to cast view by condition.
     *
     * @param item     video to be played
     * @param startNow when true, play it now; otherwise the tab to cast view is shown
     *                 if another video is being cast.
     */
    public boolean checkTabToView(NLCastProvider item, boolean startNow, OnPlayNowListener listener) {
        // Same guard as cast, but here true is returned, meaning the listener has already been
        // invoked.
        if (mCastManager == null || !mEnabledChromecast || !mCastManager.isConnected() || null == item) {
            if (listener != null) {
                listener.onPlay();
            }
            return true;
        }
        // The result is true whenever onPlay or the listener was called, and false only when the
        // tab-to-cast panel is waiting for a button press.
        boolean needInvoke = true;
        if (startNow) {
            onPlay(listener);
        } else {
            final MediaInfo info = mCastManager.getMediaInfo();
            // With nothing cast, or no media info, there is nothing to interrupt, so playback
            // starts without asking.
            if (!mCastManager.isCastingVideo() || info == null) {
                onPlay(listener);
                needInvoke = true;
            } else {
                if (mCastManager.isCasting(item.getContentId())) {
                    onPlay(listener);
                    needInvoke = true;
                } else {
                    // A different video is being cast; the user chooses through the queue buttons
                    // instead of replacing it directly.
                    needInvoke = false;
                    showTabToView(item, listener);
                }
            }
        }
        return needInvoke;
    }

    /**
     * Hide the loading view
     */
    public void hideLoading() {
        if (mCastManager == null || !mEnabledChromecast) {
            return;
        }
        hideView(loadingView);
    }

    /**
     * Check if mini view is displayed.
     *
     * @return true if mini view else false.
     */
    public boolean isMinimized() {
        return minimized;
    }

    /**
     * Set content for the item.
     *
     * @param item {@link NLCastProvider}
     */
    public void setContent(NLCastProvider item) {
        if (mCastManager == null || null == item || !mEnabledChromecast) {
            return;
        }
        // Games show the team layout and hide the normal one; other items do the reverse, so only
        // one of the two groups is visible after a call.
        if (item.isGame()) {
            // isSportHomeFirst puts the home team on the left; otherwise the away team goes on the
            // left and home on the right.
            String logoLeft = item.isSportHomeFirst() ? item.getHomeTeamLogo() : item.getAwayTeamLogo();
            String nameLeft = item.isSportHomeFirst() ? item.getHomeTeamName() : item.getAwayTeamName();
            String logoRight = item.isSportHomeFirst() ? item.getAwayTeamLogo() : item.getHomeTeamLogo();
            String nameRight = item.isSportHomeFirst() ? item.getAwayTeamName() : item.getHomeTeamName();
            // Null names become empty strings so an earlier item's text is cleared rather than
            // left on screen.
            if (null == nameLeft) {
                nameLeft = "";
            }
            if (null == nameRight) {
                nameRight = "";
            }
            setTeamLogo(logoLeft, logoRight);
            if (null != teamLeftName) {
                teamLeftName.setText(nameLeft);
            }
            if (null != teamRightName) {
                teamRightName.setText(nameRight);
            }
            showView(teamRoot);
            hideView(normalRoot);
        } else {
            String ltTitle = item.getName();
            String ltSubTitle = item.getDescription();
            if (null == ltTitle) {
                ltTitle = "";
            }
            if (null == ltSubTitle) {
                ltSubTitle = "";
            }
            if (null != normalName) {
                normalName.setText(ltTitle);
            }
            if (null != normalDesc) {
                normalDesc.setText(ltSubTitle);
            }
            if (null != normalImage) {
                imageManager.getRemoteImageLoader().loadImage(getContext(), item.getImage(), normalImage,
                        R.drawable.cast_album_art_placeholder, null);
            }
            showView(normalRoot);
            hideView(teamRoot);
        }
    }

    /**
     * Show the connected device name.
     */
    public void setDeviceName() {
        if (mCastManager == null || !mEnabledChromecast) {
            return;
        }
        String deviceName = mCastManager.getDeviceName();
        if (!TextUtils.isEmpty(deviceName)) {
            // For a device named "Living Room" the text is the castingto string, a space, then
            // "Living Room".
            BaseCastUtil.setText(castingToText,
                    NLCastTextProvider.getInstance().getString(getContext(), R.string.nl_cast_castingto) + " " + deviceName);
            BaseCastUtil.setText(tabToCastText,
                    NLCastTextProvider.getInstance().getString(getContext(), R.string.nl_cast_tabtocast) + " " + deviceName);
        } else {
            // An empty or null device name clears both labels instead of showing the prefix alone.
            BaseCastUtil.setText(castingToText, null);
            BaseCastUtil.setText(tabToCastText, null);
        }
    }

    /**
     * Mark current state for this view.
     *
     * @param minimized true if is mini view else false.
     */
    public void setMinimized(boolean minimized) {
        // The flag is stored even when Chromecast is disabled, so isMinimized reflects the last
        // request although the views are not switched.
        this.minimized = minimized;
        if (!mEnabledChromecast) {
            return;
        }
        if (minimized) {
            showView(miniView);
            hideView(contentView);
        } else {
            showView(contentView);
            hideView(miniView);
        }
    }

    /**
     * Set team logo.
     *
     * @param leftLogo  left logo.
     * @param rightLogo right logo.
     */
    protected void setTeamLogo(final String leftLogo, final String rightLogo) {
        if (mCastManager == null || !mEnabledChromecast) {
            return;
        }
        // loading images
        if (null != teamLeftImage) {
            imageManager.getRemoteImageLoader().loadImage(getContext(), leftLogo, teamLeftImage,
                    R.drawable.cast_icon_controller_dialog_team_placeholder, null);
        }

        if (null != teamRightImage) {
            imageManager.getRemoteImageLoader().loadImage(getContext(), rightLogo, teamRightImage,
                    R.drawable.cast_icon_controller_dialog_team_placeholder, null);
        }
    }

    /**
     * Show the connection panel and hide the tab to cast panel.
     */
    public void showConnectionView() {
        if (mEnabledChromecast && mCastManager != null) {
            showView(this);
            hideView(tabToPanel);
            showView(connectionPanel);
            // Re-evaluates the loading view straight away rather than waiting for the next status
            // update.
            onStatusUpdated();
        }
    }

    /**
     * Show the loading view
     */
    public void showLoading() {
        if (mCastManager == null || !mEnabledChromecast) {
            return;
        }
        showView(this);
        showView(loadingView);
    }

    /**
     * Show message by type.
     *
     * @param type messages type.
     * @param item video
     */
    protected void showMessage(int type, NLCastProvider item) {
        if (mCastManager == null || null == item || !mEnabledChromecast) {
            return;
        }
        switch (type) {
            case 0:
                // Toasts use the manager's string lookup; item.getName() may be null and would
                // then print as "null".
                Toast.makeText(getContext(), item.getName() + " " + mCastManager.getString(R.string.nl_cast_addedtoqueue), Toast.LENGTH_SHORT).show();
                break;
            case 1:
                // Type 1 omits the item name; any type other than 0 to 2 shows nothing.
                Toast.makeText(getContext(), mCastManager.getString(R.string.nl_cast_queueplaynow), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(getContext(), item.getName() + " " + mCastManager.getString(R.string.nl_cast_queueplaynext), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public void showTabToView(final NLCastProvider item, final OnPlayNowListener listener) {
        if (!mEnabledChromecast || mCastManager == null) {
            return;
        }
        showView(this);
        hideView(connectionPanel);
        showView(tabToPanel);

        // All three buttons are hidden first so that only the ones listed below become visible.
        addToPlaylistImage.setVisibility(View.GONE);
        playNowImage.setVisibility(View.GONE);
        playNextImage.setVisibility(View.GONE);

        // check is playlist enabled
        NLCastManager.QueueButton[] buttons;
        // With the playlist disabled, play now is the only option offered, whatever
        // getQueueButtons would return.
        if (mCastManager.isPlaylistEnabled()) {
            buttons = mCastManager.getQueueButtons();
        } else {
            buttons = new NLCastManager.QueueButton[]{NLCastManager.QueueButton.PLAY_NOW};
        }

        if (null != item && null != buttons && buttons.length > 0) {
            // Each click listener keeps this item and listener, replacing those from any earlier
            // call.
            for (NLCastManager.QueueButton button : buttons) {
                if (NLCastManager.QueueButton.ADD_TO_QUEUE == button) {
                    addToPlaylistImage.setVisibility(View.VISIBLE);
                    addToPlaylistImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onAddToQueueClicked(item);
                        }
                    });
                } else if (NLCastManager.QueueButton.PLAY_NOW == button) {
                    playNowImage.setVisibility(View.VISIBLE);
                    playNowImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onPlayNowClicked(item, listener);
                        }
                    });
                } else if (NLCastManager.QueueButton.PLAY_NEXT == button) {
                    playNextImage.setVisibility(View.VISIBLE);
                    playNextImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onPlayNextClicked(item);
                        }
                    });
                }
            }
        } else {
            // With no item or no buttons the panel stays shown with no actions, and the listener
            // is called right away.
            if (null != listener) {
                listener.onPlay();
            }
        }
    }
}
