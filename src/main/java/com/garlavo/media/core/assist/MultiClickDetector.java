/*
 * Groups a burst of clicks into one session: the first onClick opens it through onStartMultiClick,
 * every click goes to onSingleClick and pushes back one pending timeout, and when the double-tap
 * timeout passes with no further click the handler closes the session through onFinishMultiClick.
 * cancel closes an open session early through onCancelMultiClick instead.
 */
package com.garlavo.media.core.assist;

import android.os.Handler;
import android.os.Message;
import android.view.ViewConfiguration;

public abstract class MultiClickDetector {

    private static final int TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
    private static final int MSG_TIMEOUT = 1;

    private final Handler mHandler;
    private boolean mStarted;

    public MultiClickDetector() {
        // The Handler binds to the constructing thread's Looper, so the detector must be built on
        // a Looper thread, and the finish callback runs there.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what != MSG_TIMEOUT) {
                    return false;
                }
                mStarted = false;
                onFinishMultiClick();
                return true;
            }
        });
    }

    public final void onClick(int count) {
        if (!mStarted) {
            mStarted = true;
            onStartMultiClick();
        }
        onSingleClick(count);
        // Dropping the earlier timeout keeps at most one pending; without this, a previous click's
        // timeout would end the session before this click's window runs out.
        mHandler.removeMessages(MSG_TIMEOUT);
        Message msg = mHandler.obtainMessage(MSG_TIMEOUT);
        mHandler.sendMessageDelayed(msg, TIMEOUT);
    }

    public final void cancel() {
        if (mStarted) {
            mStarted = false;
            mHandler.removeMessages(MSG_TIMEOUT);
            onCancelMultiClick();
        }
    }

    protected abstract void onStartMultiClick();

    /**
     * called on single click.
     *
     * @param count number of click times.
     */
    protected abstract void onSingleClick(int count);

    protected abstract void onFinishMultiClick();

    protected abstract void onCancelMultiClick();
}
