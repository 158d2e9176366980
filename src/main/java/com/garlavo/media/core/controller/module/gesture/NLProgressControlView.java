/*
 * Overlay that turns a burst of taps into a total number of seconds. startClicking switches the
 * foreground to the clicking drawable, starts the frame animation and arms a timeout. Each
 * ACTION_DOWN passed to onContinueClicking re-arms that timeout and adds mSingleClickSeconds to
 * the total shown in the label. When the timeout passes with no new tap, the handler resets the
 * view and hands the total to every registered listener; since the view consumes no touches
 * itself, its owner must feed it events.
 */
package com.garlavo.media.core.controller.module.gesture;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garlavo.media.core.NLMediaTextManager;
import com.garlavo.media.core.assist.MultiClickGestureDetector;
import com.garlavo.media.nlplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The container to show the progress or other message UI(text or image), used to response the
 * continuous click on controller UI.
 */
public class NLProgressControlView extends FrameLayout {

    /**
     * A new tap must arrive within this window, shared with the detector's double-tap timeout, or
     * the burst ends.
     */
    private static final int MSG_TIMEOUT = MultiClickGestureDetector.DOUBLE_TAP_TIMEOUT;
    /**
     * Message code only; it is the sole message the handler acts on.
     */
    private static final int MSG_SET_BG_NORMAL = 10;
    private static final int DEFAULT_SINGLE_CLICK_SECONDS = 10;

    private Handler mClickHandler;
    private Drawable mNormalBgDrawable;
    private Drawable mClickingBgDrawable;
    private AnimationDrawable mAnimViewAnim;
    private TextView mPositionView;
    /**
     * Seconds added per tap, 10 unless overridden by attribute.
     */
    private int mSingleClickSeconds = DEFAULT_SINGLE_CLICK_SECONDS;
    private int mPositionViewId = -1;
    /**
     * Running total for the current burst, zeroed whenever the content is hidden.
     */
    private int mTotalSeconds;
    private boolean mIsShowingContent;
    private final List<OnFinishContinuousClickListener> mListener = new ArrayList<>();

    public NLProgressControlView(Context context) {
        this(context, null);
    }

    public NLProgressControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        // A Handler built without arguments binds to the looper of the constructing thread, so the
        // timeout is handled on that thread.
        mClickHandler = new SerialClickHandler();
        if (attrs != null) {
            initStyle(context, attrs);
        }
        // Runs before inflation finishes, so only the foreground and the total are reset here; the
        // label and animation are not yet found.
        innerHideContent();
        setClickable(true);
    }

    protected void initStyle(Context context, AttributeSet attrs) {
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.M_ProgressControlView);
        mNormalBgDrawable = typedArray
                .getDrawable(R.styleable.M_ProgressControlView_m_normalBgDrawable);
        mClickingBgDrawable = typedArray
                .getDrawable(R.styleable.M_ProgressControlView_m_clickingBgDrawable);
        // Missing attributes keep the defaults; a missing drawable is null, which clears the
        // foreground when applied.
        mSingleClickSeconds = typedArray
                .getInt(R.styleable.M_ProgressControlView_m_singleClickSeconds,
                        mSingleClickSeconds);
        mPositionViewId = typedArray
                .getResourceId(R.styleable.M_ProgressControlView_m_totalPositionTextId,
                        mPositionViewId);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View animView = findViewById(R.id.m_progress_control_anim_view);
        // The animation comes only from that child's background and only if it is an
        // AnimationDrawable; otherwise the show and hide steps skip it.
        if (animView != null && animView.getBackground() instanceof AnimationDrawable) {
            mAnimViewAnim = (AnimationDrawable) animView.getBackground();
        }

        if (mPositionViewId != -1) {
            mPositionView = findViewById(mPositionViewId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending timeout so no reset or listener call runs after detach; listeners get
        // nothing for that burst.
        mClickHandler.removeMessages(MSG_SET_BG_NORMAL);
    }

    /**
     * Not handle any motion event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        // Returning false reports the touch as unconsumed, so after a down this view receives no
        // further events of that gesture, which is why the owner passes them in through
        // onContinueClicking.
        return false;
    }

    /**
     * Not handle any motion event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return false;
    }

    /**
     * Start to show progress to user.
     */
    public void startClicking() {
        // Removing first keeps a single timeout pending. startClicking itself adds no seconds;
        // only taps through onContinueClicking do.
        mClickHandler.removeMessages(MSG_SET_BG_NORMAL);
        innerShowContent();
        mClickHandler.sendEmptyMessageDelayed(MSG_SET_BG_NORMAL, MSG_TIMEOUT);
    }

    /**
     * You should invoke this method in {@link View#onTouchEvent(MotionEvent)}.
     */
    public void onContinueClicking(MotionEvent motionEvent) {
        // Runs the view's own touch handling, such as its pressed state, before the tap is
        // counted.
        onTouchEvent(motionEvent);
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            mClickHandler.removeMessages(MSG_SET_BG_NORMAL);
            mClickHandler.sendEmptyMessageDelayed(MSG_SET_BG_NORMAL, MSG_TIMEOUT);
            // Covers taps that arrive after a burst has ended without startClicking being called
            // again.
            if (!mIsShowingContent) {
                innerShowContent();
            }
            // Example with the default of 10: startClicking, then three ACTION_DOWN events, shows
            // 30, and after the timeout listeners receive 30.
            updateSeconds();
        }
    }

    private void updateSeconds() {
        mTotalSeconds += mSingleClickSeconds;
        if (mPositionView != null) {
            String string = NLMediaTextManager.getText(getContext(),
                    "nl.player.progresscontrolseconds");
            string = mTotalSeconds + " " + string;
            mPositionView.setText(string);
        }
    }

    private void innerShowContent() {
        setForeground(mClickingBgDrawable);
        mIsShowingContent = true;
        // A running animation is not restarted, so repeated taps do not reset it.
        if (mAnimViewAnim != null && !mAnimViewAnim.isRunning()) {
            mAnimViewAnim.setVisible(true, true);
            mAnimViewAnim.start();
        }
    }

    private void innerHideContent() {
        setForeground(mNormalBgDrawable);
        mIsShowingContent = false;
        mTotalSeconds = 0;
        if (mPositionView != null) {
            mPositionView.setText("");
        }
        if (mAnimViewAnim != null) {
            // Rewinds to the first frame so the next show starts from the beginning.
            mAnimViewAnim.selectDrawable(0);
            mAnimViewAnim.stop();
            mAnimViewAnim.setVisible(false, false);
        }
    }

    public void addOnFinishContinuousClickListener(
            OnFinishContinuousClickListener listener) {
        // Duplicates are allowed: a listener added twice is called twice, and each remove drops
        // one entry.
        mListener.add(listener);
    }

    public void removeOnFinishContinuousClickListener(
            OnFinishContinuousClickListener listener) {
        mListener.remove(listener);
    }

    /**
     * The listener to response the continuous click finished.
     */
    public interface OnFinishContinuousClickListener {

        /**
         * Notify the user when a serial clicking finish.
         *
         * @param seconds The total seconds accumulated by the clicks.
         */
        void onFinishContinuousClick(int seconds);
    }

    private class SerialClickHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SET_BG_NORMAL) {
                // Read before hiding, because innerHideContent zeroes the total.
                final int seconds = mTotalSeconds;
                innerHideContent();
                // Listeners run after the view is already back to its normal state.
                for (OnFinishContinuousClickListener listener : mListener) {
                    listener.onFinishContinuousClick(seconds);
                }
            }
        }
    }

}
