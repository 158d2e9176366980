/*
 * Hosts a Leanback playback screen around a TelevisionCommonVideoView and ties it to a media
 * session, a controller adapter and a controls glue. onCreateView finds the views, registers this
 * fragment for the video view's prepared, error and completion events, and initialises the session
 * manager; initMediaController then builds the adapter and glue and subscribes both to the video
 * view's position and media events. The controls overlay hides itself five seconds after it fades
 * in or after the last key event, unless a child panel is on the back stack. The audio, subtitle
 * and quality buttons build filtered track lists and push a VideoAttributeFragment panel onto the
 * child back stack.
 */
package com.garlavo.media.tv.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.app.PlaybackSupportFragment;
import androidx.leanback.app.PlaybackSupportFragmentGlueHost;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackRowPresenter;

import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.NLMediaTextManager;
import com.garlavo.media.core.controller.module.settings.NLAudioTrackFilter;
import com.garlavo.media.core.controller.module.settings.NLTextTrackFilter;
import com.garlavo.media.core.controller.module.settings.NLVideoTrackFilter;
import com.garlavo.media.core.model.AudioTrack;
import com.garlavo.media.core.model.TextTrack;
import com.garlavo.media.core.model.VideoTrack;
import com.garlavo.media.core.player.IMediaConfigurator;
import com.garlavo.media.core.player.NLMediaError;
import com.garlavo.media.tv.PrimaryPlaybackControlsGlue;
import com.garlavo.media.tv.R;
import com.garlavo.media.tv.TelevisionCommonVideoView;
import com.garlavo.media.tv.adapter.TelevisionMediaControllerAdapter;
import com.garlavo.media.tv.callback.ControllerViewClickListener;
import com.garlavo.media.tv.callback.OnCompletionListener;
import com.garlavo.media.tv.callback.OnControlActionClickListener;
import com.garlavo.media.tv.callback.OnErrorListener;
import com.garlavo.media.tv.callback.OnPreparedListener;
import com.garlavo.media.tv.callback.SupportFeatureCallBack;
import com.garlavo.media.tv.data.VideoAttributeData;
import com.garlavo.media.tv.manager.MediaSessionManager;

import java.util.ArrayList;
import java.util.List;

