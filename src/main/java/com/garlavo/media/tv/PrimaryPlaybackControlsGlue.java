/*
 * Drives a Leanback transport-controls row for TV playback. It builds the row presenter and
 * primary actions, routes action clicks and D-pad seeks to a ControllerViewClickListener, and
 * mirrors play/pause into the media session. Player events arrive through the listener from
 * getMediaEventListener, and position ticks through the one from getOnPositionUpdateListener. Both
 * refresh the time labels from TelevisionMediaControl's seek state, or add and remove the
 * track-selection actions. The labels and the seek bar wrapper are created only when the row view
 * holder is bound, so position updates and detaching from the host rely on that bind having
 * happened first.
 */
package com.garlavo.media.tv;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.media.PlaybackBaseControlGlue;
import androidx.leanback.media.PlaybackGlue;
import androidx.leanback.media.PlaybackGlueHost;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackRowPresenter;
import androidx.leanback.widget.PlaybackTransportRowPresenter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.SeekBar;

import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.OnPositionUpdateSupport;
import com.garlavo.media.core.controller.IMediaTimeFormat;
import com.garlavo.media.core.controller.ISeekStateSupport;
import com.garlavo.media.core.model.AudioTrack;
import com.garlavo.media.core.model.TextTrack;
import com.garlavo.media.core.model.VideoTrack;
import com.garlavo.media.core.player.IMediaEventListener;
import com.garlavo.media.tv.adapter.TelevisionMediaControllerAdapter;
import com.garlavo.media.tv.callback.ControllerViewClickListener;
import com.garlavo.media.tv.callback.OnControlActionClickListener;
import com.garlavo.media.tv.callback.SupportFeatureCallBack;
import com.garlavo.media.tv.callback.TelevisionMediaControl;
import com.garlavo.media.tv.data.MultiAudioAction;
import com.garlavo.media.tv.data.SubTitleAction;
import com.garlavo.media.tv.manager.MediaSessionManager;
import com.garlavo.media.tv.widget.SeekBarWrapper;

import java.util.List;

public class PrimaryPlaybackControlsGlue extends PausePlaybackTransportControlGluePatch<TelevisionMediaControllerAdapter> implements SeekBarWrapper.OnSeekBarKeyListener, SeekBarWrapper.OnSeekBarChangeListener {
    /**
     * Supplies seek state, track lists, closed-caption availability and the fast-forward/rewind
     * offset; it is read from the adapter in the constructor, so that adapter must return a
     * non-null control.
     */
    private TelevisionMediaControl mTelevisionMediaControl;
    /**
     * Receives the user actions this glue forwards, including seeks and play/pause notifications.
     */
    private ControllerViewClickListener mControllerViewClickListener;
    /**
     * Gates which optional actions (picture-in-picture, subtitle, multi-audio, quality, closed
     * captions) may appear in the row.
     */
    private SupportFeatureCallBack mSupportFeatureCallBack;

    /**
     * These action instances are created once in the constructor; onActionClicked matches clicks
     * by their ids, and the add/remove helpers find them in the adapter by indexOf.
     */
    private PlaybackControlsRow.HighQualityAction mQualityAction;
    private PlaybackControlsRow.PictureInPictureAction mPictureInPictureAction;
    private PlaybackControlsRow.ClosedCaptioningAction mClosedCaptioningAction;
    private PlaybackControlsRow.FastForwardAction mFastForwardAction;
    private PlaybackControlsRow.RewindAction mRewindAction;
    private MultiAudioAction mMultiAudioAction;
    private SubTitleAction mSubTitleAction;

    private PlaybackControlsRow mPlaybackControlsRow;
    private PlaybackRowPresenter mPlaybackRowPresenter;
    /**
     * Set only in onBindRowViewHolder, so onPositionUpdate and resetPosition must not run before
     * the row has been bound.
     */
    private TextView mCurrentTimeLabel;
    private TextView mTotalTimeLabel;
    /**
     * Optional actions are inserted at index 3, which requires this adapter to already hold at
     * least three items, or the insert throws IndexOutOfBoundsException.
     */
    private ArrayObjectAdapter mPrimaryActionsAdapter;
    private SeekBar mSeekBar;
    /**
     * Turns D-pad keys on mSeekBar into onSeekChange calls using the control's fast-forward/rewind
     * offset; it is destroyed in onDetachedFromHost.
     */
    private SeekBarWrapper mSeekBarWrapper;

    private OnControlActionClickListener mOnControlActionClickListener;

    //update player position
    private OnPositionUpdateSupport.OnPositionUpdateListener mOnPositionUpdateListener = position -> onPositionUpdate();

