package com.garlavo.app.core.assist;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to mark steps, notify when all the steps are marked.
 * <p>
 * Simple usage:
 * <pre>
 * private static final String NETWORK = "NETWORK";
 * private static final String DATA_CONTENT = "DATA_CONTENT";
 * private static final String DATA_ADS = "DATA_ADS";
 *
 * StepsMarker stepsMarker = new StepsMarker.Builder()
 *     .add(NETWORK)
 *     .add(DATA_CONTENT)
 *     .add(DATA_ADS)
 *     .setListener(new StepsMarker.OnStepsMarkedListener() {
 *         {@literal @}Override
 *         public void onStepsMarked() {
 *              // get the prepare data here.
 *         }
 *     })
 *     .build();
 *
 * stepsMarker.mark(NETWORK).mark(DATA_CONTENT).mark(DATA_ADS);
 *
 * stepsMarker.destroy();
 * </pre>
 */
@Deprecated
public class StepsMarker {
    private static final int MESSAGE_MARK = 1;

    /**
     * Value null means added but unmarked; true means marked.
     */
    private final Map<String, Boolean> mSteps;
    private final boolean mStrict;
    private final OnStepsMarkedListener mOnStepsMarkedListener;

    private Handler mHandler;
    private boolean mDestroyed;

    private StepsMarker(Builder builder) {
        mSteps = builder.mSteps;
        mStrict = builder.mStrict;
        mOnStepsMarkedListener = builder.mOnStepsMarkedListener;
    }

    /**
     * Mark a step.
     *
     * @param step the step to marked.
     * @return this instance.
     * @throws IllegalArgumentException The step is non-exist when {@link Builder#setStrict(boolean)}
     *                                  is true.
     */
    public StepsMarker mark(String step) throws IllegalArgumentException {
        // Marking a step again, or an unknown step in non-strict mode, still reruns the completion
        // check, so the listener can fire more than once.
        checkStep(step);
        mSteps.put(step, true);
        checkStates();
        return this;
    }

    /**
     * Mark a step with the specified delay, the time unit is millisecond.
     *
     * @param step   the step to marked.
     * @param delay  the delay time.
     * @return this instance
     */
    public StepsMarker postMark(final String step, long delay) {
        // Validated now rather than when the message is handled, so bad steps fail at the call.
        checkStep(step);

        // Handler is created lazily on the calling thread, which must have a Looper.
        if (mHandler == null) {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    boolean handled = false;
                    switch (msg.what) {
                        case MESSAGE_MARK:
                            handled = true;
                            // Stores the untrimmed step, unlike checkStep which trims for lookup,
                            // so " A " in non-strict mode adds a new key.
                            mSteps.put((String) msg.obj, true);
                            checkStates();
                            break;
                    }
                    return handled;
                }
            });
        }

        Message message = mHandler.obtainMessage(MESSAGE_MARK, step);
        if (delay <= 0) {
            mHandler.sendMessage(message);
        } else {
            mHandler.sendMessageDelayed(message, delay);
        }
        return this;
    }

    /**
     * Destroy all references to dispose of this object.
     */
    public void destroy() {
        // Destroying only suppresses the listener; marks still update the map.
        mDestroyed = true;
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_MARK);
        }
    }

    /**
     * Check a step whether non-null and non-exist.
     *
     * @param step the step to check.
     * @throws IllegalArgumentException The step is non-exist when {@link Builder#setStrict(boolean)}
     *                                  is true.
     */
    private void checkStep(String step) throws IllegalArgumentException {
        // Trimming only affects the lookup; mark() stores the original string.
        if (step == null || (step = step.trim()).length() == 0) {
            throw new IllegalArgumentException("Step is empty.");
        } else {
            if (mStrict && !mSteps.containsKey(step)) {
                throw new IllegalArgumentException("No such step: " + step);
            }
        }
    }

    /**
     * Check all steps, if one is unmarked, do nothing, otherwise to notify the
     * {@link OnStepsMarkedListener}.
     */
    private void checkStates() {
        if (!mDestroyed) {
            for (Map.Entry<String, Boolean> entry : mSteps.entrySet()) {
                Boolean mark = entry.getValue();
                // Any single unmarked step keeps the listener silent.
                if (mark == null || !mark) {
                    return;
                }
            }
            mOnStepsMarkedListener.onStepsMarked();
        }
    }

    public interface OnStepsMarkedListener {
        void onStepsMarked();
    }

    public static class Builder {
        final Map<String, Boolean> mSteps = new HashMap<>();
        OnStepsMarkedListener mOnStepsMarkedListener;
        /**
         * Indicate whether all the steps must be added first before can be marked, default is
         * true.
         */
        boolean mStrict = true;

        public Builder setStrict(boolean strict) {
            mStrict = strict;
            return this;
        }

        public Builder setListener(OnStepsMarkedListener listener) throws NullPointerException {
            mOnStepsMarkedListener = listener;
            return this;
        }

        public Builder add(String step) throws NullPointerException {
            // Steps are trimmed and stored as unmarked; adding a step twice keeps one entry.
            if (step == null || (step = step.trim()).length() == 0) {
                throw new NullPointerException("Step is empty.");
            }
            mSteps.put(step, null);
            return this;
        }

        /**
         * Unlike add(String), elements are neither trimmed nor null-checked, so a null element
         * becomes a key that mark can never match.
         */
        public Builder add(String... steps) throws NullPointerException {
            if (steps == null || steps.length == 0) {
                throw new NullPointerException("Steps are empty.");
            }
            for (String step : steps) {
                mSteps.put(step, null);
            }
            return this;
        }

        public StepsMarker build() throws IllegalStateException {
            // Both checks ensure checkStates never calls a null listener and never fires with zero
            // steps.
            if (mOnStepsMarkedListener == null) {
                throw new IllegalStateException("OnStepsMarkedListener has not been set.");
            }
            if (mSteps.isEmpty()) {
                throw new IllegalStateException("No steps added.");
            }
            // The marker shares this builder's map, so later add calls on the builder change the
            // built marker.
            return new StepsMarker(this);
        }
    }
}
