/*
 * Reports how far the user got in content on a cast receiver by sending a watch-history position,
 * in seconds, to the given callback. The connection listener attaches the playback-status and
 * progress listeners when a session connects and detaches them when it disconnects. The progress
 * listener records the latest position and duration. The status listener and the disconnect path
 * decide when to call uploadCastPosition and whether to mark the content completed.
 */
package com.garlavo.app.component.player.chromecast

import android.text.TextUtils
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.garlavo.android.chromecast.NLCast
import com.garlavo.android.chromecast.interfaces.OnCastConnectionChangeListener
import com.garlavo.android.chromecast.interfaces.OnCastPlaybackStatusChangeListener

class CastPersonalizationHelper(personalUpdateCallBack: PersonalUpdateCallBack) {

    /**
     * A value of -1 means nothing has been recorded yet. Status, position and duration go back to
     * -1 after a disconnect upload, so a later disconnect does not upload the same values again.
     */
    private var mPlayStatus = -1
    private var mPosition: Long = -1
    private var mDuration: Long = -1
    // Approximate stream position
    private var mApproximateStreamPosition: Long = 0

    private val mConnectionChangedListener = OnCastConnectionChangeListener {
        val remoteMediaClient = NLCast.getManager().remoteMediaClient
        if (it) {
            if (remoteMediaClient != null) {
                NLCast.getManager().addPlaybackStatusChangeListener(mCastPlaybackStatusChangeListener)
                // Progress callbacks arrive about once every 1000 ms, so the stored position can
                // lag the receiver by up to a second.
                remoteMediaClient.addProgressListener(mProgressListener, 1000)
            }

        } else {
            if (remoteMediaClient != null) {
                NLCast.getManager().removePlaybackStatusChangeListener(mCastPlaybackStatusChangeListener)
                remoteMediaClient.removeProgressListener(mProgressListener)
            }
            // Skipped when the player was idle or no position was recorded. Completion is flagged
            // only on an exact match, e.g. position 120000 with duration 120000.
            if (mPlayStatus != MediaStatus.PLAYER_STATE_IDLE && mPosition > 0) {
                uploadCastPosition(mPosition, mPosition == mDuration)
                mPlayStatus = -1
                mPosition = -1
                mDuration = -1
            }
        }
    }

    private val mProgressListener =
        RemoteMediaClient.ProgressListener { progressMs, durationMs ->
            // This is the method of getting the playback position at which the receiver device is playing the content.
            // progressMs: Current content position in milliseconds
            // durationMs: Content duration in milliseconds
            mPosition = progressMs
            mDuration = durationMs
            // Not reset on disconnect, unlike mPosition, so it holds the last reported position.
            mApproximateStreamPosition = progressMs
        }

    private val mCastPlaybackStatusChangeListener =
        OnCastPlaybackStatusChangeListener {
            mPlayStatus = it
            val remoteMediaClient = NLCast.getManager().remoteMediaClient ?: return@OnCastPlaybackStatusChangeListener

            // An interrupted stop uploads the last known progress as not completed, then returns
            // so the finished check below is not reached.
            if (MediaStatus.PLAYER_STATE_IDLE == it && MediaStatus.IDLE_REASON_INTERRUPTED == NLCast.getManager().idleReason) {
                if (mApproximateStreamPosition > 0) {
                    uploadCastPosition(mApproximateStreamPosition, false)
                    return@OnCastPlaybackStatusChangeListener
                }
            }

            // When a finished stream reports position 0, the full stream duration is uploaded and
            // marked completed.
            if (MediaStatus.PLAYER_STATE_IDLE == it && MediaStatus.IDLE_REASON_FINISHED == NLCast.getManager().idleReason
                && remoteMediaClient.approximateStreamPosition == 0L && remoteMediaClient.streamDuration > 0
            ) {
                uploadCastPosition(remoteMediaClient.streamDuration, true)
            }
        }

    private var mPersonalUpdateCallBack: PersonalUpdateCallBack? = personalUpdateCallBack

    init {
        NLCast.getManager().addConnectionChangeListener(mConnectionChangedListener)
    }

    /**
     * Milliseconds become whole seconds by integer division, e.g. 95500 becomes 95. Nothing is
     * sent if the provider is missing, either custom string is null or empty, or the callback is
     * null.
     */
    private fun uploadCastPosition(position: Long, isCompleted: Boolean) {
        if (NLCast.getManager().castProvider == null) return
        val contentType =
            NLCast.getManager().castProvider?.getCustomString("com.garlavo.android.chromecast.personalizationContentType")
        val contentId =
            NLCast.getManager().castProvider?.getCustomString("com.garlavo.android.chromecast.personalizationContentId")
        if (!TextUtils.isEmpty(contentId) && !TextUtils.isEmpty(contentType) && mPersonalUpdateCallBack != null)
            mPersonalUpdateCallBack?.onUpdateWatchHistoryPosition(
                contentId!!, contentType!!, (position / 1000), isCompleted
            )
    }
}
