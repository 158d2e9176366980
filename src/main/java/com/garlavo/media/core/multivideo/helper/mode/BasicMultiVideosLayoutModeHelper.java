/*
 * Base for layout-mode helpers. It creates video views on demand, forwards their checked, drop and
 * location events to the layout's callbacks, and decides which view uses the global controller.
 * getAllVideoViews inflates views until getVideoNum is reached. pickUpAppropriateVideoViews trims
 * the list to that count while keeping the checked view, and releaseOtherVideoViews releases the
 * rest. setChecked leaves one view checked and unmuted with the global controller, and every other
 * view unchecked and muted with its default controller. Open, stop and completion events run
 * refreshCheckedView, which moves the check to an opened view when the checked one is not opened.
 */
package com.garlavo.media.core.multivideo.helper.mode;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.core.multivideo.MultiVideoUtil;
import com.garlavo.media.core.multivideo.NLMultiModeVideoView;
import com.garlavo.media.core.multivideo.NLMultiVideosLayout;
import com.garlavo.media.core.player.IMediaEventListener;
import com.garlavo.media.core.videoview.feature.FullScreenFeature;
import com.garlavo.media.nlplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

/**
 * IMultiVideosLayoutModeHelper default implement help you to reduce templates code. Such as attach
 * default controller when user click on the video view or inflate a new video view when you don't
 * give a long enough video view.
 */
public abstract class BasicMultiVideosLayoutModeHelper implements IMultiVideosLayoutModeHelper {

    /**
     * Sentinel meaning no layout resource was given, so views are built in code.
     */
    private final static int NO_LAYOUT = -1;
    protected final NLMultiVideosLayout mMultiVideosLayout;
    protected int mVideoViewLayoutResId = NO_LAYOUT;

    protected boolean mActivated = false;

    public BasicMultiVideosLayoutModeHelper(NLMultiVideosLayout layout) {
        mMultiVideosLayout = layout;
    }

    @Override
    public void initAttrs(TypedArray ta) {
        // The current value is the fallback, so a missing attribute keeps NO_LAYOUT.
        mVideoViewLayoutResId = ta.getResourceId(R.styleable.M_NLMultiVideosLayout_m_videoViewLayout,
                mVideoViewLayoutResId);
    }

    protected NLMultiModeVideoView inflateMultiModeVideoView() {
        Context context = mMultiVideosLayout.getContext();
        NLMultiModeVideoView videoView;
        // The code-built path uses MATCH_PARENT FrameLayout params and, when the feature exists,
        // sensor-landscape full screen with full-screen system UI enabled.
        if (mVideoViewLayoutResId == NO_LAYOUT) {
            videoView = new NLMultiModeVideoView(context);
            videoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            FullScreenFeature fullScreenFeature = videoView.getFeature(FullScreenFeature.class);
            if (fullScreenFeature != null) {
                fullScreenFeature.setFullScreenOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                fullScreenFeature.setFullScreenSystemUiEnabled(true);
            }
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The layout is passed only to produce fitting params (attachToRoot false); the
            // resource's root must be an NLMultiModeVideoView or the cast fails.
            videoView = (NLMultiModeVideoView) inflater.inflate(mVideoViewLayoutResId, mMultiVideosLayout, false);
        }

        // Each callback captures its own videoView so the handlers know the source; the x and y of
        // a location change are not forwarded.
        videoView.addMultiModeVideoViewCallback(new NLMultiModeVideoView.SimpleMultiModeVideoViewCallback() {
            @Override
            public void onCheckedChanged(boolean checked) {
                BasicMultiVideosLayoutModeHelper.this.onCheckedChanged(videoView, checked);
            }

            @Override
            public void onDragDrop(Object dragInfo) {
                BasicMultiVideosLayoutModeHelper.this.onDragDrop(videoView, dragInfo);
            }

            @Override
            public void onLocationChanged(float x, float y) {
                BasicMultiVideosLayoutModeHelper.this.onLocationChanged(videoView);
            }

        });
        // After any open, stop or completion, the checked view is re-evaluated so the check can
        // move to a view that is still open.
        videoView.addMediaEventListener(new IMediaEventListener.SimpleMediaEventListener() {
            @Override
            public void onOpen(MediaRequest request) {
                BasicMultiVideosLayoutModeHelper.this.refreshCheckedView();
            }

            @Override
            public void onMediaStop(boolean completion) {
                BasicMultiVideosLayoutModeHelper.this.refreshCheckedView();
            }

            @Override
            public void onCompletion() {
                BasicMultiVideosLayoutModeHelper.this.refreshCheckedView();
            }

        });

        setFullScreenKeptViews(videoView, getDefaultKeptViews());
        return videoView;
    }

