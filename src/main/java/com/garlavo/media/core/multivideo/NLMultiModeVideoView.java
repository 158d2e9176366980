/*
 * Runs one video view in one of four modes (idle, normal, PiP, quarter) and keeps a checked flag,
 * and both drive its background, whether it can be moved, a foreground frame and muting. Media
 * events (prepared, completion, stop) and full-screen changes rerun refreshBackground and
 * refreshFrame, so the background and frame follow playback. Callbacks added through
 * addMultiModeVideoViewCallback go into one composite, which passes on check, mode, drag-drop and
 * pre-full-screen events; they are also registered as anchorable callbacks with the base class.
 * Drag-and-drop accepts only plain-text clips and passes the drop's local state on to the
 * callbacks.
 */
package com.garlavo.media.core.multivideo;

import android.content.ClipDescription;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.widget.Checkable;

import androidx.annotation.IntDef;
import androidx.core.content.res.ResourcesCompat;

import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.core.player.IMediaEventListener;
import com.garlavo.media.core.player.NLAudioPlayer;
import com.garlavo.media.core.videoview.NLVideoSurfaceView;
import com.garlavo.media.nlplayer.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NLMultiModeVideoView extends NLAnchorableVideoView implements Checkable {

    public static final int MODE_IDLE = -1;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_PIP = 1;
    public static final int MODE_QUARTER =2;

    @IntDef({MODE_IDLE, MODE_NORMAL, MODE_PIP, MODE_QUARTER})
    public @interface VideoViewMode {

    }

    /**
     * Single dispatcher through which this view sends every multi-mode event; listeners are added
     * to and removed from it.
     */
    private WrappedListMultiModeVideoViewCallback mCallbacks = new WrappedListMultiModeVideoViewCallback();
    /**
     * Starts idle and returns to idle in release.
     */
    private @VideoViewMode int mCurrentMode = MODE_IDLE;
    private boolean mChecked = false;

    /**
     * Background to restore when the view is not hiding it; refreshBackground calls
     * super.setBackground directly, so clearing the background in PiP does not overwrite this
     * copy.
     */
    private Drawable mBackground;

    public NLMultiModeVideoView(Context context) {
        this(context, null);
    }

    public NLMultiModeVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NLMultiModeVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The frame depends on isFullScreen, so it is checked again on every full-screen change.
        addOnFullScreenChangedListener(fullScreen -> refreshFrame());
        addMediaEventListener(new IMediaEventListener.SimpleMediaEventListener() {

            @Override
            public void onPrepared() {
                refreshBackground();
                refreshFrame();
                // Only the checked view plays audio once prepared; all other views are muted.
                mute(!isChecked());
            }

            @Override
            public void onCompletion() {
                refreshBackground();
                refreshFrame();
            }

            @Override
            public void onMediaStop(boolean release) {
                refreshBackground();
                refreshFrame();
            }
        });
        // Keeps whatever background the base constructors left, so refreshBackground can restore
        // it later.
        mBackground = getBackground();
    }

    @Override
    protected void addScanChildFeature() {
        addFeature(new MultiModeScanChildFeature());
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        mBackground = background;
    }

    public Drawable getNormalBackground() {
        return mBackground;
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        // Callbacks run before the base class changes state, so they still see the old full-screen
        // value.
        mCallbacks.beforeSetFullScreen(fullScreen);
        super.setFullScreen(fullScreen);
    }

    /**
     * Normal makes the view checked and fixed, PiP makes it unchecked and movable, quarter only
     * fixes it and keeps its checked state, and idle changes neither; background, frame and
     * callbacks are then updated for every mode.
     */
    public void setMode(@VideoViewMode int mode) {
        this.mCurrentMode = mode;
        if (mode == MODE_NORMAL) {
            setChecked(true);
            setMovable(false);
        } else if (mode == MODE_PIP) {
            setChecked(false);
            setMovable(true);
        } else if (mode == MODE_QUARTER) {
            setMovable(false);
        }
        refreshBackground();
        refreshFrame();
        mCallbacks.onModeChanged(mode);
    }

    public void rebuildSurfaceView(boolean zOrderMediaOverlay) {
        setZOrderMediaOverlay(zOrderMediaOverlay);
        setSurfaceView(new NLVideoSurfaceView(getContext()), true);
    }

    protected void refreshBackground() {
        // Example: a PiP view whose media is prepared shows no background, and the same view
        // before prepare shows mBackground.
        if (mCurrentMode == MODE_PIP && isPrepared()) {
            super.setBackground(null);
        } else {
            super.setBackground(mBackground);
        }
    }

    protected void refreshFrame() {
        // All four conditions must hold; a checked quarter view that goes full screen loses its
        // frame.
        if (getCurrentMode() == MODE_QUARTER && isChecked() && isPrepared() && !isFullScreen()) {
            showFrame();
        } else {
            hideFrame();
        }
    }

    private void showFrame() {
        setForeground(ResourcesCompat.getDrawable(
                getContext().getResources(),
                R.drawable.m_multi_mode_view_foreground, null));
    }

    private void hideFrame() {
        setForeground(null);
    }

    @VideoViewMode
    public int getCurrentMode() {
        return mCurrentMode;
    }

    @Override
    public void setChecked(boolean checked) {
        // Callbacks and the frame refresh run only on a real change, so setting the same value
        // again does nothing.
        if (this.mChecked != checked) {
            this.mChecked = checked;
            mCallbacks.onCheckedChanged(checked);
            refreshFrame();
        }
    }

    @Override
    public boolean isChecked() {
        return this.mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    @Override
    public void release() {
        // The mode is reset without calling onModeChanged; setChecked(false) notifies listeners
        // only if the view was checked.
        super.release();
        mCurrentMode = MODE_IDLE;
        setChecked(false);
        setMovable(false);
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        int action = event.getAction();
        // The drop indicator is updated for every action before the action is handled.
        refreshDragEventIndicator(action);
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                ClipDescription description = event.getClipDescription();
                // Returning false here tells Android this view wants no more events for this drag.
                return description != null && description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);

            case DragEvent.ACTION_DRAG_ENTERED:
            case DragEvent.ACTION_DRAG_EXITED:
            case DragEvent.ACTION_DRAG_LOCATION:
            case DragEvent.ACTION_DRAG_ENDED:
                return true;

            case DragEvent.ACTION_DROP:
                // The local state is the object passed when the drag was started, given unchanged
                // to every callback.
                mCallbacks.onDragDrop(event.getLocalState());
                return true;

            default:
                return false;
        }
    }

    private void refreshDragEventIndicator(int action) {
        // When a drag ends, a checked quarter view gets its frame back; entering shows the frame
        // as a drop highlight, and drop or exit remove it.
        if (mCurrentMode == MODE_QUARTER && isChecked() && action == DragEvent.ACTION_DRAG_ENDED) {
            showFrame();
        } else if (action == DragEvent.ACTION_DRAG_ENTERED) {
            showFrame();
        } else if (action == DragEvent.ACTION_DROP || action == DragEvent.ACTION_DRAG_EXITED) {
            hideFrame();
        }
    }

    public void addMultiModeVideoViewCallback(MultiModeVideoViewCallback callback) {
        // Registered in both lists so the callback also receives the anchor and location events
        // the base class sends.
        mCallbacks.add(callback);
        addAnchorableVideoViewCallback(callback);
    }

    public void removeMultiModeVideoViewCallback(MultiModeVideoViewCallback callback) {
        mCallbacks.remove(callback);
        removeAnchorableVideoViewCallback(callback);
    }

    public void setAudioFocusManageEnabled(boolean manage) {
        // Does nothing unless the current player is an NLAudioPlayer.
        if (mCurrentMediaPlayer instanceof NLAudioPlayer) {
            ((NLAudioPlayer) mCurrentMediaPlayer).setAudioFocusManageEnabled(manage);
        }
    }

    // controller

    private NLVideoController mDefaultVideoController;

    public void setDefaultController(NLVideoController controller) {
        this.mDefaultVideoController = controller;
    }

    public NLVideoController getDefaultController() {
        return this.mDefaultVideoController;
    }

    @SuppressWarnings("WeakerAccess")
    public interface MultiModeVideoViewCallback extends AnchorableVideoViewCallback {

        void onCheckedChanged(boolean isChecked);

        void onDragDrop(Object object);

        void onModeChanged(int currentMode);

        void beforeSetFullScreen(boolean isFullScreen);
    }

    @SuppressWarnings("unused")
    public static class SimpleMultiModeVideoViewCallback implements MultiModeVideoViewCallback {

        @Override
        public void onCheckedChanged(boolean isChecked) {

        }

        @Override
        public void onDragDrop(Object localState) {

        }

        @Override
        public void onAnchorChanged(IAnchor oldAnchor, IAnchor newAnchor) {

        }

        @Override
        public void onLocationChanged(float x, float y) {

        }

        @Override
        public void onModeChanged(int currentMode) {

        }

        @Override
        public void beforeSetFullScreen(boolean isFullScreen) {

        }
    }

    /**
     * Composite callback that sends each multi-mode event, in order of registration, to every
     * wrapped callback.
     */
    public static class WrappedListMultiModeVideoViewCallback extends WrappedAnchorableVideoViewCallback implements MultiModeVideoViewCallback {

        /**
         * Copy-on-write, so a callback can add or remove callbacks while an event is being sent
         * without a ConcurrentModificationException.
         */
        private List<MultiModeVideoViewCallback> mWrappedCallbacks = new CopyOnWriteArrayList<>();

        public void add(MultiModeVideoViewCallback callback) {
            // Duplicates are kept out of this list, so each callback gets each event once.
            if (!mWrappedCallbacks.contains(callback)) {
                mWrappedCallbacks.add(callback);
            }
            super.add(callback);
        }

        public void remove(MultiModeVideoViewCallback callback) {
            super.remove(callback);
            mWrappedCallbacks.remove(callback);
        }

        @Override
        public void onCheckedChanged(boolean isChecked) {
            for (MultiModeVideoViewCallback callback : mWrappedCallbacks) {
                callback.onCheckedChanged(isChecked);
            }
        }

        @Override
        public void onDragDrop(Object localState) {
            for (MultiModeVideoViewCallback callback : mWrappedCallbacks) {
                callback.onDragDrop(localState);
            }
        }

        @Override
        public void onModeChanged(int currentMode) {
            for (MultiModeVideoViewCallback callback : mWrappedCallbacks) {
                callback.onModeChanged(currentMode);
            }
        }

        @Override
        public void beforeSetFullScreen(boolean isFullScreen) {
            for (MultiModeVideoViewCallback callback : mWrappedCallbacks) {
                callback.beforeSetFullScreen(isFullScreen);
            }
        }
    }
}
