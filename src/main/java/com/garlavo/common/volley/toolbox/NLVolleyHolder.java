/*
 * Polls with a request built by the subclass's newRequest, re-posting a runnable on a Handler
 * every mInterval milliseconds. Each queued request is tagged with the holder, so cancel drops
 * both the pending repost and in-flight requests at once. refresh and refreshDelayed restart the
 * cycle with a new interval, and execute sends a single request. resume and pause go through
 * onActiveChanged to start or stop the cycle without setting the interval.
 */
package com.garlavo.common.volley.toolbox;

import android.os.Handler;

import com.android.volley.Request;
import com.garlavo.common.volley.NLVolley;

@Deprecated
public abstract class NLVolleyHolder {

    private Handler mHandler;

    /**
     * Default period of ten minutes; cancel sets it to zero, and refresh and refreshDelayed then
     * set their own value.
     */
    private long mInterval = 10 * 60 * 1000;// 10mins

    private boolean mLoaded;

    public NLVolleyHolder(Handler handler) {
        mHandler = handler;
    }

    public NLVolleyHolder() {
        // The no-argument Handler binds to the calling thread's Looper, so this constructor needs
        // a thread that has one, such as the main thread.
        this(new Handler());
    }

    public void refresh(long refreshInterval) {
        // cancel runs first so an earlier cycle and tagged requests are dropped before the new one
        // starts; because cancel zeroes the interval, it is assigned only afterwards.
        cancel();
        mInterval = refreshInterval;
        mHandler.post(mRunnable);
    }

    public void refreshDelayed(long refreshInterval) {
        cancel();
        mInterval = refreshInterval;
        mHandler.postDelayed(mRunnable,refreshInterval);
    }

    public void execute() {
        cancel();
        // Tagging with this holder lets cancel remove this request through cancelAll.
        NLVolley.getRequestQueue().add(newRequest().setTag(this));
    }

    public void cancel() {
        mInterval = 0;
        mHandler.removeCallbacks(mRunnable);
        NLVolley.getRequestQueue().cancelAll(this);
    }

    public final NLVolleyHolder resume(boolean invokeByRefresh) {
        onActiveChanged(true, invokeByRefresh);
        return this;
    }

    public final NLVolleyHolder pause() {
        onActiveChanged(false, false);
        return this;
    }

    public abstract Request<?> newRequest();

    public NLVolleyHolder setLoaded(boolean loaded) {
        mLoaded = loaded;
        return this;
    }

    public boolean isLoaded() {
        return mLoaded;
    }


    /**
     * The pending run is always removed first so repeated resumes do not stack cycles; with
     * refresh the next request waits one interval, otherwise it goes out at once.
     */
    protected void onActiveChanged(boolean active, boolean refresh) {
        mHandler.removeCallbacks(mRunnable);
        if (active) {
            if (refresh) {
               mHandler.postDelayed(mRunnable,mInterval);
            } else {
               mHandler.post(mRunnable);
            }
        }
    }

    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            NLVolley.getRequestQueue().add(newRequest().setTag(NLVolleyHolder.this));
            // Schedules the next run with the interval read now, so a changed mInterval applies
            // from the next cycle.
            mHandler.postDelayed(this, mInterval);
        }
    };

}
