/*
 * Lets a view be dragged by touch within an optional bounding rectangle, and reports each new
 * position to one listener. onTouchEvent follows a gesture from DOWN through MOVE to UP, CANCEL or
 * OUTSIDE. A drag starts only after the finger passes the system touch slop, and from then on move
 * shifts the view's translation, clamped by getActualMovedX/Y. setLocationInParent places the view
 * at an absolute position, clamped by getActualX/Y. A listener must be set before any position
 * change, because resetLocation, setLocationInParent and move call it without a null check.
 */
package com.garlavo.media.core.multivideo.helper;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ViewMovementHelper {

    private View mView;
    private Rect mMovableRect;
    /**
     * Views start movable; setMovable(false) switches dragging off.
     */
    private boolean mIsMovable = true;

    private boolean mConsumingTouchEvent = false;
    /**
     * mInitX/Y hold the raw screen point of DOWN; mLastMotionX/Y hold the raw point of the last
     * applied drag step.
     */
    private float mInitX = 0, mInitY = 0, mLastMotionX, mLastMotionY;
    private boolean mIsBeingDragged;

    private OnLocationChangedListener mOnLocationChangedListener;

    public ViewMovementHelper(View view) {
        mView = view;
    }

    /**
     * With adjustLocation true the rectangle is stored but the current position is reapplied
     * unclamped, so the listener is just told the current position.
     */
    public void setMovableRect(Rect rect, boolean adjustLocation) {
        mMovableRect = rect;
        setLocationInParent(mView.getX(), mView.getY(), adjustLocation);
    }

    /**
     * Reset touch event, ignore current touch event.
     */
    public void resetTouchEvent() {
        // With mConsumingTouchEvent false, the remaining MOVE and UP events of the gesture are
        // ignored until the next DOWN.
        mInitX = 0;
        mInitY = 0;
        mConsumingTouchEvent = false;
        mLastMotionX = 0;
        mLastMotionY = 0;
        mIsBeingDragged = false;
    }

    public void resetLocation() {
        // Clearing only the translation returns the view to its layout position, which the
        // listener then receives.
        mView.setTranslationX(0);
        mView.setTranslationY(0);
        mOnLocationChangedListener.onLocationChanged(mView.getX(), mView.getY());
    }

    /**
     * Use x and y in parent
     *
     * @param x x
     * @param y y
     */
    public void setLocationInParent(float x, float y, boolean adjustLocation) {
        // Clamping needs a rectangle, a movable view and adjustLocation false; otherwise x and y
        // are applied as given.
        if (mMovableRect != null && isMovable() && !adjustLocation) {
            int width, height;
            ViewGroup.LayoutParams lp = mView.getLayoutParams();

            // MATCH_PARENT and WRAP_CONTENT have no pixel size in the params, so the measured size
            // is used instead.
            if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT
                    || lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                width = mView.getWidth();
            } else {
                width = lp.width;
            }

            if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT
                    || lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                height = mView.getHeight();
            } else {
                height = lp.height;
            }

            // Example: rect left 0 and right 1080, width 400, x 900; 900 + 400 exceeds 1080, so x
            // becomes 680.
            mView.setX(getActualX(mMovableRect, x, width));
            mView.setY(getActualY(mMovableRect, y, height));
        } else {
            mView.setX(x);
            mView.setY(y);
        }
        mOnLocationChangedListener.onLocationChanged(mView.getX(), mView.getY());
    }

    public boolean isMovable() {
        return mIsMovable;
    }

    public void setMovable(boolean movable) {
        mIsMovable = movable;
        // Disabling also drops any gesture in progress and snaps the view back to its layout
        // position.
        if (!movable) {
            resetTouchEvent();
            resetLocation();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Returns false without reading the event, so nothing is consumed while the view is not
        // movable.
        if (!isMovable()) return false;

        boolean consumed = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN event is always reported consumed and arms the MOVE handling.
                mConsumingTouchEvent = true;
                mInitX = event.getRawX();
                mInitY = event.getRawY();
                consumed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mConsumingTouchEvent) {
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    int offsetX, offsetY;
                    // Before a drag starts, the offset is measured from the DOWN point. Example: 6
                    // right and 8 down give distance 10, so the drag starts only if the touch slop
                    // is below 10. The first applied step then carries the whole offset from DOWN,
                    // keeping the view under the finger.
                    if (!mIsBeingDragged) {
                        offsetX = (int) (rawX - mInitX);
                        offsetY = (int) (rawY - mInitY);
                        ViewConfiguration configuration = ViewConfiguration.get(mView.getContext());
                        double distance = Math.sqrt(offsetX * offsetX + offsetY * offsetY);
                        if (distance > configuration.getScaledTouchSlop()) {
                            mIsBeingDragged = true;
                        }
                    } else {
                        // Once dragging, each step is relative to the previous applied MOVE; the
                        // int cast drops fractions, e.g. 2.7 becomes 2.
                        offsetX = (int) (rawX - mLastMotionX);
                        offsetY = (int) (rawY - mLastMotionY);
                    }
                    if (mIsBeingDragged) {
                        mLastMotionX = rawX;
                        mLastMotionY = rawY;
                        move(offsetX, offsetY);
                    }
                    // MOVE is reported consumed even while still inside the slop.
                    consumed = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // UP is reported consumed only after a real drag, so a tap without movement
                // returns false.
                if (mConsumingTouchEvent) {
                    mInitX = 0;
                    mInitY = 0;
                    mConsumingTouchEvent = false;
                    if (mIsBeingDragged) {
                        mLastMotionX = 0;
                        mLastMotionY = 0;
                        mIsBeingDragged = false;
                        consumed = true;
                    }
                }
                break;
            default:
                break;

        }
        return consumed;
    }

    private void move(float offsetX, float offsetY) {
        // Without a rectangle, touch dragging never moves the view.
        if (mMovableRect == null) return;
        // correct dx
        offsetX = getActualMovedX(mMovableRect, offsetX, mView.getWidth());
        // correct dy
        offsetY = getActualMovedY(mMovableRect, offsetY, mView.getHeight());

        // The offsets add to the translation, so the view keeps its layout position and only the
        // translation changes.
        mView.setTranslationX(mView.getTranslationX() + offsetX);
        mView.setTranslationY(mView.getTranslationY() + offsetY);
        mOnLocationChangedListener.onLocationChanged(mView.getX(), mView.getY());
    }

    /**
     * The bounds are compared with the translation, not with x. Example: translation 100, offset
     * -150, rect.left 0; the new value -50 is below 0, so the offset becomes -100 and the
     * translation ends at 0.
     */
    private float getActualMovedX(Rect rect, float offsetX, int width) {
        float oldX = mView.getTranslationX();
        float newX = oldX + offsetX;
        if (newX < rect.left) {
            offsetX = rect.left - oldX;
        } else if (newX > rect.right - width) {
            offsetX = (rect.right - width) - oldX;
        }
        return offsetX;
    }

    private float getActualMovedY(Rect rect, float offsetY, int height) {
        float oldY = mView.getTranslationY();
        float newY = oldY + offsetY;
        if (newY < rect.top) {
            offsetY = rect.top - oldY;
        } else if (newY > rect.bottom - height) {
            offsetY = (rect.bottom - height) - oldY;
        }
        return offsetY;
    }

    /**
     * Unlike getActualMovedX, this compares the absolute x and right edge with the rectangle.
     */
    private float getActualX(Rect rect, float x, int width) {
        if (x < rect.left) {
            return rect.left;
        } else if (x + width > rect.right) {
            return rect.right - width;
        }
        return x;
    }

    private float getActualY(Rect rect, float y, int height) {
        if (y < rect.top) {
            return rect.top;
        } else if (y + height > rect.bottom) {
            return rect.bottom - height;
        }
        return y;
    }

    public void setOnLocationChangedListener(OnLocationChangedListener listener) {
        mOnLocationChangedListener = listener;
    }

    public interface OnLocationChangedListener {

        void onLocationChanged(float x, float y);
    }
}
