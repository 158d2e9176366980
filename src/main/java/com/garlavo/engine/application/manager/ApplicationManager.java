/*
 * Tracks whether application initialization has been announced and notifies registered listeners
 * once per announcement. notifyApplicationInitialized sets the flag and fires listeners only when
 * it was false; invalidate clears it so a later notify fires again. The listener set and the flag
 * share this instance's monitor.
 */
package com.garlavo.engine.application.manager;

import android.app.Application;

import com.garlavo.engine.application.BaseManager;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ApplicationManager extends com.garlavo.engine.application.BaseManager {

    public static ApplicationManager getDefault() {
        // The cast throws ClassCastException if another manager type is registered under
        // "lib.manager.application".
        return (ApplicationManager) BaseManager.NLManagers.getManager("lib.manager.application");
    }

    private boolean mApplicationInitialized;
    private Set<OnApplicationInitializedListener> mOnApplicationInitializedListeners;

    @Override
    protected void onCreate(Application application) {
        super.onCreate(application);
    }

    public void registerOnApplicationInitializedListener(OnApplicationInitializedListener listener) {
        if (listener != null) {
            synchronized (this) {
                if (mOnApplicationInitializedListeners == null) {
                    // LinkedHashSet keeps registration order for callbacks and ignores a listener
                    // added twice.
                    mOnApplicationInitializedListeners = new LinkedHashSet<OnApplicationInitializedListener>();
                }
                mOnApplicationInitializedListeners.add(listener);
            }
        }
    }

    public void unregisterOnApplicationInitializedListener(OnApplicationInitializedListener listener) {
        if (listener != null) {
            synchronized (this) {
                if (mOnApplicationInitializedListeners != null) {
                    mOnApplicationInitializedListeners.remove(listener);
                }
            }
        }
    }

    public synchronized boolean isApplicationInitialized() {
        return mApplicationInitialized;
    }

    public synchronized void notifyApplicationInitialized() {
        if (!mApplicationInitialized) {
            mApplicationInitialized = true;
            // Listeners run while this method still holds the monitor, so other threads calling
            // any synchronized method here wait until every callback returns.
            onApplicationInitialized();
        }
    }

    public synchronized void invalidate() {
        mApplicationInitialized = false;
    }

    protected void onApplicationInitialized() {
        final Set<OnApplicationInitializedListener> listeners;
        final Object[] array;
        synchronized (this) {
            listeners = mOnApplicationInitializedListeners;
            // Copying to an array lets a listener unregister itself or others during the callback
            // without disturbing the loop.
            array = listeners != null && listeners.size() > 0 ? listeners.toArray() : null;
        }
        if (array != null) {
            for (Object o : array) {
                ((OnApplicationInitializedListener) o).onApplicationInitialized(this);
            }
        }
    }

    public interface OnApplicationInitializedListener {
        void onApplicationInitialized(ApplicationManager manager);
    }

}
