/*
 * Contract for reporting one playback's events: trackSessionStart receives the media params
 * together with an NLPlayerInfoProvider, and the other methods report individual playback events.
 * NLTracking.createMediaTracker returns an implementation built from the media trackers of enabled
 * NLCommonTracker instances.
 */
package com.garlavo.android.tracking.core;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;

public interface NLMediaTracker {

	public void setExtrasParams(NLTrackingBasicParams params);

    void trackMediaEvent(NLTrackingBasicParams params);

	void trackSessionStart(NLTrackingMediaParams params, NLPlayerInfoProvider playerInfoProvider);

    void trackSessionEnd();

    void trackComplete();

    void trackPrepared(int duration, String streamUrl, long bandwidth);

    void trackPause();

    void trackResume();

    void trackSeekStart(long position);

    void trackSeekCompleted();

    void trackBitrateChanged(int newBitrate);

    void trackBufferStart();

    void trackBufferComplete(long bufferMillis);

    void trackError(String errorCode, String message);

    void trackWarning(String unicastUrl);

    /**
     * Deprecated; it takes the same parameter type as setExtrasParams.
     */
    @Deprecated
    void updateParams(NLTrackingBasicParams params);
}