    /**
     * Invoke when video view was checked
     */
    protected void onCheckedChanged(NLMultiModeVideoView videoView, boolean checked) {
        // Only a view becoming checked is broadcast; unchecking reaches no callback.
        if (checked) {
            for (NLMultiVideosLayout.MultiVideoLayoutCallback callback : mMultiVideosLayout.getMultiVideoLayoutCallbacks()) {
                callback.onVideoViewChecked(videoView);
            }
        }
    }

    /**
     * Invoke when video view was dropped
     */
    protected void onDragDrop(NLMultiModeVideoView videoView, Object dragInfo) {
        for (NLMultiVideosLayout.MultiVideoLayoutCallback callback : mMultiVideosLayout.getMultiVideoLayoutCallbacks()) {
            callback.onVideoViewDragDrop(videoView, dragInfo);
        }
    }

    protected void onLocationChanged(NLMultiModeVideoView videoView) {
        for (NLMultiVideosLayout.MultiVideoLayoutCallback callback : mMultiVideosLayout.getMultiVideoLayoutCallbacks()) {
            callback.onVideoViewLocationChanged(videoView);
        }
    }

    /**
     * Get default kept views
     */
    protected List<View> getDefaultKeptViews() {
        // Returns an immutable one-element list holding the global controller.
        return Collections.singletonList(mMultiVideosLayout.getGlobalVideoController());
    }

    /**
     * Set full screen kept views control a video view
     *
     * @param videoView video about to set full screen kept views
     */
    public void setFullScreenKeptViews(NLMultiModeVideoView videoView, List<? extends View> views) {
        FullScreenFeature mFullScreenFeature = videoView.getFeature(FullScreenFeature.class);
        if (mFullScreenFeature != null) mFullScreenFeature.setFullScreenKeptViews(views);
    }

    @Override
    public void enter(int preMode) {
        mActivated = true;
    }

    @Override
    public void exit(int newMode) {
        mActivated = false;
    }

    @Override
    public boolean activated() {
        return mActivated;
    }

    /**
     * Release resources
     */
    @Override
    public void destroy() {
        // Destroying only runs exit with the NONE mode.
        exit(IMultiVideosLayoutModeHelper.MULTI_VIDEOS_LAYOUT_MODE_NONE);
    }

