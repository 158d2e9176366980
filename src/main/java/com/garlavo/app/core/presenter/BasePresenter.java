/*
 * Ties a passive view to Volley requests and optional timed refresh work, all marked with one
 * per-instance tag, so cancelling touches only this instance's requests and scheduled tasks. A
 * view is bound at construction or later, and an Android Lifecycle may be attached so that
 * ON_DESTROY unregisters the observer and calls destroy. destroy stops refresh, cancels requests
 * and drops the view, after which every notify method does nothing. Subclasses turn on refresh by
 * overriding getIntervalSecs and refreshCallback.
 */
package com.garlavo.app.core.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.garlavo.android.nlwidgetkit.scheduler.NLScheduler;
import com.garlavo.android.nlwidgetkit.scheduler.NLSchedulerConfig;
import com.garlavo.app.core.ui.passiveview.BasePassiveView;
import com.garlavo.common.volley.NLVolley;

public class BasePresenter<T extends BasePassiveView> implements LifecycleObserver, BasePresenterRefreshImpl {
    protected T mView;
    /**
     * Built from the concrete class name and identity hash, for example a name followed by @ and a
     * hex hash; it tags both queued requests and scheduler groups.
     */
    protected final String TAG = getClass().getName() + "@" + Integer.toHexString(hashCode());
    /**
     * Keeps the observer from being registered twice when bindLifecycle follows a constructor that
     * already added it, or is called repeatedly.
     */
    private boolean mLifecycleObserverAdded = false;
    protected Lifecycle mLifecycle;

    public BasePresenter() {
    }

    public BasePresenter(T view) {
        this(null, view);
    }

    public BasePresenter(Lifecycle lifecycle, T view) {
        bindView(view);
        mLifecycle = lifecycle;
        addLifecycleObserver();
    }

    public void bindView(T view) {
        this.mView = view;
    }

    public void bindLifecycle(Lifecycle lifecycle) {
        this.mLifecycle = lifecycle;
        addLifecycleObserver();
    }

    private void addLifecycleObserver() {
        if (mLifecycle != null && !mLifecycleObserverAdded) {
            mLifecycle.addObserver(this);
            mLifecycleObserverAdded = true;
        }
    }

    public void unbindView() {
        this.mView = null;
    }

    public Request<?> addRequestQueue(Request<?> request) {
        // Tagging before queueing is what lets cancelAllRequest find this request later.
        request.setTag(TAG);
        return NLVolley.getRequestQueue().add(request);
    }

    public void cancelAllRequest() {
        NLVolley.getRequestQueue().cancelAll(TAG);
    }

    public void destroy() {
        destroyRefresh();
        cancelAllRequest();
        unbindView();
    }

    public void notifyError(VolleyError error) {
        if (mView != null) {
            mView.onError(error);
        }
    }

    public void notifyError(Throwable throwable) {
        if (mView != null) {
            mView.onError(throwable);
        }
    }

    public void notifyNoConnectionError(final String message) {
        if (mView != null) {
            mView.onNoConnectionError(message);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // The observer is removed only if this presenter registered it.
        if (mLifecycle != null && mLifecycleObserverAdded) {
            mLifecycle.removeObserver(this);
            mLifecycle = null;
        }
        destroy();
    }

    public void cancelRequest(Request request) {
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Requires {@link #getIntervalSecs()} to return a valid value and {@link #refreshCallback()} to be overridden.
     */
    @Override
    public void startRefresh(boolean attachedFirst) {
        // A negative interval, the default, disables refresh; zero passes and schedules with no
        // delay.
        if (getIntervalSecs() < 0) return;
        cancelAllRequest(); // to ensure there no more request.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                refreshCallback();
            }
        };
        // Dropping any pending task in this tag's group keeps a restart from stacking a second
        // refresh.
        NLScheduler.getInstance().cancelGroup(TAG);
        // For an interval of 30 the task is scheduled after 30000 ms off the main thread, so
        // refreshCallback then runs on that background thread.
        NLScheduler.getInstance().schedule(new NLSchedulerConfig.Builder(runnable)
                .runInMainThread(false)
                .groupTag(TAG)
                .delayInMillis(getIntervalSecs() * 1000).build());
        // Also runs the callback at once on the caller's thread; resumeRefresh always asks for
        // this.
        if (attachedFirst) {
            refreshCallback();
        }

    }

    @Override
    public void pauseRefresh() {
        NLScheduler.getInstance().cancelGroup(TAG);
    }

    @Override
    public void resumeRefresh() {
        startRefresh(true);

    }

    @Override
    public void destroyRefresh() {
        NLScheduler.getInstance().cancelGroup(TAG);
    }

    @Override
    public int getIntervalSecs() {
        return -1;// default no refresh
    }

    public void refreshCallback() {

    }
}
