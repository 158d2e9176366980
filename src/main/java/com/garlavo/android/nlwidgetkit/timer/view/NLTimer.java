package com.garlavo.android.nlwidgetkit.timer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garlavo.android.nlwidgetkit.R;
import com.garlavo.android.nlwidgetkit.timer.INLTimerObserver;
import com.garlavo.android.nlwidgetkit.timer.provider.BaseNLTimerProvider;

/**
 * A layout that creates a provider, listens to it and splits each tick into four parts for
 * display.
 */
public abstract class NLTimer extends LinearLayout implements INLTimerObserver {

    protected BaseNLTimerProvider mTimerProvider;
    protected int mInterval = 1000; // in millis.

    private INLTimerObserver mCachedTimerObserver;
    private String mCachedTimerOwnerId;
    private boolean mIsInPause;

    public NLTimer(Context context) {
        super(context);
        initStyleable(context, null);
    }

    public NLTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyleable(context, attrs);
    }

    public NLTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyleable(context, attrs);
    }

    public NLTimer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initStyleable(context, attrs);
    }


    protected void initStyleable(Context context, AttributeSet attrs) {
        // Without attributes, as with the one-argument constructor, no layout is inflated here.
        if (attrs == null) return;

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NLTimer, 0, 0);
        if (array.hasValue(R.styleable.NLTimer_intervalInMillis)) {
            mInterval = array.getInteger(R.styleable.NLTimer_intervalInMillis, 1000);
        }
        array.recycle();

        inflate();
    }

    protected void inflate() {
        // A subclass gives either a layout id or a ready view; with neither, this throws.
        if (getRootLayoutId() != 0) {
            // Inflate the layout of the sub-Class
            LayoutInflater.from(getContext()).inflate(getRootLayoutId(), this, true);
        } else {
            // Use just the instance that is inflated by the sub-Class.
            View inflatedRootView = getInflatedRootView();
            if (inflatedRootView == null) {
                throw new NullPointerException("Root view cannot be null");
            } else {
                addView(getInflatedRootView());
            }
        }
    }

    protected View getInflatedRootView() {
        return null;
    }

    protected int getRootLayoutId() {
        return 0;
    }

    /**
     * Initiate and trigger the timer if the parameters are correct.
     *
     * @param startTime   triggered start time
     * @param endTime     triggered end time
     */
    public void trigger(long startTime, long endTime) {
        trigger(new BaseNLTimerProvider.TimerProviderConfig.Builder()
                .startTime(startTime)
                .endTime(endTime)
                .triggerInterval(mInterval)
                .build());
    }

    /**
     * Initiate and trigger the timer outside
     *
     * @param startTime   triggered start time
     * @param endTime     triggered end time
     * @param timerObserver common timer observer
     */
    public void trigger(long startTime, long endTime, INLTimerObserver timerObserver, String timerOwnerId) {
        trigger(new BaseNLTimerProvider.TimerProviderConfig.Builder()
                .startTime(startTime)
                .endTime(endTime)
                .triggerInterval(mInterval)
                .build(), timerObserver, timerOwnerId);
    }

    /**
     * Initiate and trigger the timer refer to the related configurations.
     *
     * @param config the configurations of the timer.
     */
    public void trigger(BaseNLTimerProvider.TimerProviderConfig config) {
        if (config == null) {
            return;
        }
        // Detaches this view from any previous provider before replacing it, though the old
        // provider is not stopped.
        release();
        mCachedTimerObserver = null;
        mCachedTimerOwnerId = null;

        // create provider and kickoff
        mTimerProvider = obtainTimerProvider(config);
        mTimerProvider.addTimerObserver(this); // register inside NLWidgetKit
        mTimerProvider.kickoff();
    }

    /**
     * Initiate and trigger the timer refer to the related configurations.
     *
     * @param config     the configurations of the timer.
     * @param ownerId the owner id of the instance, can be null. Call back method will brings this
     *               owner ID as a parameter if the id is not null.
     */
    public void trigger(BaseNLTimerProvider.TimerProviderConfig config, INLTimerObserver observer, String ownerId) {
        if (config == null) {
            return;
        }
        release();
        // Cached so resume can register the same outer observer again after a pause.
        mCachedTimerObserver = observer;
        mCachedTimerOwnerId = ownerId;

        // create provider and kickoff
        mTimerProvider = obtainTimerProvider(config);
        mTimerProvider.registerOuterTimerObserver(observer, ownerId); // register outside NLWidgetKit
        mTimerProvider.kickoff();
    }

    /**
     * Release the resources about the timer.
     */
    public void release() {
        if (mTimerProvider != null) {
            mTimerProvider.removeTimerObserver(this);
            mTimerProvider.unregisterOuterTimerObserver();
        }
    }

    /**
     * Pause the countdown task temporarily.
     */
    public void pause() {
        if (mTimerProvider != null) {
            mTimerProvider.removeTimerObserver(this);
            mTimerProvider.unregisterOuterTimerObserver();
            mTimerProvider.pause();

            mIsInPause = true;
        }
    }

    /**
     * Resume the countdown task from its latest time.
     */
    public void resume() {
        // Does nothing unless pause ran first with a provider set.
        if (mTimerProvider != null && mIsInPause) {
            // An outer observer with a null owner id is not restored; this view is registered
            // instead.
            if (mCachedTimerObserver != null && mCachedTimerOwnerId != null) {
                mTimerProvider.registerOuterTimerObserver(mCachedTimerObserver, mCachedTimerOwnerId); // register outside NLWidgetKit
            } else {
                mTimerProvider.addTimerObserver(this); // register inside the NLWidgetKit
            }

            // Continues from the remaining time saved by the last tick, minus any detached time.
            mTimerProvider.kickoff();

            mIsInPause = false;
        }
    }

    /**
     * Detach the timer when it's detached from its parent component
     */
    public void detach() {
        // Step1: pause directly
        pause();

        // Step2: let the provider to handle with the next steps.
        if (mTimerProvider != null) {
            mTimerProvider.detach();
        }
    }

    /**
     * It's triggered when attached to its parent component.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * It's triggered when detached from its parent component.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window pauses the countdown and records when, so a later resume skips the
        // time spent away.
        detach();
    }

    protected abstract BaseNLTimerProvider obtainTimerProvider(BaseNLTimerProvider.TimerProviderConfig config);

    @Override
    public void onTick(String timeConveyance, String ownerId) {
        updateTimer(timeConveyance);
    }

    @Override
    public void onTimeUp() {
        // Only unhooks this view; the shown text keeps the last tick.
        release();
    }

    public void updateTimer(String timeConveyance) {
        // A trailing separator makes split drop the last empty part, so "01-05-59-59-" yields
        // exactly four parts.
        if (TextUtils.isEmpty(timeConveyance) || !timeConveyance.contains("-")) {
            return;
        }
        String[] timeStrings = timeConveyance.split("-");
        if (timeStrings.length == 4) {
            updateTimer(timeStrings[0], timeStrings[1], timeStrings[2], timeStrings[3]);
        }
    }

    public abstract void updateTimer(String day, String hour, String minute, String second);
}