    /**
     * By default a click is not consumed, leaving it for the caller.
     */
    @Override
    public boolean onClick(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleClick(MotionEvent e) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Returns the first view, in getVideoViews order, whose range contains the event, or null when
     * none does.
     */
    protected NLMultiModeVideoView findClickedView(MotionEvent e) {
        for (NLMultiModeVideoView videoView : getVideoViews()) {
            if (MultiVideoUtil.inRangeOfView(videoView, e)) {
                return videoView;
            }
        }
        return null;
    }

    /**
     * Set checked video view
     */
    protected void setChecked(NLMultiModeVideoView checkedView) {
        // Set checked video view and attach a global video controller
        if (checkedView.isChecked()) {
            // An already checked view returns early, so the other views are not muted or switched
            // again.
            return;
        }
        // The other views go first because each useDefaultVideoController call clears the global
        // controller's view; handing the global controller to checkedView last keeps it attached.
        for (NLMultiModeVideoView videoView : getVideoViews()) {
            if (videoView == checkedView) continue;

            videoView.setChecked(false);
            videoView.mute(true);
            useDefaultVideoController(videoView);
        }

        checkedView.setChecked(true);
        checkedView.mute(false);
        useGlobalVideoController(checkedView);
    }

    protected void useGlobalVideoController(NLMultiModeVideoView videoView) {
        useGlobalVideoController(videoView, false);
    }

    protected void useGlobalVideoController(NLMultiModeVideoView videoView, boolean withCtrlBar) {
        // The default controller is detached first so only the global controller drives this view.
        NLVideoController defaultController = videoView.getDefaultController();
        if (defaultController != null) {
            defaultController.setVideoView(null);
        }
        mMultiVideosLayout.getGlobalVideoController().setVideoView(videoView);
        if (withCtrlBar) mMultiVideosLayout.getGlobalVideoController().showControlBar();
    }

    protected void useDefaultVideoController(NLMultiModeVideoView videoView) {
        useDefaultVideoController(videoView, false);
    }

    protected void useDefaultVideoController(NLMultiModeVideoView videoView, boolean withCtrlBar) {
        mMultiVideosLayout.getGlobalVideoController().setVideoView(null);
        NLVideoController defaultController = videoView.getDefaultController();
        if (defaultController != null) {
            defaultController.setVideoView(videoView);
            if (withCtrlBar) defaultController.showControlBar();
        }
    }

    /**
     * Get all video views of the layout, inflating new ones until there are enough for this mode.
     */
    protected List<NLMultiModeVideoView> getAllVideoViews() {
        List<NLMultiModeVideoView> videoViews = mMultiVideosLayout.getVideoViews();
        // Example: getVideoNum 4 and one existing view give a delta of 3, so three views are
        // inflated and added to both the layout and the returned list.
        int delta = getVideoNum() - videoViews.size();
        if (delta > 0) {
            for (int i = 0; i < delta; i++) {
                NLMultiModeVideoView newVideoView = inflateMultiModeVideoView();
                mMultiVideosLayout.addVideoView(newVideoView);
                videoViews.add(newVideoView);
            }
        }
        return videoViews;
    }

    /**
     * Pick up appropriate video views from all video views.
     */
    protected List<NLMultiModeVideoView> pickUpAppropriateVideoViews(List<NLMultiModeVideoView> allVideoViews) {
        List<NLMultiModeVideoView> appropriateVideoViews = new ArrayList<>();
        NLMultiModeVideoView checkedVideoView = mMultiVideosLayout.getCheckedVideoView();
        // If the checked view sits beyond the first getVideoNum slots, it takes the first place.
        // Example: getVideoNum 2 and checked index 3 give [checked, all[0]]. A null or missing
        // checked view has index -1 and takes the else branch. The list must hold at least
        // getVideoNum views or subList throws.
        if (allVideoViews.indexOf(checkedVideoView) > getVideoNum() - 1) {
            appropriateVideoViews.add(checkedVideoView);
            appropriateVideoViews.addAll(allVideoViews.subList(0, getVideoNum() - 1));
        } else {
            appropriateVideoViews.addAll(allVideoViews.subList(0, getVideoNum()));
        }
        return appropriateVideoViews;
    }

    /**
     * Release other video views which are not belong to appropriate video views.
     * @param allVideoViews         all video views
     * @param appropriateVideoViews appropriate video view
     */
    protected void releaseOtherVideoViews(List<NLMultiModeVideoView> allVideoViews,
                                          List<NLMultiModeVideoView> appropriateVideoViews) {
        for (NLMultiModeVideoView videoView : allVideoViews) {
            // Every view outside the kept list is released.
            if (!appropriateVideoViews.contains(videoView)) {
                videoView.release();
            }
        }
    }

    /**
     * Refresh current checked view
     */
    protected void refreshCheckedView() {
        NLMultiModeVideoView checkedVideoView = findCheckedVideoView(getVideoViews());
        // If no view is opened, the current check is left as it is.
        if (checkedVideoView == null || !checkedVideoView.isOpened()) {
            NLMultiModeVideoView openedVideoView = findOpenedVideoView(getVideoViews());
            if (openedVideoView != null) {
                setChecked(openedVideoView);
            }
        }
    }

    protected NLMultiModeVideoView getCheckedVideoView(List<NLMultiModeVideoView> videoViews) {
        NLMultiModeVideoView checkedVideoView = findCheckedVideoView(videoViews);
        if (checkedVideoView == null) {
            // Falls back to the first view, so an empty list throws.
            checkedVideoView = videoViews.get(0);
        }
        return checkedVideoView;
    }

    protected NLMultiModeVideoView findCheckedVideoView(List<NLMultiModeVideoView> videoViews) {
        for (NLMultiModeVideoView videoView : videoViews) {
            if (videoView.isChecked()) {
                return videoView;
            }
        }
        return null;
    }

    /**
     * Returns the first opened view in list order, or null.
     */
    protected NLMultiModeVideoView findOpenedVideoView(List<NLMultiModeVideoView> videoViews) {
        for (NLMultiModeVideoView videoView : videoViews) {
            if (videoView.isOpened()) {
                return videoView;
            }
        }
        return null;
    }

    /**
     * The base value is 1; getAllVideoViews and pickUpAppropriateVideoViews size their lists from
     * it.
     */
    protected int getVideoNum() {
        return 1;
    }

}
