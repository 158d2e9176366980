/*
 * Holds several multi-mode video views and a shared global controller, and passes mode layout,
 * clicks and touch routing to whichever mode helper is current. The constructor builds the helpers
 * (single, PiP and quarter by default), reads the starting mode and the controller layout from
 * XML, inflates the controller, registers the helpers and enters the chosen mode. Switching modes
 * exits the old helper, enters the new one, then tells the layout callbacks. For touches, the
 * current helper sees each gesture first; if it claims it, the final ACTION_UP becomes
 * ACTION_CANCEL before child views get it.
 */
package com.garlavo.media.core.multivideo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlavo.media.core.assist.MediaGestureDetector;
import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.core.controller.module.gesture.NLVideoControllerGestureLayout;
import com.garlavo.media.core.multivideo.helper.mode.BasicMultiVideosLayoutModeHelper;
import com.garlavo.media.core.multivideo.helper.mode.IMultiVideosLayoutModeHelper;
import com.garlavo.media.core.multivideo.helper.mode.PipModeHelper;
import com.garlavo.media.core.multivideo.helper.mode.QuarterModeHelper;
import com.garlavo.media.core.multivideo.helper.mode.SingleModeHelper;
import com.garlavo.media.nlplayer.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class NLMultiVideosLayout extends FrameLayout {

    public static final int DEFAULT_GLOBAL_CONTROLLER_LAYOUT = R.layout.m_controller;

    // contain video views, multiple video modes, global controller

    private NLVideoController mGlobalVideoController;
    /**
     * Views in the order they were added; addVideoView keeps duplicates out.
     */
    private final List<NLMultiModeVideoView> mVideoViews = new ArrayList<>(4);
    /**
     * Helpers keyed by layout mode id; a helper with an id already present replaces the earlier
     * one.
     */
    private final SparseArray<IMultiVideosLayoutModeHelper> mModeHelpers = new SparseArray<>(4);
    private IMultiVideosLayoutModeHelper mCurrentMode;
    private final List<MultiVideoLayoutCallback> mLayoutCallbacks = new ArrayList<>();

    protected int mGlobalControllerLayout = DEFAULT_GLOBAL_CONTROLLER_LAYOUT;


    public NLMultiVideosLayout(Context context) {
        this(context, null);
    }

    public NLMultiVideosLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NLMultiVideosLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Subclasses may override composeModeHelpers, but an empty list is rejected because
        // mCurrentMode must never be null.
        List<BasicMultiVideosLayoutModeHelper> helperList = composeModeHelpers();
        if (helperList.isEmpty()) {
            throw new IllegalArgumentException("NLMultiVideosLayout must has one mode helper!");
        }
        // 0 equals MODE_NORMAL, the mode used when there are no XML attributes.
        int currentModeId = 0;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(
                    attrs, R.styleable.M_NLMultiVideosLayout, 0, 0);
            // The XML enum index is mapped to a mode constant by parseModeId.
            currentModeId = parseModeId(typedArray.getInt(R.styleable.M_NLMultiVideosLayout_m_mode, 0));
            mGlobalControllerLayout = typedArray.getResourceId(
                    R.styleable.M_NLMultiVideosLayout_m_globalControllerLayout, mGlobalControllerLayout);

            for (BasicMultiVideosLayoutModeHelper helper : helperList) {
                // Each helper reads its own attributes before recycle, after which typedArray must
                // not be used.
                helper.initAttrs(typedArray);
            }

            typedArray.recycle();
        }

        mGlobalVideoController = initGlobalVideoController(context, mGlobalControllerLayout);
        // Inflated with attachToRoot false, so it becomes a child only here, before any video view
        // is added.
        addView(mGlobalVideoController);

        // Falls back to the first helper when no helper's id matches the requested mode.
        mCurrentMode = helperList.get(0);
        for (BasicMultiVideosLayoutModeHelper helper : helperList) {
            addMode(helper);
            if (helper.getLayoutModeId() == currentModeId) {
                mCurrentMode = helper;
            }
        }

        // -1 is MODE_IDLE, meaning there was no earlier mode.
        mCurrentMode.enter(-1);

        // Runs last, so an attachable controller gets a layout whose helpers and mode are already
        // set up.
        if (mGlobalVideoController instanceof IAttachable) {
            ((IAttachable) mGlobalVideoController).attachToMultiVideoLayout(this);
        }
    }

    protected List<BasicMultiVideosLayoutModeHelper> composeModeHelpers() {
        List<BasicMultiVideosLayoutModeHelper> helperList = new ArrayList<>();
        helperList.add(composeSingleModeHelper());
        helperList.add(composePipModeHelper());
        helperList.add(composeQuarterModeHelper());
        return helperList;
    }

    protected SingleModeHelper composeSingleModeHelper() {
        return new SingleModeHelper(this);
    }

    protected PipModeHelper composePipModeHelper() {
        return new PipModeHelper(this);
    }

    protected QuarterModeHelper composeQuarterModeHelper() {
        return new QuarterModeHelper(this);
    }

    private NLVideoController initGlobalVideoController(Context context, int globalControllerLayout) {
        NLVideoController controller = (NLVideoController)
                LayoutInflater.from(context).inflate(mGlobalControllerLayout, this, false);
        // Clears all gestures, then turns on only double-click pause.
        controller.setSupportedGestures(NLVideoControllerGestureLayout.GESTURE_NONE);
        controller.addSupportedGestures(NLVideoControllerGestureLayout.GESTURE_DOUBLE_CLICK_PAUSE);
        controller.addMediaGestureListener(new MediaGestureDetector.SimpleMediaGestureListener() {

            @Override
            public boolean onClick(MotionEvent event) {
                // Whether a click is consumed is up to the helper; a double click is always
                // reported as consumed.
                return getCurrentModeHelper().onClick(event);
            }

            @Override
            public boolean onDoubleClick(MotionEvent event) {
                getCurrentModeHelper().onDoubleClick(event);
                return true;
            }
        });
        return controller;
    }

    @Nullable
    public NLVideoController getGlobalVideoController() {
        return mGlobalVideoController;
    }

    public void addMode(IMultiVideosLayoutModeHelper helper) {
        mModeHelpers.put(helper.getLayoutModeId(), helper);
    }

    public IMultiVideosLayoutModeHelper getModeHelper(int modeId) {
        return mModeHelpers.get(modeId);
    }

    public void setCurrentMode(int layoutModeId) {
        // Asking for the current mode or an unknown id does nothing and sends no callbacks.
        if (mCurrentMode.getLayoutModeId() == layoutModeId) {
            return;
        }
        IMultiVideosLayoutModeHelper helper = mModeHelpers.get(layoutModeId);
        if (helper != null) {
            setCurrentMode(helper);
        }
    }

    protected void setCurrentMode(IMultiVideosLayoutModeHelper currentMode) {
        IMultiVideosLayoutModeHelper oldMode = mCurrentMode;
        // Exit gets the new mode id and enter gets the old one, so each helper knows the other end
        // of the switch; callbacks run only after mCurrentMode is updated.
        oldMode.exit(currentMode.getLayoutModeId());

        currentMode.enter(oldMode.getLayoutModeId());
        mCurrentMode = currentMode;
        for (MultiVideoLayoutCallback callback : mLayoutCallbacks) {
            callback.onLayoutModeChanged(mCurrentMode.getLayoutModeId());
        }
    }

    @NonNull
    public List<NLMultiModeVideoView> getVideoViews() {
        // Returns a copy, so callers cannot change the internal list.
        return new ArrayList<>(mVideoViews);
    }

    @Nullable
    public NLMultiModeVideoView getCheckedVideoView() {
        return MultiVideoUtil.getChecked(new ArrayList<>(mVideoViews));
    }

    public void addVideoView(NLMultiModeVideoView videoView) {
        if (!mVideoViews.contains(videoView)) {
            mVideoViews.add(videoView);
            addView(videoView);
        }
    }

    public void removeVideoView(NLMultiModeVideoView videoView) {
        mVideoViews.remove(videoView);
        // The view is released before it leaves the hierarchy.
        videoView.release();
        removeView(videoView);
    }

    public IMultiVideosLayoutModeHelper getCurrentModeHelper() {
        return mCurrentMode;
    }

    public int getCurrentModeId() {
        return mCurrentMode.getLayoutModeId();
    }

    public List<IMultiVideosLayoutModeHelper> getVideoModeHelpers() {
        return MultiVideoUtil.toList(mModeHelpers);
    }

    public void addMultiVideoLayoutCallback(MultiVideoLayoutCallback callback) {
        if (!mLayoutCallbacks.contains(callback)) {
            mLayoutCallbacks.add(callback);
        }
    }

    public void removeMultiVideoLayoutCallback(MultiVideoLayoutCallback callback) {
        mLayoutCallbacks.remove(callback);
    }

    public List<MultiVideoLayoutCallback> getMultiVideoLayoutCallbacks() {
        // Returns the live list, unlike getVideoViews.
        return mLayoutCallbacks;
    }

    public void releaseAllVideoViews() {
        // Releases only the views the current mode helper reports, which need not be every added
        // view.
        for (NLMultiModeVideoView videoView : mCurrentMode.getVideoViews()) {
            videoView.release();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Trace: on ACTION_DOWN the flag resets and the helper is asked; while the helper keeps
        // returning true, later events go to it too; once it returns false, it stops getting
        // events until the next DOWN.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mIsVideoViewConsumingTouchEvent = false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN || mIsVideoViewConsumingTouchEvent) {
            mIsVideoViewConsumingTouchEvent = getCurrentModeHelper().dispatchTouchEvent(ev);
        }
        // A claimed gesture ends as ACTION_CANCEL, so child views such as the controller do not
        // treat it as a click.
        if (ev.getAction() == MotionEvent.ACTION_UP && mIsVideoViewConsumingTouchEvent) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        // Children always get the event, possibly rewritten to ACTION_CANCEL.
        return super.dispatchTouchEvent(ev);
    }

    private boolean mIsVideoViewConsumingTouchEvent = false;

    @SuppressWarnings("unused")
    public interface MultiVideoLayoutCallback {

        void onVideoViewChecked(NLMultiModeVideoView videoView);

        void onVideoViewLocationChanged(NLMultiModeVideoView videoView);

        void onLayoutModeChanged(int modeId);

        void onVideoViewDragDrop(NLMultiModeVideoView videoView, Object object);
    }

    @SuppressWarnings("unused")
    public static class SimpleMultiVideoLayoutCallback implements MultiVideoLayoutCallback {

        @Override
        public void onVideoViewChecked(NLMultiModeVideoView videoView) { }

        @Override
        public void onVideoViewLocationChanged(NLMultiModeVideoView videoView) {

        }

        @Override
        public void onLayoutModeChanged(int modeId) {

        }

        @Override
        public void onVideoViewDragDrop(NLMultiModeVideoView videoView, Object object) {

        }
    }

    /**
     * Implemented by a global controller that needs a reference to the layout it was built for.
     */
    public interface IAttachable {
        void attachToMultiVideoLayout(NLMultiVideosLayout layout);
    }

    @SuppressWarnings("WeakerAccess")
    private int parseModeId(int index) {
        // Index 1 maps to PiP and 2 to quarter; 0 and any other value map to normal.
        switch (index) {
            case 1:
                return NLMultiModeVideoView.MODE_PIP;
            case 2:
                return NLMultiModeVideoView.MODE_QUARTER;
            default:
                return NLMultiModeVideoView.MODE_NORMAL;
        }
    }
}
