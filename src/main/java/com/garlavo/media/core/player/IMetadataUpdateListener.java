/*
 * Delivers ExoPlayer Metadata objects to listeners; WrappedListMetadataUpdateListener keeps a
 * duplicate-free list, checked with equals, and forwards each onMetadata call to every entry in
 * registration order.
 */
package com.garlavo.media.core.player;

import com.google.android.exoplayer2.metadata.Metadata;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface IMetadataUpdateListener {

    void onMetadata(Metadata metadata);

    class WrappedListMetadataUpdateListener implements IMetadataUpdateListener {

        /**
         * Copy-on-write, so an add or remove made during an onMetadata dispatch takes effect from
         * the next call.
         */
        private List<IMetadataUpdateListener> mWrapperListeners = new CopyOnWriteArrayList<>();


        public void add(IMetadataUpdateListener listener) {
            if (!mWrapperListeners.contains(listener)) {
                mWrapperListeners.add(listener);
            }
        }

        public void remove(IMetadataUpdateListener listener) {
            mWrapperListeners.remove(listener);
        }

        @Override
        public void onMetadata(Metadata metadata) {
            for (IMetadataUpdateListener listener : mWrapperListeners) {
                listener.onMetadata(metadata);
            }
        }
    }

}