public class VideoControllerFragment extends PlaybackSupportFragment implements ControllerViewClickListener,
        OnPreparedListener,
        OnErrorListener, OnCompletionListener,
        SupportFeatureCallBack {

    /**
     * Message code for the auto-hide timer; the handler below reacts to no other code.
     */
    private static final int START_FADE_OUT = 11;

    /**
     * Delay in milliseconds before the overlay hides, counted from the last timer restart.
     */
    private static final int CONTROL_AUTO_FADE_OUT_TIME = 5000;

    private FrameLayout mDockView;
    private FrameLayout mDockBackgroundView;
    private TelevisionCommonVideoView mTvVideoView;
    private TextView mErrorTextView;
    private PrimaryPlaybackControlsGlue mPrimaryPlaybackControlsGlue;
    private TelevisionMediaControllerAdapter mTvMediaControllerAdapter;

    /**
     * Runs on the main looper, so hideControlsOverlay is called on the UI thread; onDestroyView
     * clears its queue.
     */
    private final Handler mControlAutoFadeOutHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == START_FADE_OUT) {
                // While a selector panel is on the child back stack the overlay stays up, and no
                // new message is queued here, so hiding waits for the next restart from a key
                // event or fade-in.
                if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                    return;
                }
                hideControlsOverlay(true);
            }
        }
    };

    public VideoControllerFragment() {

    }

    private void stopAutoFadeOutTimer() {
        mControlAutoFadeOutHandler.removeMessages(START_FADE_OUT);
    }

    /**
     * Removing first makes each call restart the countdown instead of queuing a second message;
     * keys at 0 s and 3 s hide the overlay at 8 s, not 5 s.
     */
    private void startAutoFadeOutTimer() {
        mControlAutoFadeOutHandler.removeMessages(START_FADE_OUT);
        mControlAutoFadeOutHandler.sendEmptyMessageDelayed(START_FADE_OUT, CONTROL_AUTO_FADE_OUT_TIME);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // The Leanback layout built by super holds the ids looked up below; a null root skips all
        // wiring.
        final ViewGroup rootView = (ViewGroup) super.onCreateView(inflater,
                container, savedInstanceState);
        if (rootView == null) {
            return null;
        }
        mDockBackgroundView = rootView.findViewById(R.id.playback_controls_dock_background);
        mDockView = rootView.findViewById(R.id.playback_controls_dock);
        final ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
        mErrorTextView = rootView.findViewById(R.id.error_message);
        mTvVideoView = rootView.findViewById(R.id.video_view);
        // As declared here supportMinScreen returns false, so the video view is put in full
        // screen, which onPrepared later checks before showing the dock.
        mTvVideoView.setFullScreen(!supportMinScreen());
        mTvVideoView.setOnCompletionListener(this);
        mTvVideoView.setOnErrorListener(this);
        mTvVideoView.setOnPreparedListener(this);
        // init has to run before getInstance, which initMediaController also calls on the next
        // lines.
        MediaSessionManager.init(getContext());
        MediaSessionManager.getInstance().setCallback(new MediaSessionCallback());
        getProgressBarManager().setProgressBarView(progressBar);
        // Needs mTvVideoView assigned above and an attached activity, because it calls
        // requireActivity.
        initMediaController();
        // On fade-in the auto-hide countdown starts, the seek bar becomes focusable and the dock
        // background appears; fade-out stops the countdown and reverses both.
        setFadeCompleteListener(new OnFadeCompleteListener() {
            @Override
            public void onFadeInComplete() {
                // Forwards to the overridable hooks, which are empty in this class.
                VideoControllerFragment.this.onFadeInComplete();
                startAutoFadeOutTimer();
                mPrimaryPlaybackControlsGlue.getSeekBar().setFocusable(true);
                mDockBackgroundView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFadeOutComplete() {
                VideoControllerFragment.this.onFadeOutComplete();
                stopAutoFadeOutTimer();
                mPrimaryPlaybackControlsGlue.getSeekBar().setFocusable(false);
                mDockBackgroundView.setVisibility(View.GONE);
            }
        });
        // When focus enters from nothing (oldFocus is null), the seek bar is made focusable again
        // even if a fade-out had turned that off.
        mDockView.getViewTreeObserver()
                .addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {
                    if (oldFocus == null && newFocus != null) {
                        if (!mPrimaryPlaybackControlsGlue.getSeekBar()
                                .isFocusable()) {
                            mPrimaryPlaybackControlsGlue.getSeekBar().setFocusable(true);
                        }
                    }
                });
        // Each key event seen by the video view restarts the countdown; returning false leaves the
        // event unconsumed so normal handling still runs.
        mTvVideoView.setDispatchKeyEventListener(event -> {
            startAutoFadeOutTimer();
            return false;
        });
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull final View view,
                              @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // No background layer is drawn over the video.
        setBackgroundType(PlaybackSupportFragment.BG_NONE);
        initComponent();
    }

    public void onFadeOutComplete() {

    }

    public void onFadeInComplete() {

    }

    private void initComponent() {
        // The dock stays hidden until onPrepared shows it.
        setController(View.INVISIBLE);
    }

    /**
     * Only valid after onCreateView, since both the video view and the glue are set there.
     */
    public void openMedia(final MediaRequest mediaRequest,
                          final String title,
                          final String subtitle) {
        mTvVideoView.openMedia(mediaRequest, title, subtitle);
        mPrimaryPlaybackControlsGlue.setSubtitle(subtitle);
        mPrimaryPlaybackControlsGlue.setTitle(title);
    }

    public void initMediaController() {
        // Associates the session's controller with the host activity so media button events reach
        // the session.
        MediaControllerCompat.setMediaController(requireActivity(),
                MediaSessionManager.getInstance().getController());

        mTvMediaControllerAdapter = new TelevisionMediaControllerAdapter(
                MediaSessionManager.getInstance().getController(),
                mTvVideoView);

        // The adapter and the glue each subscribe separately to the same video view events;
        // onDestroyView removes the adapter's two listeners.
        mTvVideoView.addMediaEventListener(mTvMediaControllerAdapter.getMediaEventListener());
        mTvVideoView.addOnPositionUpdateListener(
                mTvMediaControllerAdapter.getOnPositionUpdateListener());
        mPrimaryPlaybackControlsGlue = new PrimaryPlaybackControlsGlue(getContext(),
                mTvMediaControllerAdapter,
                this,
                this);
        // The glue host links the glue to this fragment's playback row and controls.
        PlaybackSupportFragmentGlueHost playerGlueHost = new PlaybackSupportFragmentGlueHost(this);
        mPrimaryPlaybackControlsGlue.setHost(playerGlueHost);

        mTvVideoView.addOnPositionUpdateListener(
                mPrimaryPlaybackControlsGlue.getOnPositionUpdateListener());
        mTvVideoView.addMediaEventListener(mPrimaryPlaybackControlsGlue.getMediaEventListener());
    }

    @Override
    public void onPause() {
        super.onPause();
        // isInPictureInPictureMode exists from API 24; when pausing in picture-in-picture the
        // overlay is hidden with no animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (requireActivity().isInPictureInPictureMode()) {
                hideControlsOverlay(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Dropping pending messages first keeps a queued fade from calling hideControlsOverlay
        // once the view is gone.
        mControlAutoFadeOutHandler.removeCallbacksAndMessages(null);
        mTvVideoView.removeOnPositionUpdateListener(
                mTvMediaControllerAdapter.getOnPositionUpdateListener());
        mTvVideoView.removeMediaEventListener(mTvMediaControllerAdapter.getMediaEventListener());
        mTvVideoView.release();
        // The glue is detached from its host before super tears down the views.
        mPrimaryPlaybackControlsGlue.setHost(null);
        super.onDestroyView();
    }

    public void showErrorText(final CharSequence errorMessage) {
        mErrorTextView.setVisibility(View.VISIBLE);
        mErrorTextView.setText(errorMessage);
    }

    public void hideErrorText() {
        mErrorTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * Making the dock visible also requests focus on it so D-pad input lands on the controls.
     */
    public void setController(final int visibility) {
        mDockView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            mDockView.setVisibility(View.VISIBLE);
            mDockView.requestFocus();
        }
    }

    public PlaybackRowPresenter getPlaybackRowPresenter() {
        return mPrimaryPlaybackControlsGlue.getPlaybackRowPresenter();
    }

    public PlaybackControlsRow getPlaybackControlsRow() {
        return mPrimaryPlaybackControlsGlue.getPlaybackControlsRow();
    }

    public void setOnControlActionClickListener(final OnControlActionClickListener
                                                        listener) {
        mPrimaryPlaybackControlsGlue.setOnControlActionClickListener(listener);
    }


    /**
     * A stop command from the session finishes the whole host activity.
     */
    public void onMediaSessionStop() {
        requireActivity().finish();
    }

    @Override
    public void onPlayPauseClick() {

    }

    @Override
    public void onClosedCaptionClick() {

    }

    /**
     * The dock is always hidden; entering picture-in-picture only happens on API 24 and later and
     * only when not already in that mode.
     */
    @Override
    public void onPictureInPictureClick() {
        setController(View.INVISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final Activity activity = requireActivity();
            if (!activity.isInPictureInPictureMode()) {
                activity.enterPictureInPictureMode();
            }
        }
    }

    public TelevisionCommonVideoView getTelevisionCommonVideoView() {
        return mTvVideoView;
    }

    /**
     * Turns transport commands from the media session into calls on the video view; each command
     * is ignored while mTvVideoView is null.
     */
    private class MediaSessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlay() {
            if (mTvVideoView == null) {
                return;
            }
            mTvVideoView.play();
        }

        @Override
        public void onPause() {
            if (mTvVideoView == null) {
                return;
            }
            mTvVideoView.pause();
        }

        @Override
        public void onStop() {
            if (mTvVideoView == null) {
                return;
            }
            onMediaSessionStop();
        }
    }

    /**
     * Feature flags this fragment reports for SupportFeatureCallBack; supportMinScreen also
     * decides full screen in onCreateView.
     */
    @Override
    public boolean supportPictureInPicture() {
        return false;
    }

    @Override
    public boolean supportMultiAudio() {
        return true;
    }

    @Override
    public boolean supportSubtitle() {
        return true;
    }

    @Override
    public boolean supportCC() {
        return true;
    }

    @Override
    public boolean supportQuality() {
        return true;
    }

    @Override
    public boolean supportMinScreen() {
        return false;
    }

    /**
     * A null filter result becomes an empty list, and showAttributeFragment opens nothing for an
     * empty list.
     */
    @Override
    public void onMultiAudioClick() {
        final List<AudioTrack> audioTracks = mTvVideoView.getAudioTracks();
        final AudioTrack currentAudioTrack = mTvVideoView.getCurrentAudioTrack();
        final NLAudioTrackFilter filter = new NLAudioTrackFilter();
        List<AudioTrack> tracks = filter.doFilter(audioTracks);
        if (tracks == null) {
            tracks = new ArrayList<>();
        }
        final ArrayList<VideoAttributeData> items = new ArrayList<>();
        for (final AudioTrack audioTrack : tracks) {
            if (audioTrack == null) {
                continue;
            }
            items.add(new VideoAttributeData(audioTrack, filter.getDisplayName(audioTrack)));
        }
        // The selected id is the current track's identifier as a string, or an empty string when
        // no track is current.
        showAttributeFragment(getNLText("nl.player.audiotrack"),
                R.drawable.m_player_audio_track,
                currentAudioTrack != null ? "" + currentAudioTrack.identifier : "",
                items);
    }

    @Override
    public void onSubTitleClick() {
        final List<TextTrack> textTracks = mTvVideoView.getTextTracks();
        final TextTrack currentTextTrack = mTvVideoView.getCurrentTextTrack();
        final NLTextTrackFilter filter = new NLTextTrackFilter(requireContext());
        List<TextTrack> tracks = filter.doFilter(textTracks);
        if (tracks == null) {
            tracks = new ArrayList<>();
        }
        final ArrayList<VideoAttributeData> items = new ArrayList<>();
        for (final TextTrack textTrack : tracks) {
            if (textTrack == null) {
                continue;
            }
            items.add(new VideoAttributeData(textTrack, filter.getDisplayName(textTrack)));
        }
        showAttributeFragment(getNLText("nl.player.texttrack"),
                R.drawable.m_player_text_track,
                currentTextTrack != null ? "" + currentTextTrack.identifier : "",
                items);
    }


    @Override
    public void onQualityClick() {
        final List<VideoTrack> videoTracks = mTvVideoView.getVideoTracks();
        // The selection is worked out from the unfiltered list, before filtering.
        final VideoTrack selectedVideoTrack = getSelectedVideoTrack(videoTracks);
        final NLVideoTrackFilter filter = new NLVideoTrackFilter(getContext());
        List<VideoTrack> tracks = filter.doFilter(videoTracks);
        if (tracks == null) {
            tracks = new ArrayList<>();
        }
        final ArrayList<VideoAttributeData> items = new ArrayList<>();
        for (final VideoTrack videoTrack : tracks) {
            if (videoTrack == null) {
                continue;
            }
            items.add(new VideoAttributeData(videoTrack, filter.getDisplayName(videoTrack)));
        }
        showAttributeFragment(getNLText("nl.player.videoquality"),
                R.drawable.m_player_video_track,
                selectedVideoTrack != null ? "" + selectedVideoTrack.identifier : "",
                items);
    }

    /**
     * When the configurator's default bitrate is -1, the first track reporting isAuto is returned;
     * otherwise, or if none is auto, the video view's current track is used. With -1 and tracks
     * [1080p, auto] it returns the auto entry; with 2000000 it returns the current track.
     */
    private VideoTrack getSelectedVideoTrack(final List<VideoTrack> videoTracks) {
        final IMediaConfigurator configurator = mTvVideoView.getConfigurator();
        if (configurator != null && videoTracks != null) {
            final int defaultBitrate = configurator.getDefaultBitrate();
            // -1 means the bitrate is chosen automatically
            if (defaultBitrate == -1) {
                for (final VideoTrack track : videoTracks) {
                    if (track.isAuto()) {
                        return track;
                    }
                }
            }
        }
        return mTvVideoView.getCurrentVideoTrack();
    }

    /**
     * Looks up a display string by key for the panel titles.
     */
    private String getNLText(final String key) {
        return NLMediaTextManager.getText(requireContext(), key);
    }

    /**
     * Rewind, fast-forward and seekOffset are passed to the video view and skipped while it is
     * null.
     */
    @Override
    public void onRewindClick() {
        if (mTvVideoView != null) {
            mTvVideoView.rewind();
        }
    }

    @Override
    public void onFastForwardClick() {
        if (mTvVideoView != null) {
            mTvVideoView.forward();
        }
    }

    @Override
    public void seekOffset(final long offset) {
        if (mTvVideoView != null) {
            mTvVideoView.seekOffset(offset);
        }
    }

    @Override
    public void onError(final NLMediaError error) {
        getProgressBarManager().hide();
        setController(View.INVISIBLE);
        showErrorText(error.message);
    }

    @Override
    public void onCompletion() {

    }

    /**
     * The dock is shown only in full screen, and any error text left from an earlier failure is
     * hidden.
     */
    @Override
    public void onPrepared() {
        if (mTvVideoView.isFullScreen()) {
            setController(View.VISIBLE);
        }
        hideErrorText();
    }

    /**
     * Returns without adding anything when the child back stack already holds more than one entry,
     * so at most two panels stack up. Each panel is placed in playback_selector_dock and added to
     * the back stack so Back removes it, and that back stack count also stops the auto-hide
     * handler from hiding the overlay.
     */
    protected void showAttributeFragment(@NonNull final String titleString,
                                         final int iconRes,
                                         @NonNull final String selectedId,
                                         @NonNull final ArrayList<VideoAttributeData> items) {
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            return;
        }
        if (items.size() == 0) {
            return;
        }
        final FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.playback_selector_dock, VideoAttributeFragment.newInstance(titleString, iconRes, selectedId, items));
        fragmentTransaction.addToBackStack("VideoAttributeFragment");
        fragmentTransaction.commit();
    }
}
