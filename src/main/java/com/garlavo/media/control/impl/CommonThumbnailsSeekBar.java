/*
 * Adds seek preview thumbnails to the popup of an inherited position seek bar, and can report the
 * last loaded thumbnail's position as the seek position. loadThumbnails stores the list and
 * provider and swaps the popup's position container for a thumbnail view inflated from a ViewStub.
 * Each state update passes through onStateUpdated to updateThumbnail, which creates a
 * ThumbnailLoader lazily. While the popup is showable it asks the loader for a frame, throttled by
 * distance from the last request. The loader's callback sets the image and thumbnailSeekPosition,
 * and touch start and stop reset that position to -1.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.garlavo.media.R;
import com.garlavo.media.control.Logger;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.control.impl.thumbnail.ThumbnailLoader;
import com.garlavo.media.core.DataType;

import java.util.List;

public class CommonThumbnailsSeekBar extends CommonPositionSeekBar implements VideoController.ThumbnailProvider {
    private View thumbnailContainer;
    private ImageView thumbnailImage;
    private ThumbnailLoader thumbnailLoader;
    private MetaDataProvider thumbnailCallback;
    private List<DataType.IdThumbnail> thumbnails;
    private DataType.IdThumbnail currentThumbnail;
    /**
     * Last requested time, the info.seekStart value times 1000; it starts at 0.
     */
    private long lastThumbnailTime;
    /**
     * Position of the last loaded thumbnail, or -1 after a touch starts or stops; getSeekPosition
     * uses it when it is non-negative.
     */
    private long thumbnailSeekPosition;

    private OnSeekBarChangeListener seekBarListener;
    /**
     * Id of the ImageView inside the inflated thumbnail container, defaulting to
     * R.id.m_popup_preview.
     */
    private int thumbnailViewId;

    public CommonThumbnailsSeekBar(Context context) {
        super(context);
        // A null context makes loadStyleable fall back to the default preview id.
        initialize(null, null);
    }

    public CommonThumbnailsSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public CommonThumbnailsSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        // Styleable construction
        loadStyleable(context, attrs);
        // internalListener is a field initializer, so it already exists when this runs after
        // super(). Listeners set later by callers go to seekBarListener through the override
        // below.
        super.setOnSeekBarChangeListener(internalListener);
    }

    private void loadStyleable(Context context, AttributeSet attrs) {
        if (context == null || attrs == null) {
            thumbnailViewId = R.id.m_popup_preview;
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.M_CommonMarkerSeekBar, 0, 0);
        //Thumbnail container view
        thumbnailViewId = a.getResourceId(R.styleable.M_CommonMarkerSeekBar_m_popupPreviewId,
                R.id.m_popup_preview);

        a.recycle();
    }

    private void attachThumbnailView() {
        // The cast requires the popup content to be a ViewGroup. Thumbnails are attached only if
        // both the content and the thumbnails exist when loadThumbnails runs.
        ViewGroup popupLayout = (ViewGroup) getPopupContent();
        if (popupLayout == null || !hasThumbnails()) {
            return;
        }

        setupThumbnailView(popupLayout);
        View positionView = popupLayout.findViewById(R.id.m_popup_position_container);
        if (positionView != null) {
            // The position container is removed so that the thumbnail container passed to
            // setPositionContentView takes its place.
            popupLayout.removeView(positionView);
        }
        setPositionContentView(thumbnailContainer);
    }

    protected void setupThumbnailView(View parent) {
        if (parent == null) {
            return;
        }

        ViewStub viewStub = (ViewStub) parent.findViewById(R.id.m_popup_preview_viewstub);
        if (viewStub != null) {
            // Inflating removes the stub from the hierarchy, so a later call does not find it and
            // keeps the container from the first call.
            thumbnailContainer = viewStub.inflate();
        }

        // Id 0 would match no view, so the lookup is skipped.
        if (thumbnailViewId != 0 && thumbnailContainer != null) {
            thumbnailImage = (ImageView) thumbnailContainer.findViewById(thumbnailViewId);
        }
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        seekBarListener = listener;
    }

    // Seek position controller
    @Override
    public long getSeekPosition() {
        // The thumbnail position is used only when not dragging and a thumbnail has loaded since
        // the last touch start or stop; otherwise the inherited result is returned.
        if (isDragging() || thumbnailSeekPosition < 0) {
            return super.getSeekPosition();

        } else {
            Logger.debug("vtt", "thumbnail seekTo" + thumbnailSeekPosition);
            return thumbnailSeekPosition;
        }
    }

    // SeekBar state holder
    private final OnSeekBarChangeListener internalListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBarListener != null) {
                seekBarListener.onProgressChanged(seekBar, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The loader is told first and the old bitmap cleared, so a frame from the previous
            // drag is not shown.
            if (thumbnailLoader != null) {
                thumbnailLoader.onStartTracking();
            }

            if (thumbnailImage != null) {
                thumbnailImage.setImageBitmap(null);
            }
            thumbnailSeekPosition = -1;

            if (seekBarListener != null) {
                seekBarListener.onStartTrackingTouch(seekBar);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (thumbnailLoader != null) {
                thumbnailLoader.onStopTracking();
            }

            // The caller's listener runs before the reset, so a getSeekPosition call made inside
            // it can still return the thumbnail position.
            if (seekBarListener != null) {
                seekBarListener.onStopTrackingTouch(seekBar);
            }
            thumbnailSeekPosition = -1;
        }
    };

    @Override
    protected void onStateUpdated(VideoController.ControllerInfo info) {
        super.onStateUpdated(info);
        updateThumbnail(info);
    }

    // Thumbnail
    private void updateThumbnail(final VideoController.ControllerInfo info) {
        if (!hasThumbnails()) {
            // Dropped without release when thumbnails or the provider are missing; reset is the
            // path that releases it.
            thumbnailLoader = null;
            return;
        }

        if (thumbnailLoader == null) {
            thumbnailLoader = new ThumbnailLoader(thumbnailCallback);
        }

        if (thumbnailLoader != null && isPopupShowable()) {
            long last = lastThumbnailTime;
            // Example: seekStart 1000 gives 1,000,000. With a last value of 800,000 the gap of
            // 200,000 is under 500,000, so the request is skipped; seekStart must move by at least
            // 500. Because the last value starts at 0, a first request with seekStart under 500 is
            // skipped too.
            long current = info.seekStart * 1000;
            // Skip requests too close to the last one.
            if (Math.abs(current - last) < 500000) {
                return;
            }
            // Updated only for requests that pass the gap check, so the gap is measured from the
            // last request made.
            lastThumbnailTime = current;

            // currentThumbnail is always the first list entry; a true result refreshes the popup
            // and false hides it.
            if (thumbnailLoader.loadThumbnail(currentThumbnail, lastThumbnailTime, thumbnailLoadListener)) {
                updatePopup();
            } else {
                if (getPopupWindow().isShowing()) {
                    getPopupWindow().dismiss();
                }
            }
        }
    }

    private boolean hasThumbnails() {
        return thumbnails != null && !thumbnails.isEmpty()
                && thumbnailCallback != null;
    }

    @Override
    public void loadThumbnails(List<DataType.IdThumbnail> thumbnails, MetaDataProvider callback) {
        this.thumbnails = thumbnails;
        this.thumbnailCallback = callback;
        currentThumbnail = this.thumbnails != null && !this.thumbnails.isEmpty()
                ? this.thumbnails.get(0) : null;
        if (this.thumbnails == null || this.thumbnails.isEmpty()) {
            // An empty list drops the loader without releasing it; hasThumbnails then keeps
            // updateThumbnail from recreating it.
            thumbnailLoader = null;
        }

        attachThumbnailView();
    }

    @Override
    public void reset() {
        if (thumbnailLoader != null) {
            // Released before the references are cleared; the next state update then finds no
            // thumbnails and does not rebuild the loader until loadThumbnails runs again.
            thumbnailLoader.release();
            thumbnailLoader = null;
        }
        thumbnails = null;
        thumbnailCallback = null;
    }

    private final ThumbnailLoadCallbacks.ThumbnailLoadListener thumbnailLoadListener
            = new ThumbnailLoadCallbacks.ThumbnailLoadListener() {
        @Override
        public void onLoadingChanged(boolean loading) {
        }

        @Override
        public void onThumbnailLoaded(long position, Bitmap bitmap) {
            // Recording the position lets getSeekPosition return the position of the frame on
            // display rather than the bar's own position.
            thumbnailSeekPosition = position;
            if (thumbnailImage != null) {
                thumbnailImage.setImageBitmap(bitmap);
            }
        }
    };

    /**
     * Callbacks of thumbnail loading.
     */
    public static interface ThumbnailLoadCallbacks {

        /**
         * Thumbnail load listener.
         */
        public static interface ThumbnailLoadListener {

            /**
             * Fire when thumbnail loader state changed.
             *
             * @param isLoading is currently thumbnail loading.
             */
            void onLoadingChanged(boolean isLoading);

            /**
             * Fire when thumbnail loaded.
             */
            void onThumbnailLoaded(long position, Bitmap bitmap);
        }
    }
}
