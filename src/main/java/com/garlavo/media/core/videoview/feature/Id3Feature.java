/*
 * Reacts to timed ID3 metadata from an attached NLVideoView. Each update is parsed into a VcidTag
 * and routed by name to an overlay handler or a kill-session handler. Both paths share
 * mLastVcidTag, so a tag equal to the last one handled is dropped, whichever kind it is. For kill
 * handling, OnVcidDetectedListener and then OnVcidKillSessionListener can each claim the event by
 * returning true before the view is released.
 */
package com.garlavo.media.core.videoview.feature;

import android.text.TextUtils;

import com.garlavo.media.core.model.VcidTag;
import com.garlavo.media.core.player.IMetadataUpdateListener;
import com.garlavo.media.core.util.Id3Util;
import com.garlavo.media.core.videoview.NLVideoView;

/**
 * {@link Id3Feature} Is a special handing of id3 metadata interacting with the videoView.
 */
public class Id3Feature extends BaseFeature {

    public static final String ID3_TAG_USER_NAME_OVERLAY = "User Name Overlay";
    public static final String ID3_TAG_KILL_USER_SESSION = "Kill User Session";

    public static final String ID3_TAG_STATUS_START = "start";
    public static final String ID3_TAG_STATUS_KEEP = "keep";
    public static final String ID3_TAG_STATUS_STOP = "stop";

    /**
     * Metadata that doesn't parse to a tag is ignored, as is a tag whose name matches neither
     * constant. Names are compared ignoring case.
     */
    private final IMetadataUpdateListener mMetadataUpdateListener = metadata -> {
        VcidTag vcidTag = Id3Util.parseVcidTagFromMetaData(metadata);
        if (vcidTag != null) {
            if (ID3_TAG_USER_NAME_OVERLAY.equalsIgnoreCase(vcidTag.name)) {
                onVcidUsernameOverlayDetected(vcidTag);
            } else if (ID3_TAG_KILL_USER_SESSION.equalsIgnoreCase(vcidTag.name)) {
                onVcidKillUserSessionDetected(vcidTag);
            }
        }
    };

    private OnVcidDetectedListener mOnVcidDetectedListener;
    private OnVcidKillSessionListener mOnVcidKillSessionListener;
    /**
     * Last tag handled by either path, used to skip repeats. It is reset to null on removal, so
     * the same tag is handled again after the feature is re-added.
     */
    private VcidTag mLastVcidTag;
    /**
     * Compared with a kill tag's data. It stays null until set, and TextUtils.equals treats two
     * nulls as equal, so a tag with null data then matches.
     */
    private CharSequence mUsernameOverlayId;

    @Override
    public void onAdded(NLVideoView videoView) {
        super.onAdded(videoView);
        videoView.addMetadataUpdateListener(mMetadataUpdateListener);
    }

    @Override
    public void onRemoved(NLVideoView videoView) {
        // Stops metadata callbacks and drops both listeners and the repeat state before the base
        // class handles removal.
        videoView.removeMetadataUpdateListener(mMetadataUpdateListener);
        setOnVcidDetectedListener(null);
        setOnVcidKillSessionListener(null);
        mLastVcidTag = null;
        super.onRemoved(videoView);
    }

    public void setUsernameOverlayId(CharSequence usernameOverlayId) {
        mUsernameOverlayId = usernameOverlayId;
    }

    public void setOnVcidDetectedListener(OnVcidDetectedListener onVcidDetectedListener) {
        mOnVcidDetectedListener = onVcidDetectedListener;
    }

    public void setOnVcidKillSessionListener(OnVcidKillSessionListener onVcidKillSessionListener) {
        mOnVcidKillSessionListener = onVcidKillSessionListener;
    }

    protected void onVcidUsernameOverlayDetected(VcidTag tag) {
        // Equality is by VcidTag.equals, so an identical tag arriving again notifies the listener
        // only once.
        if (mLastVcidTag != null && mLastVcidTag.equals(tag)) {
            return;
        }
        mLastVcidTag = tag;
        // The field is read once into a local, so the null check and the call use the same
        // listener even if a setter replaces it in between.
        OnVcidDetectedListener onVcidDetectedListener = mOnVcidDetectedListener;
        if (onVcidDetectedListener != null) {
            onVcidDetectedListener.onVcidUsernameOverlayDetected(tag);
        }
    }

    protected void onVcidKillUserSessionDetected(VcidTag tag) {
        if (mLastVcidTag != null && mLastVcidTag.equals(tag)) {
            return;
        }
        mLastVcidTag = tag;
        OnVcidDetectedListener onVcidDetectedListener = mOnVcidDetectedListener;
        // A true return from the detected listener claims the event. The status and id checks are
        // skipped and the view is not released.
        if (onVcidDetectedListener != null && onVcidDetectedListener.onVcidKillUserSessionDetected(tag)) {
            return;
        }

        // Only a start or keep tag whose data equals the overlay id goes on to the kill step. A
        // stop tag or a different id changes nothing beyond the repeat state.
        if (isShownStatus(tag) && TextUtils.equals(tag.data, mUsernameOverlayId)) {
            OnVcidKillSessionListener onVcidKillSessionListener = mOnVcidKillSessionListener;
            // A true return from the kill listener suppresses the release. A false return, or no
            // listener, falls through to killUserSession.
            if (onVcidKillSessionListener != null && onVcidKillSessionListener.onKillSession(tag)) {
                return;
            }
            killUserSession();
        }
    }

    protected void killUserSession() {
        // Does nothing while the feature isn't attached to a view.
        if (mVideoView != null) {
            mVideoView.release();
        }
    }

    /**
     * Comparison ignores case. A status other than start, keep or stop is neither shown nor
     * hidden.
     */
    public static boolean isShownStatus(VcidTag tag) {
        return ID3_TAG_STATUS_START.equalsIgnoreCase(tag.status) || ID3_TAG_STATUS_KEEP.equalsIgnoreCase(tag.status);
    }

    public static boolean isHideStatus(VcidTag tag) {
        return ID3_TAG_STATUS_STOP.equalsIgnoreCase(tag.status);
    }

    public interface OnVcidDetectedListener {
        void onVcidUsernameOverlayDetected(VcidTag tag);

        boolean onVcidKillUserSessionDetected(VcidTag tag);
    }

    public interface OnVcidKillSessionListener {
        @SuppressWarnings("UnusedReturnValue")
        boolean onKillSession(VcidTag tag);
    }
}
