/*
 * Contract for objects that report playback position to listeners at a requested interval. It also
 * provides a fan-out listener that forwards each position update to every registered listener.
 */
package com.garlavo.media.core;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public interface OnPositionUpdateSupport {
    /**
     * Default update interval, {@value #DEFAULT_UPDATE_POSITION_INTERVAL}.
     */
    int DEFAULT_UPDATE_POSITION_INTERVAL = 500;

    /**
     * Minimum update interval, {@value #MIN_POSITION_INTERVAL}.
     */
    int MIN_POSITION_INTERVAL = 100;

    interface OnPositionUpdateListener {
        void onPositionUpdate(long position);
    }

    /**
     * Registers with DEFAULT_UPDATE_POSITION_INTERVAL (500) when the caller gives no interval.
     */
    default void addOnPositionUpdateListener(OnPositionUpdateListener listener) {
        addOnPositionUpdateListener(listener, DEFAULT_UPDATE_POSITION_INTERVAL);
    }

    void addOnPositionUpdateListener(OnPositionUpdateListener listener, long interval);

    void removeOnPositionUpdateListener(OnPositionUpdateListener listener);

    class WrappedListPositionUpdateListener implements OnPositionUpdateListener {
        /**
         * A copy-on-write set drops duplicate registrations. Each update iterates a snapshot, so a
         * listener can remove itself during onPositionUpdate.
         */
        private Set<OnPositionUpdateListener> mWrappedListeners = new CopyOnWriteArraySet<>();

        public void add(OnPositionUpdateListener listener) {
            mWrappedListeners.add(listener);
        }

        public void remove(OnPositionUpdateListener listener) {
            mWrappedListeners.remove(listener);
        }

        @Override
        public void onPositionUpdate(long position) {
            for (OnPositionUpdateListener listener : mWrappedListeners) {
                listener.onPositionUpdate(position);
            }
        }
    }
}