    /**
     * Keeps the media session in step with the glue and updates it only when its state differs.
     * For example, if the glue starts playing while the session reports STATE_PAUSED,
     * updatePlaybackState(STATE_PLAYING) is called; if the session already reports STATE_PLAYING,
     * nothing happens.
     */
    private final PlayerCallback playPausePlayerCallback = new PlayerCallback() {
        @Override
        public void onPlayStateChanged(PlaybackGlue glue) {
            super.onPlayStateChanged(glue);
            int state = (glue.isPlaying() ?
                    PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED);
            if (MediaSessionManager.getInstance().getController().getPlaybackState().getState() != state) {
                MediaSessionManager.getInstance().updatePlaybackState(state);
            }
        }
    };

    /**
     * Track loads and changes recompute which selection actions are shown. onPrepared also fills
     * the time labels, and a stop puts the placeholder text back.
     */
    private IMediaEventListener mMediaEventListener = new IMediaEventListener.SimpleMediaEventListener() {
        @Override
        public void onOpen(MediaRequest request) {
            onRefreshComponents();
        }

        @Override
        public void onPrepared() {
            onRefreshComponents();
            onPositionUpdate();
        }

        @Override
        public void onMediaStop(boolean shutdown) {
            resetPosition();
        }

        @Override
        public void onVideoTracksLoaded(List<VideoTrack> list) {
            onRefreshComponents();
        }

        @Override
        public void onVideoTrackChanged(VideoTrack track, boolean byUser) {
            onRefreshComponents();
        }

        @Override
        public void onAudioTracksLoaded(List<AudioTrack> list) {
            onRefreshComponents();
        }

        @Override
        public void onAudioTrackChanged(AudioTrack track) {
            onRefreshComponents();
        }

        @Override
        public void onTextTracksLoaded(List<TextTrack> list) {
            onRefreshComponents();
        }

        @Override
        public void onTextTrackChanged(TextTrack track) {
            onRefreshComponents();
        }
    };

    public PrimaryPlaybackControlsGlue(Context context, TelevisionMediaControllerAdapter impl,
                                       ControllerViewClickListener listener, SupportFeatureCallBack callBack) {
        super(context, impl);

        mTelevisionMediaControl = impl.getTelevisionMediaControl();
        mControllerViewClickListener = listener;
        mSupportFeatureCallBack = callBack;
        mQualityAction = new PlaybackControlsRow.HighQualityAction(context);
        mPictureInPictureAction = new PlaybackControlsRow.PictureInPictureAction(context);
        mClosedCaptioningAction = new PlaybackControlsRow.ClosedCaptioningAction(context);
        mFastForwardAction = new PlaybackControlsRow.FastForwardAction(context);
        mRewindAction = new PlaybackControlsRow.RewindAction(context);
        mMultiAudioAction = new MultiAudioAction(context);
        mSubTitleAction = new SubTitleAction(context);
    }

    @Override
    public void setControlsRow(PlaybackControlsRow row) {
        super.setControlsRow(row);
        mPlaybackControlsRow = row;
    }

    @Override
    protected PlaybackRowPresenter onCreateRowPresenter() {
        // The bound item is cast to PlaybackBaseControlGlue, and the description shows its title
        // and subtitle.
        AbstractDetailsDescriptionPresenter detailsPresenter = new AbstractDetailsDescriptionPresenter() {
            @Override
            protected void onBindDescription(ViewHolder viewHolder, Object item) {
                PlaybackBaseControlGlue glue = (PlaybackBaseControlGlue) item;

                viewHolder.getTitle().setText(glue.getTitle());
                viewHolder.getSubtitle().setText(glue.getSubtitle());
            }
        };

        PlaybackTransportRowPresenter rowPresenter = new PlaybackTransportRowPresenter() {
            @Override
            protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
                super.onBindRowViewHolder(vh, item);

                // These lookups run on every bind, so a rebind creates a new wrapper and new label
                // references for the newly bound view.
                mSeekBar = (SeekBar) vh.view.findViewById(R.id.playback_progress);
                mSeekBarWrapper = new SeekBarWrapper(mSeekBar, mTelevisionMediaControl.getFastForwardRewindOffset());
                mSeekBarWrapper.setOnSeekBarChangeListener(PrimaryPlaybackControlsGlue.this);
                mSeekBarWrapper.setOnSeekBarKeyListener(PrimaryPlaybackControlsGlue.this);

                mTotalTimeLabel = (TextView) vh.view.findViewById(R.id.nl_total_time);
                mCurrentTimeLabel = (TextView) vh.view.findViewById(R.id.nl_current_time);
                // Shows the placeholder time text until the first position update arrives.
                resetPosition();

                // Key events on the row reach onKey, where the seek bar wrapper gets the first
                // chance to consume them.
                vh.setOnKeyListener(PrimaryPlaybackControlsGlue.this);
            }

            @Override
            protected void onUnbindRowViewHolder(RowPresenter.ViewHolder vh) {
                super.onUnbindRowViewHolder(vh);

                // Clears the key listener so an unbound view no longer routes keys into this glue.
                vh.setOnKeyListener(null);
            }
        };
        rowPresenter.setDescriptionPresenter(detailsPresenter);

