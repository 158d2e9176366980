/*
 * Defines the seek protocol between widgets and the controller. Widgets push down, move and up
 * events, each with a percent value. Listeners are handed a SeekState describing the seekable
 * range, the current and dragged positions, and their formatted strings.
 */
package com.garlavo.media.core.controller;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface ISeekStateSupport {
    int SEEK_EVENT_DOWN = 1;

    int SEEK_EVENT_MOVE = 2;

    int SEEK_EVENT_UP = 3;

    /**
     * Uses this object as the drag source when the caller does not name one.
     */
    default void onSeekEvent(int action, float percent) {
        onSeekEvent(this, action, percent);
    }

    void onSeekEvent(Object draggedFromWidget, int action, float percent);

    void addOnSeekStateChangeListener(OnSeekStateChangeListener listener);

    void removeOnSeekStateChangeListener(OnSeekStateChangeListener listener);

    interface OnSeekStateChangeListener {
        void onSeekStateChanged(SeekState state);
    }

    /**
     * Public mutable fields with no validation or copying logic of their own.
     */
    class SeekState {
        public boolean available;
        public boolean live;
        public boolean playback;
        public boolean dragging;
        public boolean completed;
        public long duration;
        public long beginTime;
        public long endTime;
        public long offset;
        public long position;
        public long mediaOffset;
        public long mediaPosition;
        public float percent;
        public float mediaPercent;
        public CharSequence durationString;
        public CharSequence positionString;
        public CharSequence mediaPositionString;
        public Object draggedFrom;
    }

    /**
     * Fans one callback out to many listeners. Adding a listener that is already present is
     * ignored, and the copy-on-write list lets a listener add or remove listeners during dispatch
     * without affecting the current pass.
     */
    class OnSeekStateChangeListenerListWrapper implements OnSeekStateChangeListener {
        private final List<OnSeekStateChangeListener> mWrappedListeners = new CopyOnWriteArrayList<>();

        public void add(OnSeekStateChangeListener listener) {
            if (!mWrappedListeners.contains(listener)) {
                mWrappedListeners.add(listener);
            }
        }

        public void remove(OnSeekStateChangeListener listener) {
            mWrappedListeners.remove(listener);
        }

        @Override
        public void onSeekStateChanged(SeekState state) {
            for (OnSeekStateChangeListener listener : mWrappedListeners) {
                listener.onSeekStateChanged(state);
            }
        }
    }
}
