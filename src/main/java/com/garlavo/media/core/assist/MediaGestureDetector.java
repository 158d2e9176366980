/*
 * Turns raw touch events on a player view into clicks, pinches and horizontal or vertical scrolls,
 * and reports them to an OnMediaGestureListener. Each event first passes through handleTouchEvent,
 * which runs the pinch state machine and reports the end of a scroll. Unless a pinch consumed the
 * event, it then goes to a MultiClickGestureDetector whose inner callback handles taps and starts
 * scrolls. Both paths share mState (idle, pending pinch, pinching, or scrolling along one axis)
 * and the view size refreshed on every event. The file also provides a no-op listener, a fan-out
 * listener list, and ScrollHelper, which maps accumulated scroll offsets onto a 0–1 value.
 */
package com.garlavo.media.core.assist;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 播放页面手势
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class MediaGestureDetector {

    public static final float DEFAULT_SCROLL_BORDER = 20f;
    // Divisor that turns the usable width into side zones; see setSideGestureDistance.
    public static final int DEFAULT_SIDE_GESTURE_DISTANCE = 2;

    public static final int TOUCH_AREA_UNKNOWN = 0;
    public static final int TOUCH_AREA_LEFT = 1;
    public static final int TOUCH_AREA_MIDDLE = 2;
    public static final int TOUCH_AREA_RIGHT = 3;

    private static final int STATE_IDLE = 0;
    private static final int STATE_PINCHING = 1;
    private static final int STATE_SCROLLING_HORIZONTALLY = 2;
    private static final int STATE_SCROLLING_VERTICALLY = 3;
    private static final int STATE_PENDING_PINCH = 4;

    private final float mDensity;

    private OnMediaGestureListener mListener;
    private final MultiClickGestureDetector mGestureDetector;

    private float mScrollBorder;
    private float mSideGestureDistance;
    private boolean mDoubleClickSupported;
    private boolean mThriceClickSupported;
    private boolean mContinuousClickSupported;
    private boolean mScrollHorizontallySupported;
    private boolean mScrollVerticallySupported;
    private int mWidth;
    private int mHeight;
    // Set on each down event and true only when the touch started inside the border inset. Scrolls
    // count only while it is true.
    private boolean mScrollDown;
    // Offset in pixels from where the current scroll started. It is kept after the gesture ends
    // and overwritten by the next scroll.
    private int mScrollOffset;
    private boolean mPinchSupported;
    // Distance between the first two pointers when the second finger went down. Pinch progress and
    // the zoom direction are measured against it.
    private double mInitPinchDistance;
    // System touch slop in pixels. The pinch distance must change by more than this before a
    // pending pinch becomes a real pinch.
    private float mPinchSlop;

    // Moves IDLE→PENDING_PINCH→PINCHING or IDLE→SCROLLING_*, and every UP or CANCEL returns it to
    // IDLE.
    private int mState;

    public MediaGestureDetector(Context context) {
        this(context, null);
    }

    public MediaGestureDetector(Context context, OnMediaGestureListener listener) {
        mPinchSupported = true;
        mDoubleClickSupported = false;
        mThriceClickSupported = false;
        mContinuousClickSupported = false;
        mScrollHorizontallySupported = true;
        mScrollVerticallySupported = true;

        mState = STATE_IDLE;

        mGestureDetector = new MultiClickGestureDetector(context, mOnGestureListener);
        // Long press is disabled, so a held finger can only turn into a scroll or a pinch.
        mGestureDetector.setIsLongpressEnabled(false);
        mDensity = context.getResources().getDisplayMetrics().density;
        setOnGestureListener(listener);
        setScrollBorderDp(DEFAULT_SCROLL_BORDER);
        setSideGestureDistance(DEFAULT_SIDE_GESTURE_DISTANCE);
        // Pinch slop is read from the same ViewConfiguration touch slop that the platform uses for
        // drags.
        mPinchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnGestureListener(OnMediaGestureListener listener) {
        mListener = listener;
    }

    public void setScrollBorderDp(float scrollBorderDp) {
        // Converts dp to px with the screen density; 20 dp at density 3.0 gives a 60 px border.
        setScrollBorderPx(scrollBorderDp * mDensity);
    }

    public void setScrollBorderPx(float scrollBorderPx) {
        mScrollBorder = scrollBorderPx;
    }

    public void setSideGestureDistance(int sideGestureDistance) {
        // Stores the reciprocal, so the default 2 becomes 0.5 and each side zone spans half the
        // width inside the border.
        mSideGestureDistance = 1.0f / sideGestureDistance;
    }

    public void setPinchSupported(boolean pinchSupported) {
        mPinchSupported = pinchSupported;
    }

    public void setDoubleClickSupported(boolean doubleClickSupported) {
        mDoubleClickSupported = doubleClickSupported;
    }

    public void setThriceClickSupported(boolean thriceClickSupported) {
        mThriceClickSupported = thriceClickSupported;
        // Also passes the flag to the multi-click detector, which double-click support does not
        // do.
        mGestureDetector.setThriceClickEnabled(thriceClickSupported);
    }

    public void setContinuousClickSupported(boolean continuousClickSupported) {
        mContinuousClickSupported = continuousClickSupported;
        mGestureDetector.setContinuousClickEnabled(continuousClickSupported);
    }

    public void setScrollHorizontallySupported(boolean horizontallySupported) {
        mScrollHorizontallySupported = horizontallySupported;
    }

    public void setScrollVerticallySupported(boolean verticallySupported) {
        mScrollVerticallySupported = verticallySupported;
    }

    // If handleTouchEvent consumed the event (an ongoing pinch that the listener accepted), the
    // multi-click detector never sees it and this returns false. Otherwise the detector's result
    // is returned.
    public boolean onTouchEvent(View view, MotionEvent event) {
        updateSize(view);

        return !handleTouchEvent(event) && mGestureDetector.onTouchEvent(event);
    }

    // Same path as onTouchEvent; the view given here sets the size used for borders and touch
    // areas.
    public boolean onContainerTouchEvent(View view, MotionEvent event) {
        updateSize(view);

        return !handleTouchEvent(event) && mGestureDetector.onTouchEvent(event);
    }

    // Without a view the size is zero, so the border checks in onDown fail and no scroll can
    // start.
    private void updateSize(View view) {
        if (view == null) {
            mWidth = 0;
            mHeight = 0;
        } else {
            mWidth = view.getWidth();
            mHeight = view.getHeight();
        }
    }

    // Returns true only when a pinch move was accepted by the listener. Every other case returns
    // false so that the multi-click detector still gets the event.
    private boolean handleTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mScrollDown = false;
                if (mListener != null) {
                    switch (mState) {
                        case STATE_SCROLLING_HORIZONTALLY:
                            // The reported total is the offset from the last scroll move, because
                            // UP itself does not recompute it.
                            mListener.onFinishScrollHorizontally(mScrollOffset);
                            break;
                        case STATE_SCROLLING_VERTICALLY:
                            mListener.onFinishScrollVertically(mScrollOffset);
                            break;
                        default:
                    }
                }

                mState = STATE_IDLE;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting a third or later finger leaves the pinch state unchanged.
                if (event.getPointerCount() > 2) {
                    return false;
                }

                // Two fingers lifted before moving beyond the slop end quietly, with no pinch
                // callback.
                if (mState == STATE_PENDING_PINCH) {
                    mState = STATE_IDLE;
                    return false;
                }

                if (mState == STATE_PINCHING) {
                    mState = STATE_IDLE;

                    if (mListener != null) {
                        // On POINTER_UP the event still includes the lifting pointer, so the final
                        // distance can be measured. A larger distance than at the start means zoom
                        // in.
                        final double pinchAfter = computePinchDistance(event);
                        mListener.onPinchFinished(pinchAfter > mInitPinchDistance);
                    }
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch can only begin from IDLE, so a second finger during a scroll is ignored.
                if (mState == STATE_IDLE && mPinchSupported) {
                    mInitPinchDistance = computePinchDistance(event);
                    mState = STATE_PENDING_PINCH;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState == STATE_PENDING_PINCH) {
                    // Example: a start distance of 300 px with a slop of 24 px turns into a pinch
                    // once the distance passes 324 or drops below 276.
                    if (Math.abs(mInitPinchDistance - computePinchDistance(event)) > mPinchSlop) {
                        mState = STATE_PINCHING;
                    }
                }

                if (mState == STATE_PINCHING && mListener != null) {
                    final double pinchAfter = computePinchDistance(event);
                    if (mListener.onPinch(mInitPinchDistance, pinchAfter)) {
                        return true;
                    }
                }

                break;
            default:
                break;
        }
        return false;
    }

    private final MultiClickGestureDetector.SimpleMultiClickOnGestureListener mOnGestureListener = new MultiClickGestureDetector.SimpleMultiClickOnGestureListener() {

        // Position along the chosen axis of the event that started the scroll, taken from the
        // source event when the axis is decided.
        private float mStartScrollPosition;
        // Zone of the latest down event; it is passed unchanged with every scroll callback.
        private int mTouchArea = TOUCH_AREA_UNKNOWN;

        @Override
        public boolean onDown(MotionEvent e) {
            final float borderLeft = mScrollBorder;
            final float borderRight = mWidth - mScrollBorder;
            final float borderTop = mHeight - mScrollBorder;

            final float x = e.getX();
            final float y = e.getY();

            // The touch must fall within the inset on all four sides. For a 1080×1920 view with a
            // 60 px border, x must be in [60, 1020) and y in [60, 1860).
            mScrollDown = x >= borderLeft && x < borderRight && y >= borderLeft && y < borderTop;

            mTouchArea = computeTouchArea(e);

            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // With no multi-tap enabled, a click is reported right away on the first tap.
            // Otherwise onSingleTapConfirmed reports it, so a single tap is reported from only one
            // of these two methods.
            return !mDoubleClickSupported
                    && !mThriceClickSupported
                    && mListener != null
                    && mListener.onClick(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return (mDoubleClickSupported || mThriceClickSupported)
                    && mListener != null
                    && mListener.onClick(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // With triple clicks on, the double click is reported from onDoubleTapConfirmed
            // instead, so a double click comes from only one of these two methods.
            return mDoubleClickSupported
                    && !mThriceClickSupported
                    && mListener != null
                    && mListener.onDoubleClick(e);
        }

        @Override
        public boolean onDoubleTapConfirmed(MotionEvent e) {
            return mDoubleClickSupported
                    && mThriceClickSupported
                    && mListener != null
                    && mListener.onDoubleClick(e);
        }

        @Override
        public boolean onThriceTab(MotionEvent e) {
            return mThriceClickSupported
                    && mListener != null
                    && mListener.onThriceClick(e);
        }

        @Override
        public boolean onContinuousTab(MotionEvent e) {
            return mContinuousClickSupported
                    && mListener != null
                    && mListener.onContinuousClick(e);
        }

        @Override
        public boolean onScroll(MotionEvent sourceEvent, MotionEvent targeEvent, float distanceX, float distanceY) {
            // Scrolls from a down that landed in the border are never handled, so edge swipes stay
            // with other handlers.
            if (!mScrollDown) {
                return false;
            }

            if (mState == STATE_IDLE) {
                // The axis is chosen once, on the first scroll while idle, and a tie goes to
                // horizontal. If the chosen axis is disabled, the state stays IDLE and the next
                // scroll event decides again.
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    if (mScrollHorizontallySupported) {
                        mStartScrollPosition = sourceEvent.getX();
                        mState = STATE_SCROLLING_HORIZONTALLY;
                    }
                } else {
                    if (mScrollVerticallySupported) {
                        mStartScrollPosition = sourceEvent.getY();
                        mState = STATE_SCROLLING_VERTICALLY;
                    }
                }
            }

            switch (mState) {
                case STATE_SCROLLING_HORIZONTALLY:
                    mScrollOffset = computeScrollOffset(targeEvent.getX());
                    if (mListener != null) {
                        // The per-step delta is the negated distance truncated to int, while the
                        // total is measured from the start position.
                        mListener.onScrollHorizontally(mTouchArea, (int) -distanceX, mScrollOffset);
                    }
                    return true;
                case STATE_SCROLLING_VERTICALLY:
                    mScrollOffset = computeScrollOffset(targeEvent.getY());
                    if (mListener != null) {
                        mListener.onScrollVertically(mTouchArea, (int) -distanceY, mScrollOffset);
                    }
                    return true;
                default:
                    return false;
            }
        }

        private int computeScrollOffset(float currentPosition) {
            return (int) (currentPosition - mStartScrollPosition);
        }

        private int computeTouchArea(MotionEvent motionEvent) {
            final float x = motionEvent.getX();
            // Example with width 1080, border 60 and the default divisor 2: distance is (1080 −
            // 120) × 0.5 = 480. Left is 60–540, middle is only x = 540, and right is 540–1020.
            // Touches in the border are UNKNOWN.
            final float distance = (mWidth - mScrollBorder * 2) * mSideGestureDistance;

            if (x > mScrollBorder && x < mScrollBorder + distance) {
                return TOUCH_AREA_LEFT;
            } else if (x >= mScrollBorder + distance && x <= mWidth - mScrollBorder - distance) {
                return TOUCH_AREA_MIDDLE;
            } else if (x > mWidth - mScrollBorder - distance && x < mWidth - mScrollBorder) {
                return TOUCH_AREA_RIGHT;
            } else {
                return TOUCH_AREA_UNKNOWN;
            }
        }
    };

    public interface OnMediaGestureListener {
        boolean onClick(MotionEvent event);

        boolean onDoubleClick(MotionEvent event);

        boolean onThriceClick(MotionEvent event);

        boolean onContinuousClick(MotionEvent event);

        boolean onPinch(double pinchBefore, double pinchAfter);

        boolean onPinchFinished(boolean zoomIn);

        void onScrollHorizontally(int touchArea, int scrollPositionDelta, int totalScrollPositionDelta);

        void onFinishScrollHorizontally(int totalScrollPositionDelta);

        void onScrollVertically(int touchArea, int scrollPositionDelta, int totalScrollPositionDelta);

        void onFinishScrollVertically(int totalScrollPositionDelta);
    }

    // Every method does nothing or returns false, so nothing is consumed. Subclasses override only
    // the callbacks they need.
    public static class SimpleMediaGestureListener implements OnMediaGestureListener {

        @Override
        public boolean onClick(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onDoubleClick(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onThriceClick(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onContinuousClick(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onPinch(double pinchBefore, double pinchAfter) {
            return false;
        }

        @Override
        public boolean onPinchFinished(boolean zoomIn) { return false; }

        @Override
        public void onScrollHorizontally(int touchArea, int scrollPositionDelta, int totalScrollPositionDelta) {
        }

        @Override
        public void onFinishScrollHorizontally(int totalScrollPositionDelta) {
        }

        @Override
        public void onScrollVertically(int touchArea, int scrollPositionDelta, int totalScrollPositionDelta) {
        }

        @Override
        public void onFinishScrollVertically(int totalScrollPositionDelta) {
        }
    }

    // Sends each callback to all registered listeners, in the order they were added.
    public static class WrappedListMediaGestureListener implements OnMediaGestureListener {

        /**
         * The copy-on-write list lets a listener add or remove listeners during dispatch without
         * breaking the loop in progress.
         */
        private final List<OnMediaGestureListener> mWrapperListeners = new CopyOnWriteArrayList<>();

        public void add(OnMediaGestureListener listener) {
            // A listener already present (by equals) is not added again, so it never receives a
            // callback twice.
            if (!mWrapperListeners.contains(listener)) {
                mWrapperListeners.add(listener);
            }
        }

        public void remove(OnMediaGestureListener listener) {
            mWrapperListeners.remove(listener);
        }

        @Override
        public boolean onClick(MotionEvent event) {
            boolean result = false;
            for (OnMediaGestureListener listener : mWrapperListeners) {
                // The listener call comes before "|| result", so every listener runs even after
                // one has consumed the event. The result is true if any of them returned true.
                result = listener.onClick(event) || result;
            }
            return result;
        }

        @Override
        public boolean onDoubleClick(MotionEvent event) {
            boolean result = false;
            for (OnMediaGestureListener listener : mWrapperListeners) {
                result = listener.onDoubleClick(event) || result;
            }
            return result;
        }

        @Override
        public boolean onPinch(double pinchBefore, double pinchAfter) {
            boolean result = false;
            for (OnMediaGestureListener listener : mWrapperListeners) {
                result = listener.onPinch(pinchBefore, pinchAfter) || result;
            }
            return result;
        }

        @Override
        public boolean onPinchFinished(boolean zoomIn) {
            boolean result = false;
            for (OnMediaGestureListener listener : mWrapperListeners) {
                result = listener.onPinchFinished(zoomIn) || result;
            }
            return result;
        }

        @Override
        public void onScrollHorizontally(int touchArea, int scrollPositionDelta, int totalScrollPositionDelta) {
            for (OnMediaGestureListener listener : mWrapperListeners) {
                listener.onScrollHorizontally(touchArea, scrollPositionDelta, totalScrollPositionDelta);
            }
        }

        @Override
        public void onFinishScrollHorizontally(int totalScrollPositionDelta) {
            for (OnMediaGestureListener listener : mWrapperListeners) {
                listener.onFinishScrollHorizontally(totalScrollPositionDelta);
            }
        }

        @Override
        public void onScrollVertically(int touchArea, int scrollPositionDelta, int totalScrollPositionDelta) {
            for (OnMediaGestureListener listener : mWrapperListeners) {
                listener.onScrollVertically(touchArea, scrollPositionDelta, totalScrollPositionDelta);
            }
        }

        @Override
        public void onFinishScrollVertically(int totalScrollPositionDelta) {
            for (OnMediaGestureListener listener : mWrapperListeners) {
                listener.onFinishScrollVertically(totalScrollPositionDelta);
            }
        }

        @Override
        public boolean onThriceClick(MotionEvent event) {
            boolean result = false;
            for (OnMediaGestureListener listener : mWrapperListeners) {
                result = listener.onThriceClick(event) || result;
            }
            return result;
        }

        @Override
        public boolean onContinuousClick(MotionEvent event) {
            boolean result = false;
            for (OnMediaGestureListener listener : mWrapperListeners) {
                result = listener.onContinuousClick(event) || result;
            }
            return result;
        }
    }

    // Maps scroll offsets onto a value in [0, 1], such as a volume or brightness fraction,
    // anchored at the value when scrolling started.
    public static final class ScrollHelper {

        private float mCurrentTotalOffset;
        private boolean mStarted;
        private float mStartTotalOffset;
        private float mStartValue;

        public void scroll(int direction, float currentValue, float currentTotalOffset) {
            mCurrentTotalOffset = currentTotalOffset;

            // restart from the current value when not started yet or when pushing past either end
            if (!mStarted || direction < 0 && currentValue <= 0f ||
                    direction > 0 && currentValue >= 1f) {
                mStarted = true;
                mStartTotalOffset = currentTotalOffset;
                mStartValue = currentValue;
            }
        }

        public float getScrollPercent() {
            // Example: starting at value 0.5 with anchor offset 0.0, a current offset of 0.2 gives
            // 0.7. An offset of −0.6 gives −0.1, which fix turns into 0.
            return fix(mStartValue + mCurrentTotalOffset - mStartTotalOffset);
        }

        public boolean isStarted() {
            return mStarted;
        }

        /**
         * Only clears the started flag, so the next scroll anchors again at the value passed to
         * it.
         */
        public void reset() {
            mStarted = false;
        }

        private static float fix(float volumePercent) {
            // Snaps values within 0.001 of either end to exactly 0 or 1.
            if (volumePercent < 0.001f) {
                return 0f;
            } else if (volumePercent > 0.999f) {
                return 1f;
            }
            return volumePercent;
        }
    }

    private static double computePinchDistance(MotionEvent event) {
        // Uses pointer indices 0 and 1 and returns −1 when fewer than two pointers are present.
        return event.getPointerCount() >= 2 ? computePinchDistance(event.getX(0) - event.getX(1),
                event.getY(0) - event.getY(1)) : -1;
    }

    private static double computePinchDistance(float x, float y) {
        return Math.sqrt(x * x + y * y);
    }
}
