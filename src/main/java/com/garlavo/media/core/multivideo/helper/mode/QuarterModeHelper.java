/*
 * Lays out the chosen video views as a grid of half-width, half-height cells, placed by their
 * index in the list. The checked view, or the first one if none is checked, drives the global
 * controller, whose control bar stays shown. A single tap checks an opened view, and a double tap
 * checks it and toggles its full screen. When one view goes full screen, the other views that are
 * playing are paused and remembered, and they resume when it leaves. Grid positions are computed
 * again on layout changes, except while a view is full screen.
 */
package com.garlavo.media.core.multivideo.helper.mode;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.core.multivideo.MultiVideoUtil;
import com.garlavo.media.core.multivideo.NLMultiModeVideoView;
import com.garlavo.media.core.multivideo.NLMultiVideosLayout;
import com.garlavo.media.core.videoview.feature.FullScreenFeature;

import java.util.ArrayList;
import java.util.List;

public class QuarterModeHelper extends BasicMultiVideosLayoutModeHelper {

    public static final int MULTI_VIDEOS_LAYOUT_MODE_QUARTER = 0x0002;

    /**
     * List order fixes each cell: index 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
     */
    private final List<NLMultiModeVideoView> mQuarterVideoViews = new ArrayList<>();
    /**
     * Holds the views that were paused because another view went full screen, so that only those
     * are resumed.
     */
    private final List<NLMultiModeVideoView> mPlayingVideoViews = new ArrayList<>();

    /**
     * Set and cleared only by the full-screen listener.
     */
    private NLMultiModeVideoView mFullScreenVideoView;

    public QuarterModeHelper(final NLMultiVideosLayout multiVideosLayout) {
        super(multiVideosLayout);
    }

    @Override
    public void enter(final int lastModeId) {
        if (activated()) {
            return;
        }
        super.enter(lastModeId);
        final List<NLMultiModeVideoView> allVideoViews = getAllVideoViews();
        mQuarterVideoViews.clear();
        mQuarterVideoViews.addAll(pickUpAppropriateVideoViews(allVideoViews));
        for (final NLMultiModeVideoView videoView : mQuarterVideoViews) {
            videoView.setMode(MULTI_VIDEOS_LAYOUT_MODE_QUARTER);
            // Only the checked view keeps its sound.
            videoView.mute(!videoView.isChecked());
            videoView.addOnFullScreenChangedListener(mOnFullScreenChangedListener);
            videoView.setAudioFocusManageEnabled(false);
        }
        final NLMultiModeVideoView checkedVideoView = MultiVideoUtil.getChecked(mQuarterVideoViews);

        final NLMultiModeVideoView videoView;
        if (null == checkedVideoView) {
            // Needs at least one picked view, or get(0) throws.
            videoView = mQuarterVideoViews.get(0);
        } else {
            videoView = checkedVideoView;
        }

        final NLVideoController globalVideoController = mMultiVideosLayout.getGlobalVideoController();

        useGlobalVideoController(videoView);
        globalVideoController.bringToFront();
        globalVideoController.showControlBar();
        // The control bar is kept shown for the whole mode, and exit() releases it.
        globalVideoController.setKeepControlBar(true);

        releaseOtherVideoViews(allVideoViews, mQuarterVideoViews);

        // An unmeasured layout would give 0x0 cells, so the layout waits for the listener; once
        // registered, the listener stays until exit().
        if (MultiVideoUtil.viewIsNotMeasured(mMultiVideosLayout)) {
            mMultiVideosLayout.addOnLayoutChangeListener(mOnLayoutChangeListener);
        } else {
            updateVideoViewsLayout(mQuarterVideoViews);
        }

        refreshCheckedView();
    }

    @Override
    public void exit(final int nextModeId) {
        mMultiVideosLayout.removeOnLayoutChangeListener(mOnLayoutChangeListener);
        mMultiVideosLayout.getGlobalVideoController().setKeepControlBar(false);
        for (final NLMultiModeVideoView videoView : mQuarterVideoViews) {
            final ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
            ((ViewGroup.MarginLayoutParams)layoutParams).setMargins(0, 0, 0, 0);
            videoView.setLayoutParams(layoutParams);

            useDefaultVideoController(videoView);
            videoView.removeOnFullScreenChangedListener(mOnFullScreenChangedListener);
        }
        super.exit(nextModeId);
        mQuarterVideoViews.clear();
        mPlayingVideoViews.clear();
    }