        mPlaybackRowPresenter = rowPresenter;
        return mPlaybackRowPresenter;
    }

    @Override
    protected void onCreatePrimaryActions(ArrayObjectAdapter primaryActionsAdapter) {
        super.onCreatePrimaryActions(primaryActionsAdapter);
        mPrimaryActionsAdapter = primaryActionsAdapter;
        mPrimaryActionsAdapter.getPresenter(null);

        // Rewind and fast-forward are appended after whatever super added. Picture-in-picture is
        // added only when both the device check and the feature callback allow it.
        primaryActionsAdapter.add(mRewindAction);
        primaryActionsAdapter.add(mFastForwardAction);
        if (supportPictureInPicture() && mSupportFeatureCallBack.supportPictureInPicture()) {
            primaryActionsAdapter.add(mPictureInPictureAction);
        }
    }

    @Override
    public void onActionClicked(Action action) {
        // A registered listener that returns true consumes the click; otherwise the action id
        // selects the handler.
        if (mOnControlActionClickListener != null && mOnControlActionClickListener.onActionClicked(action)) {
            //do nothing;
        } else if (action.getId() == mRewindAction.getId()) {
            rewind();
        } else if (action.getId() == mFastForwardAction.getId()) {
            fastForward();
        } else if (action.getId() == mPictureInPictureAction.getId()) {
            onPictureInPictureClick();
        } else if (action.getId() == mQualityAction.getId()) {
            onQualityClick();
        } else if (action.getId() == mClosedCaptioningAction.getId()) {
            onClosedCaptionClick();
        } else if (action.getId() == mMultiAudioAction.getId()) {
            onMultiAudioClick();
        } else if (action.getId() == mSubTitleAction.getId()) {
            onSubTitleClick();
        } else if (action.getId() == R.id.lb_control_play_pause) {
            onPlayPauseClick();
            super.onActionClicked(action);
        } else {
            super.onActionClicked(action);
        }
    }

    public void onPlayPauseClick() {
        mControllerViewClickListener.onPlayPauseClick();
    }

    public void onClosedCaptionClick() {
        mControllerViewClickListener.onClosedCaptionClick();
    }


    public void onMultiAudioClick() {
        mControllerViewClickListener.onMultiAudioClick();
    }

    public void onSubTitleClick() {
        mControllerViewClickListener.onSubTitleClick();
    }

    public void rewind() {
        mControllerViewClickListener.onRewindClick();
    }

    public void fastForward() {
        mControllerViewClickListener.onFastForwardClick();
    }

    public void onPictureInPictureClick() {
        mControllerViewClickListener.onPictureInPictureClick();
    }

    public void onQualityClick() {
        mControllerViewClickListener.onQualityClick();
    }

    @Override
    protected void onUpdateProgress() {
        super.onUpdateProgress();

    }

    @Override
    protected void onUpdateDuration() {
        super.onUpdateDuration();
    }

    /**
     * Requires API 24 (N) and the system feature. The && short-circuits, so the package manager is
     * never queried on older releases.
     */
    public boolean supportPictureInPicture() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    public PlaybackRowPresenter getPlaybackRowPresenter() {
        return mPlaybackRowPresenter;
    }

    public PlaybackControlsRow getPlaybackControlsRow() {
        return mPlaybackControlsRow;
    }

    public OnPositionUpdateSupport.OnPositionUpdateListener getOnPositionUpdateListener() {
        return mOnPositionUpdateListener;
    }

    public void setOnControlActionClickListener(OnControlActionClickListener onControlActionClickListener) {
        mOnControlActionClickListener = onControlActionClickListener;
    }

    /**
     * The labels take preformatted strings from the seek state; the duration and progress hooks
     * then let the superclass redraw the seek bar.
     */
    protected void onPositionUpdate() {
        ISeekStateSupport.SeekState seekState = mTelevisionMediaControl.getSeekState();

        mCurrentTimeLabel.setText(seekState.positionString);
        mTotalTimeLabel.setText(seekState.durationString);

        onUpdateDuration();
        onUpdateProgress();
    }

    protected void resetPosition() {
        // formatNone supplies the placeholder shown when there is no position or duration.
        CharSequence none = new IMediaTimeFormat.NLMediaTimeFormat(getContext()).formatNone();
        mCurrentTimeLabel.setText(none);
        mTotalTimeLabel.setText(none);

        onUpdateDuration();
        onUpdateProgress();
    }

    public SeekBar getSeekBar() {
        return mSeekBar;
    }


    @Override
    protected void onAttachedToHost(PlaybackGlueHost host) {
        super.onAttachedToHost(host);
        // The session-sync callback is registered only while attached to a host and is removed
        // again on detach.
        addPlayerCallback(playPausePlayerCallback);
    }

    @Override
    protected void onDetachedFromHost() {
        super.onDetachedFromHost();
        // Requires the row to have been bound at least once, since the wrapper is created only in
        // onBindRowViewHolder.
        mSeekBarWrapper.destroy();
        removePlayerCallback(playPausePlayerCallback);
    }

    /**
     * Each optional action is shown or removed according to its feature flag and, for track
     * actions, the track count. The whole adapter range is then notified so the row redraws.
     */
    private void onRefreshComponents() {
        if (mSupportFeatureCallBack.supportSubtitle()) {
            refreshCommonActionComponents(mSubTitleAction,
                    mTelevisionMediaControl.getTextTracks(), 1);
        } else {
            removeActionComponents(mSubTitleAction);
        }

        if (mSupportFeatureCallBack.supportMultiAudio()) {
            refreshCommonActionComponents(mMultiAudioAction,
                    mTelevisionMediaControl.getAudioTracks(), 1);
        } else {
            removeActionComponents(mMultiAudioAction);
        }

        if (mSupportFeatureCallBack.supportQuality()) {
            refreshCommonActionComponents(mQualityAction,
                    mTelevisionMediaControl.getVideoTracks(), 1);
        } else {
            removeActionComponents(mQualityAction);
        }

        if (mSupportFeatureCallBack.supportCC()) {
            refreshCloseCaptionComponents();
        } else {
            removeActionComponents(mClosedCaptioningAction);
        }

        // Notifying the full current range covers items whose positions moved because of inserts
        // or removals above.
        mPrimaryActionsAdapter.notifyArrayItemRangeChanged(0, mPrimaryActionsAdapter.size());
    }

    private void removeActionComponents(PlaybackControlsRow.MultiAction action) {
        // The indexOf guard makes removal harmless when the action is already absent, so repeated
        // refreshes are fine.
        if (mPrimaryActionsAdapter.indexOf(action) != -1) {
            mPrimaryActionsAdapter.remove(action);
        }
    }

    /**
     * A null list counts as having no tracks. The indexOf check keeps the action from being added
     * twice across refreshes.
     */
    private void refreshCommonActionComponents(PlaybackControlsRow.MultiAction action, List objects, int offset) {
        if (objects != null && objects.size() > offset) {
            if (mPrimaryActionsAdapter.indexOf(action) == -1) {
                // Each insert at 3 pushes earlier inserts right. When subtitle, audio, quality and
                // CC are all added in one refresh, they end up from index 3 in the order CC,
                // quality, audio, subtitle.
                mPrimaryActionsAdapter.add(3, action);
            }
        } else {
            removeActionComponents(action);
        }
    }

    private void refreshCloseCaptionComponents() {
        // Closed captions depend on the control's hasClosedCaption flag rather than on a track
        // count.
        if (mTelevisionMediaControl.hasClosedCaption()) {
            if (mPrimaryActionsAdapter.indexOf(mClosedCaptioningAction) == -1) {
                mPrimaryActionsAdapter.add(3, mClosedCaptioningAction);
            }
        } else {
            removeActionComponents(mClosedCaptioningAction);
        }
    }

    public IMediaEventListener getMediaEventListener() {
        return mMediaEventListener;
    }

    /**
     * Seek Key Listener
     */

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Before the row is bound, both fields are null and every key goes straight to super;
        // afterwards, only keys the wrapper doesn't consume reach super.
        if (mSeekBar != null && mSeekBarWrapper != null) {
            return mSeekBarWrapper.onKey(keyCode, event) || super.onKey(v, keyCode, event);
        }
        return super.onKey(v, keyCode, event);
    }

    /**
     * Single-press seek keys trigger nothing here; seeking happens only through onSeekChange.
     */
    @Override
    public void onSeekKeyClick(@SeekBarWrapper.DirectKey int direction) {

    }

    /**
     * Long-press start and end are ignored as well.
     */
    @Override
    public void onSeekKeyLongClick(@SeekBarWrapper.DirectKey int direction, boolean isStart) {

    }

    /**
     * Seeks by the offset, backwards for D-pad left and forwards for D-pad right.
     */
    @Override
    public void onSeekChange(int direction, long offset) {
        // With an offset of 10000, DPAD_LEFT calls seekOffset(-10000) and DPAD_RIGHT calls
        // seekOffset(10000); any other direction code is ignored.
        if (direction == KeyEvent.KEYCODE_DPAD_LEFT) {
            mControllerViewClickListener.seekOffset(-1 * offset);
        } else if (direction == KeyEvent.KEYCODE_DPAD_RIGHT) {
            mControllerViewClickListener.seekOffset(offset);
        }
    }
}
