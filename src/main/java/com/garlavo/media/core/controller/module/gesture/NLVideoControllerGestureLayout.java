/*
 * Turns touches on a video player overlay into player actions. Taps show or hide the controller's
 * control bar, double and triple taps pause or open left and right seek tap panels, pinches zoom
 * the picture or switch full screen, horizontal drags seek, and vertical drags change volume or
 * brightness. A bitmask of GESTURE_ flags decides which gestures the MediaGestureDetector reports;
 * onTouchEvent feeds it touches while enabled, and it calls back into the inner listener. Each
 * callback first offers the event to an optional external listener, and most player actions need
 * the controller set by onAddedToController. Pinch and scroll callbacks keep per-gesture state
 * that their finish callbacks clear.
 */
package com.garlavo.media.core.controller.module.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.garlavo.media.core.assist.MediaBrightnessManager;
import com.garlavo.media.core.assist.MediaGestureDetector;
import com.garlavo.media.core.assist.MediaVolumeManager;
import com.garlavo.media.core.controller.ISeekStateSupport;
import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.core.controller.helper.TagsHelper;
import com.garlavo.media.core.util.MediaStateUtil;
import com.garlavo.media.core.videoview.IVideoView;
import com.garlavo.media.core.videoview.NLVideoSurfaceView;
import com.garlavo.media.core.videoview.NLVideoView;
import com.garlavo.media.nlplayer.R;

/**
 * Acts as a controller module, receiving the controller on attach and losing it on detach, and as
 * an enabled decider whose requested state gates gesture detection in onTouchEvent.
 */
public class NLVideoControllerGestureLayout extends FrameLayout implements NLVideoController.IVideoControllerModule, TagsHelper.EnabledDecider
{
    /**
     * Each flag is one bit, so flags combine with OR: DOUBLE_CLICK_PAUSE | PROGRESS_CLICK_CONTROL
     * is 1 | 32 = 33.
     */
    public static final int GESTURE_NONE = 0;
    public static final int GESTURE_DOUBLE_CLICK_PAUSE = 1 << 0;
    public static final int GESTURE_PINCH_FULL_SCREEN = 1 << 1;
    public static final int GESTURE_SCROLL_HORIZONTAL_SEEK = 1 << 2;
    public static final int GESTURE_SCROLL_VERTICAL_VOLUME = 1 << 3;
    public static final int GESTURE_SCROLL_VERTICAL_BRIGHTNESS = 1 << 4;
    public static final int GESTURE_PROGRESS_CLICK_CONTROL = 1 << 5;
    public static final int GESTURE_PINCH_ZOOM_IN_OUT_VIDEO = 1 << 6;

    /**
     * 255 sets bits 0 through 7, so it includes every flag defined above.
     */
    public static final int GESTURE_ALL = 255;

    /**
     * While null, the gesture callbacks skip every player action that needs the controller.
     */
    private NLVideoController mVideoController;
    /**
     * Bitmask of GESTURE_ flags; only setSupportedGestures writes it, so the detector's switches
     * always match it.
     */
    private int mSupportedGestures;
    /**
     * When false, onTouchEvent bypasses the detector and touches get only FrameLayout handling.
     */
    private boolean mEnabled = true;
    /**
     * Gets each gesture before the built-in handling; for click and pinch callbacks a true result
     * stops the built-in action, while scroll callbacks only notify it.
     */
    private MediaGestureDetector.OnMediaGestureListener mExternalGestureListener;

    /**
     * Looked up by id in onFinishInflate and left null if the layout lacks them, in which case the
     * progress control methods return false for that side.
     */
    private NLProgressControlView mProgressControlViewLeft;
    private NLProgressControlView mProgressControlViewRight;

    public NLVideoControllerGestureLayout(Context context)
    {
        this(context, null);
    }

    public NLVideoControllerGestureLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public NLVideoControllerGestureLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // The vertical scroll handler later calls getInstance on both managers, so they are
        // created here before any touch can arrive.
        MediaVolumeManager.createInstance(context);
        MediaBrightnessManager.createInstance(context, false);

        NLGesturePopupLayout.NLGestureStrategy strategy = new NLGesturePopupLayout.NLGestureStrategy();

        // The volume and fast seek popups share one strategy instance; the brightness popup gets
        // none here.
        mGestureVolumePopWindow = (NLGesturePopupLayout) NLGesturePopupLayout.from(context, R.layout.m_gesture_popup_volume);
        mGestureVolumePopWindow.setGestureStrategy(strategy);

