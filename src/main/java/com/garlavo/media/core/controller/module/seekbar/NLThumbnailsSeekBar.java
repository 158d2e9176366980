/*
 * Extends the position seek bar so that, while the user drags, the popup shows a preview image for
 * the dragged position. It joins the video controller as a module: being added registers a media
 * listener, whose prepare event swaps a preview layout into the popup and whose stop event
 * discards the loader. Each popup state update converts the drag position to microseconds, skips
 * changes under half a second, and asks a WebVTT thumbnail loader for a bitmap; the thumbnail
 * listener puts that bitmap into the preview image view. Whether thumbnails are available is
 * decided by the provider, which asks the controller's video view.
 */
package com.garlavo.media.core.controller.module.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.garlavo.media.core.controller.ISeekStateSupport;
import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.core.controller.webvtt.WebvttThumbnailLoader;
import com.garlavo.media.core.player.IMediaEventListener;
import com.garlavo.media.core.player.IThumbnailInfo;
import com.garlavo.media.core.videoview.NLVideoView;
import com.garlavo.media.nlplayer.R;

/**
 * This class used to add Thumbnails support for  {@link NLVideoController} based on {@link NLPositionSeekBar}
 */
public class NLThumbnailsSeekBar extends NLPositionSeekBar implements NLVideoController.IVideoControllerModule {

