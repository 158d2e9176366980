/*
 * Callback contract for DRM session errors and for keys being loaded, restored or removed.
 * SimpleDrmEventListener does nothing, so a subclass overrides only the events it needs.
 * WrappedListDrmEventListener fans each event out to a list of registered listeners.
 */
package com.garlavo.media.core.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface DrmEventListener {
    void onDrmSessionManagerError(Exception e);

    void onDrmKeysRestored();

    void onDrmKeysRemoved();

    void onDrmKeysLoaded();

    class SimpleDrmEventListener implements DrmEventListener {

        @Override
        public void onDrmSessionManagerError(Exception e) {

        }

        @Override
        public void onDrmKeysRestored() {

        }

        @Override
        public void onDrmKeysRemoved() {

        }

        @Override
        public void onDrmKeysLoaded() {

        }
    }

    class WrappedListDrmEventListener implements DrmEventListener {

        /**
         * A copy-on-write list lets a listener add or remove listeners during a dispatch loop
         * without a ConcurrentModificationException; the running loop keeps iterating the earlier
         * snapshot.
         */
        private List<DrmEventListener> mWrapperListeners = new CopyOnWriteArrayList<>();

        public void add(DrmEventListener listener) {
            // Registering a listener that is already present (by equals) does nothing, so it still
            // gets each event once.
            if (!mWrapperListeners.contains(listener)) {
                mWrapperListeners.add(listener);
            }
        }

        public void remove(DrmEventListener listener) {
            mWrapperListeners.remove(listener);
        }

        @Override
        public void onDrmSessionManagerError(Exception e) {
            // Listeners are called in registration order on the caller's thread.
            for (DrmEventListener listener : mWrapperListeners) {
                listener.onDrmSessionManagerError(e);
            }
        }

        @Override
        public void onDrmKeysRestored() {
            for (DrmEventListener listener : mWrapperListeners) {
                listener.onDrmKeysRestored();
            }
        }

        @Override
        public void onDrmKeysRemoved() {
            for (DrmEventListener listener : mWrapperListeners) {
                listener.onDrmKeysRemoved();
            }
        }

        @Override
        public void onDrmKeysLoaded() {
            for (DrmEventListener listener : mWrapperListeners) {
                listener.onDrmKeysLoaded();
            }
        }
    }
}