        mGestureBrightnessPopWindow = (NLGesturePopupLayout) NLGesturePopupLayout.from(context, R.layout.m_gesture_popup_brightness);

        mGestureFastSeekPopWindow = (NLGesturePopupLayout) NLGesturePopupLayout.from(context, R.layout.m_gesture_popup_fast_seek);
        mGestureFastSeekPopWindow.setGestureStrategy(strategy);

        // Field initializers run right after super(), so mOnMediaGestureListener already exists
        // here; the detector must be built before setSupportedGestures, which dereferences it.
        mMediaGestureDetector = new MediaGestureDetector(context);
        mMediaGestureDetector.setOnGestureListener(mOnMediaGestureListener);

        setSupportedGestures(GESTURE_NONE);
    }

    public void setSupportedGestures(int gestures)
    {
        mSupportedGestures = gestures;

        // Double clicks are needed for either pause or the progress control, triple clicks only
        // when both are on, so a double click can pause while a third tap opens the tap panel.
        // With only PROGRESS_CLICK_CONTROL (32), double and continuous clicks are on and triple
        // clicks off.
        mMediaGestureDetector.setDoubleClickSupported((mSupportedGestures & GESTURE_DOUBLE_CLICK_PAUSE) != 0 ||
                (mSupportedGestures & GESTURE_PROGRESS_CLICK_CONTROL) != 0);
        mMediaGestureDetector.setThriceClickSupported((mSupportedGestures & GESTURE_DOUBLE_CLICK_PAUSE) != 0 &&
                (mSupportedGestures & GESTURE_PROGRESS_CLICK_CONTROL) != 0);
        mMediaGestureDetector.setContinuousClickSupported((mSupportedGestures & GESTURE_PROGRESS_CLICK_CONTROL) != 0);
        mMediaGestureDetector.setPinchSupported((mSupportedGestures & GESTURE_PINCH_FULL_SCREEN) != 0
                || (mSupportedGestures & GESTURE_PINCH_ZOOM_IN_OUT_VIDEO) != 0);
        mMediaGestureDetector.setScrollHorizontallySupported((mSupportedGestures & GESTURE_SCROLL_HORIZONTAL_SEEK) != 0);
        mMediaGestureDetector.setScrollVerticallySupported((mSupportedGestures & GESTURE_SCROLL_VERTICAL_VOLUME) != 0
                || (mSupportedGestures & GESTURE_SCROLL_VERTICAL_BRIGHTNESS) != 0);
    }

    public void addSupportedGestures(int gestures)
    {
        // Example: supported 1, adding 32 gives 33 and rebuilds the detector switches.
        setSupportedGestures(mSupportedGestures | gestures);
    }

    public void removeSupportedGestures(int gestures)
    {
        // Example: supported 33, removing 1 gives 33 & ~1 = 32.
        setSupportedGestures(mSupportedGestures & ~gestures);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        mProgressControlViewLeft = (NLProgressControlView) findViewById(R.id.m_progress_control_view_left);
        if (mProgressControlViewLeft != null)
        {
            // The left panel rewinds: when its continuous clicking ends, the reported duration is
            // scaled by 1000 and subtracted from the current position.
            mProgressControlViewLeft.addOnFinishContinuousClickListener((duration) ->
            {
                if (mVideoController != null)
                {
                    NLVideoView video = mVideoController.getVideoView();

                    if (video != null)
                    {
                        // Example: position 60000 and duration 10 seek to 60000 - 10000 = 50000.
                        video.seek(mVideoController.getCurrentPosition() - duration * 1000L);
                    }
                }
            });
        }

        mProgressControlViewRight = (NLProgressControlView) findViewById(R.id.m_progress_control_view_right);
        if (mProgressControlViewRight != null)
        {
            mProgressControlViewRight.addOnFinishContinuousClickListener((duration) ->
            {
                if (mVideoController != null)
                {
                    NLVideoView video = mVideoController.getVideoView();

                    if (video != null)
                    {
                        // The right panel mirrors the left one and seeks forward by the same
                        // scaled amount.
                        video.seek(mVideoController.getCurrentPosition() + duration * 1000L);
                    }
                }
            });
        }
    }

    @Override
    public void onAddedToController(NLVideoController controller)
    {
        mVideoController = controller;
    }

    @Override
    public void onRemovedFromController(NLVideoController controller)
    {
        mVideoController = null;
    }

    @Override
    public void onControllerSetVideoView(NLVideoView videoView)
    {
    }

    public void setOnMediaGestureListener(MediaGestureDetector.OnMediaGestureListener l)
    {
        mExternalGestureListener = l;
    }

    @Override
    public void setRequestedEnabled(boolean enabled)
    {
        // Only changes whether touches reach the detector; the supported gesture flags stay as
        // they are.
        mEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (mEnabled)
        {
            // The touch is consumed if the detector used it, otherwise FrameLayout handling
            // decides.
            return mMediaGestureDetector.onTouchEvent(this, event) || super.onTouchEvent(event);
        }
        else
        {
            return super.onTouchEvent(event);
        }
    }

    public int getSupportedGestures()
    {
        return mSupportedGestures;
    }

    private boolean isSupportDoubleClickPause()
    {
        return (mSupportedGestures & GESTURE_DOUBLE_CLICK_PAUSE) != 0;
    }

    private boolean isSupportProgressClickControl()
    {
        return (mSupportedGestures & GESTURE_PROGRESS_CLICK_CONTROL) != 0;
    }

    /**
     * Picks the panel by which half of this layout was touched and starts its clicking; returns
     * true only when the controller and that panel exist.
     */
    public boolean showProgressControl(MotionEvent event)
    {
        if (mVideoController != null)
        {
            if (inLeftSide(event))
            {
                if(mProgressControlViewLeft != null)
                {
                    mProgressControlViewLeft.startClicking();
                    return true;
                }
            }
            else
            {
                if(mProgressControlViewRight != null)
                {
                    MotionEvent moveEvent = MotionEvent.obtain(event);
                    moveEvent.setLocation(event.getX() - mProgressControlViewRight.getLeft(), event.getY());
                    mProgressControlViewRight.startClicking();
                    moveEvent.recycle();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Forwards a further tap to the panel on the touched half; the left panel gets the event as
     * is.
     */
    public boolean continueClickProgressControl(MotionEvent event)
    {
        if(mVideoController != null)
        {
            if(inLeftSide(event))
            {
                if(mProgressControlViewLeft != null)
                {
                    mProgressControlViewLeft.onContinueClicking(event);
                    return true;
                }
            }
            else
            {
                if(mProgressControlViewRight != null)
                {
                    // A copy is shifted by the right panel's left edge so the panel sees its own
                    // coordinates, and the caller's event stays unchanged; with the panel's left
                    // at 500, a touch at x 800 arrives as 300. The copy is recycled after use.
                    MotionEvent moveEvent = MotionEvent.obtain(event);
                    moveEvent.setLocation(event.getX() - mProgressControlViewRight.getLeft(), event.getY());
                    mProgressControlViewRight.onContinueClicking(moveEvent);
                    moveEvent.recycle();
                    return true;
                }
            }
        }
        return false;
    }

    private boolean inLeftSide(MotionEvent event)
    {
        // Float division: on a 1080 wide layout, x 400 gives 0.37 and counts as left. With zero
        // width the result is Infinity or NaN, both fail the test, and the touch counts as right.
        final float relativePos = event.getX() / getWidth();
        return relativePos < 0.5f;
    }

    // gesture control impl

    private float mPinchDivider = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
            getContext().getResources().getDisplayMetrics());

    private NLGesturePopupLayout mGestureVolumePopWindow, mGestureBrightnessPopWindow, mGestureFastSeekPopWindow;

    /**
     * Bridges detector callbacks to player actions; one ScrollHelper is shared by horizontal and
     * vertical scrolls and is reset when either one finishes.
     */
    private final MediaGestureDetector.OnMediaGestureListener mOnMediaGestureListener = new MediaGestureDetector.OnMediaGestureListener()
    {
        private static final float FACTOR_SCROLL_VOLUME = 1.0f;
        private static final float FACTOR_SCROLL_BRIGHTNESS = 1.0f;
        private static final float FACTOR_SCROLL_SEEK = 0.1f; // 跨度上限为1/10
        private static final float FACTOR_SCROLL_SEEK_LIVE = 0.5f; // 跨度上限为1/2

        // Scale size 1 is the unzoomed size; the offset lets a pinch overshoot each bound by 0.01.
        private static final float MIN_SCALE_SIZE = 1f;
        private static final float MAX_MIN_SCALE_SIZE_OFFSET = 0.01f;

        private final MediaGestureDetector.ScrollHelper mScrollHelper = new MediaGestureDetector.ScrollHelper();

        // Both stay null between pinches; the first onPinch of a gesture fills them and
        // onPinchFinished clears them.
        private Float mInitScaleSize;
        private Float mMaxScaleSize;

        @Override
        public boolean onThriceClick(MotionEvent e)
        {
            boolean handled = false;

            if(mExternalGestureListener != null)
            {
                handled =  mExternalGestureListener.onThriceClick(e);
            }

            // The tap panel opens only once the player is prepared and the flag is set; otherwise
            // the external result is returned.
            if(!handled && mVideoController != null && MediaStateUtil.isPrepared(mVideoController.getVideoViewState()))
            {
                if(isSupportProgressClickControl())
                {
                   return showProgressControl(e);
                }
            }
            return handled;
        }

        @Override
        public boolean onContinuousClick(MotionEvent e)
        {
            boolean handled = false;

            if(mExternalGestureListener != null)
            {
                handled =  mExternalGestureListener.onContinuousClick(e);
            }

            // Later taps of the same burst go to continueClickProgressControl under the same
            // conditions as the opening tap.
            if(!handled && mVideoController != null && MediaStateUtil.isPrepared(mVideoController.getVideoViewState()))
            {
                if(isSupportProgressClickControl())
                {
                    return continueClickProgressControl(e);
                }
            }
            return handled;
        }

        @Override
        public boolean onClick(MotionEvent e)
        {
            boolean handled = false;

            if (mExternalGestureListener != null)
            {
                handled = mExternalGestureListener.onClick(e);
            }

            // Always reports the tap as consumed, whether or not the external listener took it and
            // even with no controller.
            if (!handled)
            {
                if (mVideoController != null)
                {
                    if (mVideoController.isShowingControlBar())
                    {
                        mVideoController.hideControlBar();
                    }
                    else
                    {
                        mVideoController.showControlBar();
                    }
                }
                return true;
            }

            return true;
        }

        @Override
        public boolean onDoubleClick(MotionEvent e)
        {
            boolean handled = false;

            if (mExternalGestureListener != null)
            {
                handled = mExternalGestureListener.onDoubleClick(e);
            }

            // If double-click pause is enabled, a double click toggles playback. Otherwise, when
            // progress click control is enabled, the double click opens the progress control.
            if (!handled)
            {
                if (mVideoController != null && MediaStateUtil.isPrepared(mVideoController.getVideoViewState()))
                {
                    if (isSupportDoubleClickPause())
                    {
                        // Pause takes priority over the tap panel, and the control bar is shown so
                        // the new play state is visible.
                        mVideoController.togglePlayPause();
                        mVideoController.showControlBar();
                        return true;
                    }
                    if (isSupportProgressClickControl())
                    {
                        return showProgressControl(e);
                    }
                }
            }

            return handled;
        }

        @Override
        public boolean onPinch(double firstSpan, double currentSpan)
        {
            // A true result from the external listener skips both zoom and full screen handling.
            boolean handled = mExternalGestureListener != null && mExternalGestureListener.onPinch(firstSpan, currentSpan);
            if (!handled)
            {
                NLVideoView video = mVideoController == null ? null : mVideoController.getVideoView();
                if ((mSupportedGestures & GESTURE_PINCH_ZOOM_IN_OUT_VIDEO) != 0
                        && video != null && (video.isScaleTypeAlwaysEnabled() || video.isFullScreen()))
                {
                    // Runs once per pinch, so the start size and upper bound stay fixed while
                    // fingers move.
                    if (mInitScaleSize == null)
                    {
                        mMaxScaleSize = getMaxScaleSize(video);
                        // scale type 1 starts the pinch from the cropped (maximum) size
                        mInitScaleSize = video.getScaleType() == IVideoView.SCALE_TYPE_CENTER_CROP
                                ? mMaxScaleSize : MIN_SCALE_SIZE;
                    }

                    // mPinchDivider is 200dp in pixels, so 200dp of added finger span raises the
                    // scale by 1.0; at density 3 a 300 px spread adds 0.5.
                    final double offset = (currentSpan - firstSpan) / mPinchDivider;
                    final float currentScaleSize = (float) (mInitScaleSize + offset);
                    // Clamped to [0.99, max + 0.01]: with max 1.78, starting from fit at 1.0 and
                    // offset 0.5, the size becomes 1.5; with offset 1.0 it is held at 1.79.
                    video.setScaleSize(Math.min(mMaxScaleSize + MAX_MIN_SCALE_SIZE_OFFSET, Math.max(currentScaleSize, MIN_SCALE_SIZE
                            - MAX_MIN_SCALE_SIZE_OFFSET)));
                    handled = true;
                }
                else if ((mSupportedGestures & GESTURE_PINCH_FULL_SCREEN) != 0)
                {
                    // Full screen switching only consumes the moving pinch; the switch itself
                    // happens in onPinchFinished.
                    handled = true;
                }
            }
            return handled;
        }

        // Returns the factor that makes a fit-center picture fill the view, comparing aspect
        // ratios by cross-multiplying instead of dividing; with no surface or any zero dimension
        // it returns 1.
        protected float getMaxScaleSize(NLVideoView video)
        {
            final NLVideoSurfaceView surfaceView = video.getSurfaceView();
            if (surfaceView != null)
            {
                final int vWidth = surfaceView.getVideoWidth();
                final int vHeight = surfaceView.getVideoHeight();
                final int width = video.getWidth();
                final int height = video.getHeight();

                if (vHeight != 0 && vWidth != 0 && width != 0 && height != 0)
                {
                    final int a = vWidth * height;
                    final int b = width * vHeight;

                    // Example: video 1920x1080 in a 1000x1000 view gives a = 1920000 and b =
                    // 1080000, so the result is a / b, about 1.78; the larger term always goes on
                    // top, so the result is at least 1.
                    return a < b ? (float) b / a : (float) a / b;
                }
            }

            return MIN_SCALE_SIZE;
        }

        @Override
        public boolean onPinchFinished(boolean scaleUpOrDown)
        {
            // When the external listener handles the end of the pinch, the method returns at once.
            boolean handled = mExternalGestureListener != null && mExternalGestureListener.onPinchFinished(scaleUpOrDown);
            if (handled)
            {
                return true;
            }

            NLVideoView video = mVideoController == null ? null : mVideoController.getVideoView();

            if (video == null)
            {
                return false;
            }

            if ((mSupportedGestures & GESTURE_PINCH_FULL_SCREEN) != 0)
            {
                // Pinching out enters full screen and pinching in leaves it, before the zoom check
                // below reads isFullScreen.
                video.setFullScreen(scaleUpOrDown);
            }

            if ((mSupportedGestures & GESTURE_PINCH_ZOOM_IN_OUT_VIDEO) != 0
                    && (video.isScaleTypeAlwaysEnabled() || video.isFullScreen()))
            {
                final Float currentScaleSize = video.getScaleSize();

                if (currentScaleSize != null && mMaxScaleSize != null)
                {
                    // The manual scale is cleared and replaced by whichever scale type is nearer:
                    // with max 1.78 the midpoint is 1.39, so a final size of 1.5 snaps to center
                    // crop and 1.2 to fit center.
                    video.setScaleSize(null);

                    // snap to the nearer of the two scale types
                    if (currentScaleSize > (mMaxScaleSize + MIN_SCALE_SIZE) / 2f)
                    {
                        video.setScaleType(IVideoView.SCALE_TYPE_CENTER_CROP);
                    }
                    else
                    {
                        video.setScaleType(IVideoView.SCALE_TYPE_FIT_CENTER);
                    }
                    mVideoController.refreshComponents();
                }
            }

            // Cleared on every path past the null video check so the next pinch computes fresh
            // bounds.
            mInitScaleSize = null;
            mMaxScaleSize = null;

            return true;
        }

        @Override
        public void onScrollHorizontally(int touchArea, int start, int movement)
        {
            // The external listener is only notified; the built-in seek handling still runs.
            if (mExternalGestureListener != null)
            {
                mExternalGestureListener.onScrollHorizontally(touchArea, start, movement);
            }
            if (mVideoController != null && MediaStateUtil.isPrepared(mVideoController.getVideoViewState()))
            {
                final int viewWidth = mVideoController.getWidth();
                if (viewWidth <= 0)
                {
                    return;
                }

                // The controller may use the drag to move zoomed video content, in which case no
                // seek happens.
                if (mVideoController.scrollVideoContentHorizontally(touchArea, start, movement))
                {
                    return;
                }

                final Pair<Long, Long> range = mVideoController.getSeekRange();
                final float startPercent = mVideoController.getSeekState().percent;
                final float factor = mVideoController.isLive() ? FACTOR_SCROLL_SEEK_LIVE : FACTOR_SCROLL_SEEK;
                // Movement is a fraction of the width times the factor: on a 1000 px width, a 500
                // px drag moves 0.05 of the range, or 0.25 for live streams.
                final float offset = factor * movement / viewWidth;

                // Measured from the start of the seek range when one exists, so the popup can show
                // the start point relative to it.
                final long startPosition = mVideoController.getCurrentPosition() - (range == null ? 0L : range.first);

                mScrollHelper.scroll(start, startPercent, offset);
                // The helper's percent, which starts from the seek state's percent, is turned into
                // a target position by multiplying by the duration.
                final long targetSeekPosition = (long) (mScrollHelper.getScrollPercent() * mVideoController.getDuration());

                mGestureFastSeekPopWindow.notifyUiChanged(mVideoController, targetSeekPosition, startPosition, mVideoController.isLive());
                mVideoController.getSeekStateHelper().onSeekEvent(NLVideoControllerGestureLayout.this, ISeekStateSupport.SEEK_EVENT_MOVE,
                        mScrollHelper.getScrollPercent());
            }
        }

        @Override
        public void onFinishScrollHorizontally(int state)
        {
            if (mExternalGestureListener != null)
            {
                mExternalGestureListener.onFinishScrollHorizontally(state);
            }
            // Only a scroll that actually started sends the UP event, so seek consumers get MOVE
            // events followed by one UP.
            if (mScrollHelper.isStarted())
            {
                mVideoController.getSeekStateHelper().onSeekEvent(NLVideoControllerGestureLayout.this, ISeekStateSupport.SEEK_EVENT_UP,
                        mScrollHelper.getScrollPercent());
            }

            // Reset happens even without a started scroll so the next gesture starts from a fresh
            // base.
            mScrollHelper.reset();

            mGestureFastSeekPopWindow.dismissPopup();
        }

        @Override
        public void onScrollVertically(int touchArea, int start, int movement)
        {
            if (mExternalGestureListener != null)
            {
                mExternalGestureListener.onScrollVertically(touchArea, start, movement);
            }

            if (mVideoController == null)
            {
                return;
            }

            final int viewHeight = mVideoController.getHeight();
            if (viewHeight <= 0)
            {
                return;
            }

            final boolean volumeSupported = (mSupportedGestures & GESTURE_SCROLL_VERTICAL_VOLUME) != 0;
            final boolean brightnessSupported = (mSupportedGestures & GESTURE_SCROLL_VERTICAL_BRIGHTNESS) != 0;
            // with both enabled, the touch area decides between volume and brightness
            if (brightnessSupported && (!volumeSupported || touchArea != MediaGestureDetector.TOUCH_AREA_LEFT))
            {
                // With both flags set, a left touch area adjusts volume, a right one brightness,
                // and any other area does nothing; with only brightness set, every area adjusts
                // brightness.
                if (!volumeSupported || touchArea == MediaGestureDetector.TOUCH_AREA_RIGHT)
                {
                    MediaBrightnessManager brightnessManager = MediaBrightnessManager.getInstance();
                    final float startVolumePercent = brightnessManager.getBrightnessPercent();

                    // Movement and start are negated so an upward drag raises the value: on a 1000
                    // px height, a movement of -250 adds 0.25.
                    final float offset = -movement * FACTOR_SCROLL_BRIGHTNESS / viewHeight;
                    mScrollHelper.scroll(-start, startVolumePercent, offset);
                    brightnessManager.setBrightness(mVideoController.getContext(), mScrollHelper.getScrollPercent());
                    mGestureBrightnessPopWindow.notifyUiChanged(mVideoController, mScrollHelper.getScrollPercent());
                }
            }
            else
            {
                MediaVolumeManager volumeManager = MediaVolumeManager.getInstance();
                final float startVolumePercent = volumeManager.getVolumePercent();

                final float offset = -movement * FACTOR_SCROLL_VOLUME / viewHeight;
                mScrollHelper.scroll(-start, startVolumePercent, offset);
                volumeManager.setVolumePercent(mScrollHelper.getScrollPercent(), false);
                mGestureVolumePopWindow.notifyUiChanged(mVideoController, mScrollHelper.getScrollPercent());
            }
        }

        @Override
        public void onFinishScrollVertically(int state)
        {
            if (mExternalGestureListener != null)
            {
                mExternalGestureListener.onFinishScrollVertically(state);
            }

            // Both popups are dismissed because either one may be showing, depending on which
            // branch the scroll took.
            mScrollHelper.reset();

            mGestureVolumePopWindow.dismissPopup();
            mGestureBrightnessPopWindow.dismissPopup();
        }
    };

    private MediaGestureDetector mMediaGestureDetector;
}