    /**
     * when seeking, a thumbnail will display depend on a position (in microseconds). that might causes some
     * problems. for example, when the player play back with normal speed, the thumbnail displayed will
     * be the same with the currently actual position.
     * to prevent this, Controller module have to do some checking that : check if the difference between the current
     * actual position and the position that the pending thumbnail hint is less than THUMBNAIL_MIN_INTERVAL_MICRO_SECONDS.
     */
    private static final long THUMBNAIL_MIN_INTERVAL_MICRO_SECONDS = 500 * 1000;
    /**
     * Image view inside the inflated thumbnail layout, found through mPreviewViewId; it stays null
     * until setupThumbnailView finds it, and each use checks for null.
     */
    private ImageView mPreviewView;
    /**
     * Looks thumbnails up through the current controller's video view; both methods return null or
     * false while no controller or video view is attached, so thumbnails count as disabled then.
     */
    private ThumbnailInfoProvider mThumbnailInfoProvider = new ThumbnailInfoProvider() {
        @Override
        public IThumbnailInfo getThumbnailByTime(long currentPosition) {
            if (mVideoController != null) {
                NLVideoView videoView = mVideoController.getVideoView();
                return videoView != null ? videoView.getThumbnailInfoByTime(currentPosition) : null;
            }
            return null;
        }

        @Override
        public boolean hasThumbnails() {
            if (mVideoController == null) {
                return false;
            }
            NLVideoView videoView = mVideoController.getVideoView();
            // Availability is probed by asking for the thumbnail at position 1; any non-null
            // answer enables thumbnails.
            return videoView != null && videoView.getThumbnailInfoByTime(1) != null;
        }
    };
    /**
     * Position, in microseconds, of the last thumbnail request; a new request closer to it than
     * THUMBNAIL_MIN_INTERVAL_MICRO_SECONDS is skipped.
     */
    private long mCurrentPositionMicroSeconds;
    /**
     * Id of the image view inside the thumbnail layout, read from the m_popupPreviewId attribute
     * or defaulting to m_popup_preview.
     */
    private int mPreviewViewId;
    private View mThumbnailContentView;
    /**
     * Created on the first popup update with thumbnails enabled, and dropped by clear when media
     * stops.
     */
    private WebvttThumbnailLoader mThumbnailLoader;
    private IMediaEventListener mMediaEventListener = new IMediaEventListener.SimpleMediaEventListener() {
        @Override
        public void onPrepared() {
            onThumbnailPrepared();
        }

        @Override
        public void onMediaStop(boolean cleared) {
            clear();
        }
    };
    /**
     * Reset to -1 when tracking starts or stops, and set to the position of each thumbnail that
     * loads.
     */
    private long mPendingSeekPosition;
    private NLVideoController mVideoController;
    /**
     * Listener given by outside callers through setOnSeekBarChangeListener; the internal listener
     * forwards every callback to it after doing its own work.
     */
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListenerStub;
    /**
     * Installed on the base seek bar in the constructor; field initializers run before the
     * constructor body, so this field is already set there.
     */
    private final SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mOnSeekBarChangeListenerStub != null) {
                mOnSeekBarChangeListenerStub.onProgressChanged(seekBar, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The loader is told about tracking and the old preview image is wiped before the
            // outside listener hears of the touch, so the previous drag's bitmap is gone when a
            // new drag starts.
            onStartThumbnail();

            if (mOnSeekBarChangeListenerStub != null) {
                mOnSeekBarChangeListenerStub.onStartTrackingTouch(seekBar);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            onStopThumbnail();

            if (mOnSeekBarChangeListenerStub != null) {
                mOnSeekBarChangeListenerStub.onStopTrackingTouch(seekBar);
            }
        }

        private void onStartThumbnail() {
            if (mThumbnailLoader != null) mThumbnailLoader.startTrackingTouch();
            if (mPreviewView != null) {
                mPreviewView.setImageBitmap(null);
            }
            mPendingSeekPosition = -1;
        }

        private void onStopThumbnail() {
            if (mThumbnailLoader != null) mThumbnailLoader.stopTrackingTouch();
            mPendingSeekPosition = -1;
        }

    };
    /**
     * Receives loaded bitmaps from the loader and shows them in the preview view; a failure
     * changes nothing, so the current image stays.
     */
    private final ThumbnailLoader.OnThumbnailListener mOnThumbnailListener = new ThumbnailLoader.OnThumbnailListener() {
        @Override
        public void onSuccess(long position, Bitmap bitmap) {
            mPendingSeekPosition = position;

            if (mPreviewView != null) mPreviewView.setImageBitmap(bitmap);
        }

        @Override
        public void onFailed(boolean retry) {

        }
    };

    public NLThumbnailsSeekBar(Context context) {
        this(context, null);
    }

    public NLThumbnailsSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarStyle);
    }

    public NLThumbnailsSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Goes to super because this class's own setOnSeekBarChangeListener only stores the
        // outside listener.
        super.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
    }

    @Override
    protected void initStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initStyle(context, attrs, defStyleAttr);

        if (context == null || attrs == null) {
            // no attributes to read, use the default preview id.
            mPreviewViewId = R.id.m_popup_preview;
            return;
        }

        // Attributes are read with no default style attribute or resource, so only the layout's
        // attributes and the theme supply values.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.M_CommonThumbnailsSeekBar, 0, 0);
        mPreviewViewId = a.getResourceId(R.styleable.M_CommonThumbnailsSeekBar_m_popupPreviewId, R.id.m_popup_preview);
        // The TypedArray goes back to the framework here and must not be read afterwards.
        a.recycle();
    }

    @Override
    public void onAddedToController(NLVideoController controller) {
        // The thumbnail provider reads this reference, so thumbnails can be looked up only between
        // adding and removal.
        mVideoController = controller;
        controller.addMediaEventListener(mMediaEventListener);
    }

    @Override
    public void onRemovedFromController(NLVideoController controller) {
        controller.removeMediaEventListener(mMediaEventListener);
        mVideoController = null;
    }

    /**
     * A video view that is already prepared gets the thumbnail layout set up at once rather than
     * waiting for a prepare event.
     */
    @Override
    public void onControllerSetVideoView(NLVideoView videoView) {
        if (videoView != null && videoView.isPrepared()) {
            onThumbnailPrepared();
        }
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        mOnSeekBarChangeListenerStub = l;
    }

    /**
     * Inflates the preview stub inside the popup content, removes the plain position container and
     * hands the inflated layout to the base class as the position content. A later call finds no
     * stub, because inflating replaces it, and reuses the earlier layout.
     */
    protected void onThumbnailPrepared() {
        View content = getPopupContentView();
        if (content != null && isThumbnailsEnabled()) {
            setupThumbnailView(content);

            View contentPosition = content.findViewById(R.id.m_popup_position_container);
            if (contentPosition != null && content instanceof ViewGroup) {
                ((ViewGroup) content).removeView(contentPosition);
            }

            setPositionContentView(mThumbnailContentView);
        }
    }

    protected void setupThumbnailView(View contentView) {
        ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.m_popup_preview_viewstub);
        if (viewStub != null) {
            mThumbnailContentView = viewStub.inflate();
        }

        // A zero id means no preview id, so no lookup is made.
        if (mPreviewViewId != 0 && mThumbnailContentView != null) {
            mPreviewView = (ImageView) mThumbnailContentView.findViewById(mPreviewViewId);
        }
    }


    /**
     * Runs on media stop; the next popup update with thumbnails enabled creates a fresh loader.
     */
    protected void clear() {
        if (mThumbnailLoader != null) {
            mThumbnailLoader.clear();
            mThumbnailLoader = null;
        }
    }


    @Override
    protected void onUpdatePopupState(ISeekStateSupport.SeekState state) {
        super.onUpdatePopupState(state);

        // Without thumbnails the loader is dropped and the popup keeps only the base class's
        // behaviour.
        if (!isThumbnailsEnabled()) {
            if (mThumbnailLoader != null) {
                mThumbnailLoader = null;
            }
            return;
        }
        if (mThumbnailLoader == null) {
            mThumbnailLoader = new WebvttThumbnailLoader(mThumbnailInfoProvider);
        }

        if (!isPopupShowable()) return;

        // state.position is scaled by 1000 to the microsecond scale of the threshold. For example,
        // 12000 becomes 12,000,000; if the last request was 11,800,000, the 200,000 gap is under
        // 500,000, so no new load starts.
        long pendingUpdatePosition = state.position * 1000L;
        if (Math.abs(pendingUpdatePosition - mCurrentPositionMicroSeconds) < THUMBNAIL_MIN_INTERVAL_MICRO_SECONDS) {
            // the current thumbnail has displayed or no need to change the snapshot.
            return;
        }

        mCurrentPositionMicroSeconds = pendingUpdatePosition;
        // If the loader accepts the request the popup is refreshed; otherwise a popup that is
        // showing is dismissed, so no preview stays up for a position without a thumbnail.
        if (mThumbnailLoader.loadThumbnail(pendingUpdatePosition, mOnThumbnailListener)) {
            updatePopupState();
        } else if (getPopupWindow().isShowing()) {
            getPopupWindow().dismiss();
        }
    }

    private boolean isThumbnailsEnabled() {
        return mThumbnailInfoProvider != null && mThumbnailInfoProvider.hasThumbnails();
    }

    /**
     * Supplies thumbnail metadata by microsecond position and tells whether the media has any
     * thumbnails at all.
     */
    public interface ThumbnailInfoProvider {

        /**
         * returns the {@link IThumbnailInfo} by a given position (in microseconds)
         */
        IThumbnailInfo getThumbnailByTime(long positionMicroSeconds);

        boolean hasThumbnails();
    }

    /**
     * Loads a thumbnail bitmap for a microsecond position and reports it through the listener; in
     * onUpdatePopupState the boolean result decides whether the popup is refreshed or dismissed.
     */
    public interface ThumbnailLoader {

        boolean loadThumbnail(long positionMicroSeconds, OnThumbnailListener listener);

        public interface OnThumbnailListener {
            void onSuccess(long positionMicroSeconds, Bitmap bitmap);

            void onFailed(boolean retry);
        }
    }

}
