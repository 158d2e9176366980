/*
 * Drives a Widevine DRM session manager to fetch a license or read a stored license's remaining
 * duration, and relays the manager's events to one registered listener. Both public operations
 * lazily start one background handler thread and create one session manager on its looper, then
 * reuse them on later calls. The manager reports back through the EventListener methods here,
 * which forward to the listener if one is set. Call setMediaDrmCallback before the first
 * operation, because the callback is only handed over when the manager is created.
 */
package com.garlavo.media.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;
import android.util.Pair;

import com.garlavo.media.core.drm.DrmInitData;
import com.garlavo.media.core.drm.MediaDrmCallback;
import com.garlavo.media.core.drm.StreamingDrmSessionManager;

public class OfflineLicenseHelper implements StreamingDrmSessionManager.EventListener {
    private MediaDrmCallback mDrmCallback = null;
    private StreamingDrmSessionManager mDrmSessionManager = null;
    private HandlerThread mHandlerThread = null;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread constructing
     * this helper; that thread must have a Looper.
     */
    private Handler mHandler = new Handler();
    private offlineDrmLicenseListener mOfflineDrmLicenseListener = null;
    public interface offlineDrmLicenseListener {
        void onDrmLicenseLoaded(byte[] keySetId);

        void onDrmLicenseError(String error);
        void onDrmKeysRemoved();
        void onDrmKeysRestored();
    }

    public OfflineLicenseHelper(){

    }
    @Override public void onDrmKeysLoaded(byte[] keys) {
        if (mOfflineDrmLicenseListener != null) {
            mOfflineDrmLicenseListener.onDrmLicenseLoaded(keys);
        }
    }

    /**
     * The exception is flattened to its toString text, so listeners get the class name and
     * message, not the exception.
     */
    @Override public void onDrmSessionManagerError(Exception e) {
        if (mOfflineDrmLicenseListener != null) {
            mOfflineDrmLicenseListener.onDrmLicenseError(e.toString());
        }
    }

    @Override public void onDrmKeysRemoved() {
        if (mOfflineDrmLicenseListener != null) {
            mOfflineDrmLicenseListener.onDrmKeysRemoved();
        }
    }

    @Override public void onDrmKeysRestored() {
        if (mOfflineDrmLicenseListener != null) {
            mOfflineDrmLicenseListener.onDrmKeysRestored();
        }
    }

    public void setDrmLicenseListener(offlineDrmLicenseListener listener) {
        mOfflineDrmLicenseListener = listener;
    }

    public void setMediaDrmCallback(MediaDrmCallback callback) {
        mDrmCallback = callback;
    }

    public void downloadLicense()
    {
        // The thread is created once and kept, because the manager below is built on its looper.
        if(mHandlerThread == null) {
            mHandlerThread = new PriorityHandlerThread("OfflineLicenseHelper", -16);
            mHandlerThread.start();
        }
        if(mDrmSessionManager == null) {
            try {
                mDrmSessionManager = StreamingDrmSessionManager.newWidevineInstance(mHandlerThread.getLooper(),
                        mDrmCallback, null, mHandler, this);
            }
            catch (Exception e)
            {
                // If the manager can't be created the request is dropped without notice and the
                // field stays null, so the next call tries again.
                return;
            }
        }
        //download
        mDrmSessionManager.setMode(2, null);
        // The init data comes from a fixed encoded value, so every call opens the session with the
        // same data.
        final DrmInitData.SchemeInitData schemeInitData =
                new DrmInitData.SchemeInitData("video/mp4", Base64.decode(
                        "CAESEIwY+OijG5CQ1Tq3zCiertU=", Base64.DEFAULT));
        final DrmInitData.Mapped mappedInizationData = new DrmInitData.Mapped();
        mappedInizationData.put(StreamingDrmSessionManager.WIDEVINE_UUID, schemeInitData);
        mDrmSessionManager.open(mappedInizationData);
    }

    public Pair<Long, Long> getLicenseDurationRemainingSec(byte[] keySetId) {
        // A null key set id returns (0, 0) without starting the thread or manager; a failed
        // manager creation below returns the same pair.
        if (null == keySetId)
            return Pair.create(0L, 0L);
        if (mHandlerThread == null) {
            mHandlerThread = new PriorityHandlerThread("OfflineLicenseHelper", -16);
            mHandlerThread.start();
        }
        if (mDrmSessionManager == null) {
            try {
                mDrmSessionManager = StreamingDrmSessionManager.newWidevineInstance(mHandlerThread.getLooper(),
                        mDrmCallback, null, mHandler, this);
            }
            catch (Exception e)
            {
                return Pair.create(0L, 0L);
            }
        }
        // Unlike downloadLicense, the caller's key set id is passed to setMode together with a
        // different mode value.
        mDrmSessionManager.setMode(1, keySetId);
        final DrmInitData.SchemeInitData schemeInitData =
                new DrmInitData.SchemeInitData("video/mp4", Base64.decode(
                        "CAESEIwY+OijG5CQ1Tq3zCiertU=", Base64.DEFAULT));
        final DrmInitData.Mapped mappedInizationData = new DrmInitData.Mapped();
        mappedInizationData.put(StreamingDrmSessionManager.WIDEVINE_UUID, schemeInitData);
        mDrmSessionManager.open(mappedInizationData);

        Pair.create(0L, 0L);
        // The result is whatever the manager reports right after open returns.
        return mDrmSessionManager.getLicenseDurationRemainingSec();
    }

    public void releaseLicense(byte[] keySetId) {

    }

}