    @Override
    public boolean onClick(final MotionEvent event) {
        final NLMultiModeVideoView clickedView = findClickedView(event);
        // Taps on nothing, on the checked view or on a view that is not opened go to the base
        // handler.
        if (null == clickedView || clickedView.isChecked() || !clickedView.isOpened()) {
            return super.onClick(event);
        }
        setChecked(clickedView);
        return true;
    }

    @Override
    public boolean onDoubleClick(final MotionEvent event) {
        final NLMultiModeVideoView clickedView = findClickedView(event);
        if (null == clickedView || !clickedView.isOpened()) {
            return super.onDoubleClick(event);
        }
        // The view is checked before it toggles, so the controller follows the view that goes full
        // screen.
        if (!clickedView.isChecked()) {
            setChecked(clickedView);
        }
        clickedView.setFullScreen(!clickedView.isFullScreen());
        return true;
    }

    private void updateVideoViewsLayout(final List<NLMultiModeVideoView> videoViews) {
        final int width = mMultiVideosLayout.getWidth();
        final int height = mMultiVideosLayout.getHeight();
        for (int i = 0; i < videoViews.size(); i++) {
            NLMultiModeVideoView videoView = videoViews.get(i);
            if (videoView.getVisibility() != View.VISIBLE) {
                continue;
            }
            // For example, with width 1081 and i = 1, the cell is 540 wide and x = (1 * 1081) / 2
            // = 540. A hidden view is skipped but keeps its index, so the other cells do not
            // shift.
            videoView.setSize(width / 2, height / 2);
            final ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
            final int x = i % 2 * width / 2;
            final int y = i / 2 * height / 2;
            ((ViewGroup.MarginLayoutParams)layoutParams).setMargins(x, y, 0, 0);
            videoView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Reads the field set by the full-screen listener instead of asking each view.
     */
    private boolean isFullScreen() {
        return null != mFullScreenVideoView;
    }

    private NLMultiModeVideoView findFullScreenVideoView() {
        NLMultiModeVideoView fullScreenVideoView = null;
        for (final NLMultiModeVideoView videoView : mQuarterVideoViews) {
            if (videoView.isFullScreen()) {
                fullScreenVideoView = videoView;
                break;
            }
        }
        return fullScreenVideoView;
    }

    private View.OnLayoutChangeListener mOnLayoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        if (!MultiVideoUtil.isLayoutChanged(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)) {
            return;
        }
        // While a view is full screen, the grid is not reapplied, so that view is not shrunk back
        // to a cell.
        if (isFullScreen()) {
            return;
        }
        updateVideoViewsLayout(mQuarterVideoViews);
    };

    private FullScreenFeature.OnFullScreenChangedListener mOnFullScreenChangedListener = new FullScreenFeature.OnFullScreenChangedListener() {
        @Override
        public void onFullScreenChanged(final boolean isFullScreen) {
            if (isFullScreen) {
                // The first view in the list that reports full screen is taken. Its surface is
                // rebuilt with true, and the other opened views that are not paused are paused and
                // recorded.
                mFullScreenVideoView = findFullScreenVideoView();
                mPlayingVideoViews.clear();
                for (final NLMultiModeVideoView videoView : mQuarterVideoViews) {
                    if (videoView == mFullScreenVideoView) {
                        videoView.rebuildSurfaceView(true);
                        continue;
                    }
                    if (videoView.isOpened() && !videoView.isPaused()) {
                        mPlayingVideoViews.add(videoView);
                        videoView.pause();
                    }
                }
            } else {
                // Only the recorded views resume, so views the user had paused stay paused.
                for (final NLMultiModeVideoView videoView : mQuarterVideoViews) {
                    if (videoView == mFullScreenVideoView) {
                        videoView.rebuildSurfaceView(false);
                        continue;
                    }
                    if (mPlayingVideoViews.contains(videoView)) {
                        videoView.play();
                    }
                }
                mFullScreenVideoView = null;
            }
        }
    };

    @Override
    public List<NLMultiModeVideoView> getVideoViews() {
        // Returns the internal list itself, not a copy, so callers see later changes.
        return mQuarterVideoViews;
    }

    @Override
    public final int getLayoutModeId() {
        return MULTI_VIDEOS_LAYOUT_MODE_QUARTER;
    }

    @Override
    protected int getVideoNum() {
        // Four views, one per grid cell.
        return 4;
    }
}
