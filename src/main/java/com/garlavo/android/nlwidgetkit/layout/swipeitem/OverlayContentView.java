/*
 * Makes a FrameLayout follow horizontal drags by moving its translationX between 0, closed, and
 * minus mScrollThreshold, open, uncovering whatever sits behind it on the right.
 * dispatchTouchEvent handles each gesture: down stores the start, each move shifts the translation
 * by the raw x delta within those limits, and up chooses open or close from fling speed or drag
 * distance before animating through smoothScrollTo. touchActionCancel ends a gesture by freeing
 * the VelocityTracker and letting parents intercept again. mScrollThreshold is 0 until
 * setScrollThreshold is called, so the view cannot move before then.
 */
package com.garlavo.android.nlwidgetkit.layout.swipeitem;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * 访问类型：PUBLIC
 * 功能描述：实现兼容水平方向滑动显示隐藏组件的滑动容器控件
 */
public class OverlayContentView extends FrameLayout {
    /**
     * Raw screen coordinates of the previous event, used to get the per-move deltas.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    private int mTouchSlop;
    private int mMaximumFlingVelocity;
    private int mMinimumFlingVelocity;
    private VelocityTracker mVelocityTracker;
    /**
     * Raw x at ACTION_DOWN; ACTION_UP compares against it for the net direction and distance of
     * the drag.
     */
    private float mActionDownX;
    /**
     * Farthest leftward translation in pixels; NLSwipeItem sets it to the options panel width.
     */
    private float mScrollThreshold;
    private OnItemDraggedCallback mItemDraggedCallback;

    public OverlayContentView(Context context) {
        super(context);
        innerInit(context);
    }

    public OverlayContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        innerInit(context);
    }

    public OverlayContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        innerInit(context);
    }

    public OverlayContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        innerInit(context);
    }

    private void innerInit(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        mMinimumFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaximumFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mTouchSlop = vc.getScaledTouchSlop();
    }

    /**
     * 按布局资源文件生成内容View
     */
    public void init(int layoutResId) {
        View contentView = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        addView(contentView);
    }

    /**
     * 设置拖拽的回调
     */
    public void setOnItemDraggedCallback(OnItemDraggedCallback callback) {
        mItemDraggedCallback = callback;
    }

    /**
     * 设置滑动阈值
     */
    public void setScrollThreshold(float scrollThreshold) {
        mScrollThreshold = scrollThreshold;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming every event keeps the gesture flowing to this view after ACTION_DOWN even when
        // no child handles it.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 获取手势类型
        int action = ev.getAction();
        // Created lazily because touchActionCancel recycles it and sets it to null at the end of
        // each gesture.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 获取原始的x，y绝对坐标
                float down_X = ev.getRawX();
                float down_Y = ev.getRawY();
                mActionDownX = down_X;
                mLastMotionX = down_X;
                mLastMotionY = down_Y;
                break;
            case MotionEvent.ACTION_MOVE:
                // 获取绝对坐标
                float move_X = ev.getRawX();
                float move_Y = ev.getRawY();
                int scrollX = (int) (move_X - mLastMotionX);
                int scrollY = (int) (move_Y - mLastMotionY);

                // 拖动回调
                if (mItemDraggedCallback != null) {
                    // Fires on every move event, before the direction check, so vertical moves
                    // call it too.
                    mItemDraggedCallback.onItemDragged();
                }

                // 屏蔽上下左右滑动事件(手势不是水平方向滑动时候)
                if (Math.abs(scrollY) > Math.abs(scrollX)) {
                    touchActionCancel();
                    mLastMotionX = move_X;
                    break;
                }
                // Once the move is horizontal, parents are told not to intercept so the drag stays
                // with this view.
                requestDisallowInterceptTouchEvent(true);

                mLastMotionX = move_X;
                mLastMotionY = move_Y;
                float newTranslationX = getTranslationX() + scrollX;
                // Example with threshold 300: translation -250 moved by -80 gives -330, out of
                // range with scrollX negative, so it is held at -300; -20 moved by +50 gives 30
                // and is held at 0.
                if (newTranslationX <= 0 && newTranslationX >= -mScrollThreshold) {
                    setTranslationX(newTranslationX);
                } else if (scrollX > 0) {
                    setTranslationX(0);
                } else {
                    setTranslationX(-mScrollThreshold);
                }
                break;
            case MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = mVelocityTracker;
                final int pointerId = ev.getPointerId(0);
                // 计算手势速率
                velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
                float velocityX = velocityTracker.getXVelocity(pointerId);
                // A fling settles the state by direction alone: leftward opens, rightward closes.
                // Returning true here skips super, so children never get this ACTION_UP.
                if (Math.abs(velocityX) > mMinimumFlingVelocity) {
                    // 根据手势速率决定是否打开按钮容器
                    if (velocityX < 0) {
                        smoothOpen();
                    } else {
                        smoothClose();
                    }
                    touchActionCancel();
                    return true;
                }

                float up_X = ev.getRawX();
                // 滑动距离超过触摸阈值时决定打开或关闭按钮容器
                if (Math.abs(up_X - mActionDownX) > mTouchSlop) {
                    //松手时右滑，关闭
                    if (up_X > mActionDownX) {
                        smoothClose();
                    } else {
                        if (Math.abs(getTranslationX()) > mScrollThreshold / 2) {
                            //松手时左滑超过1/2，打开
                            smoothOpen();
                        } else {
                            smoothClose();
                        }
                    }
                    touchActionCancel();
                    return true;
                }
                // 未达到滑动距离时继续执行重置
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                touchActionCancel();
                break;
        }
        // Events not consumed above go through normal FrameLayout dispatch, so children still see
        // downs and moves.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 打开按钮容器
     */
    public void smoothOpen() {
        smoothScrollTo(getTranslationX(), -mScrollThreshold);
    }

    /**
     * 关闭按钮容器
     */
    public void smoothClose() {
        smoothScrollTo(getTranslationX(), 0);
    }

    /**
     * 平滑移动布局
     */
    private void smoothScrollTo(float currentX, float endX) {
        // Animates the translationX property by name from the current position; each call starts a
        // new 200 ms decelerating animator.
        ObjectAnimator objectAnimator = ObjectAnimator
                .ofFloat(this, "translationX", currentX, endX);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    /**
     * 重置状态
     */
    private void touchActionCancel() {
        // Only mLastMotionX is cleared here; the next ACTION_DOWN sets both last positions again.
        mLastMotionX = 0;
        requestDisallowInterceptTouchEvent(false);
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * 恢复按钮容器默认状态
     */
    public void reset() {
        // Jumps straight to closed with no animation.
        setTranslationX(0);
    }

    /**
     * 拖拽回调
     */
    public interface OnItemDraggedCallback {
        /**
         * 回调方法
         */
        void onItemDragged();
    }
}
