/*
 * Reads video metadata back out of a Bundle. Channel, game and program objects are stored under
 * the VIDEO_TYPE_* names as keys, while the SEO name and video type are strings under
 * BUNDLE_EXTRA_* keys with an empty default. The generic reader gives null when its key is absent.
 */
package com.garlavo.app.component.player

import android.os.Bundle
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.bean.NLSProgram

const val BUNDLE_EXTRA_VIDEO_TYPE = "VideoType"
const val BUNDLE_EXTRA_VIDEO_SEONAME = "VideoSeoName"
const val BUNDLE_EXTRA_NLSPUBLISHPOINTRESPONSE = "NLSPublishPointResponse"
const val BUNDLE_EXTRA_NLSPERSOANL = "NLSPListContentResponse"

const val VIDEO_TYPE_CHANNEL = "NLSChannel"
const val VIDEO_TYPE_PROGRAM = "NLSProgram"
const val VIDEO_TYPE_GAME = "NLSGame"

interface MediaDataAssistImpl
{
    fun <T> getBundleSerializable(videoInfoExtra: Bundle, bundleKey: String): T?
    {
        var mediaInfoBean: T? = null
        if (videoInfoExtra.containsKey(bundleKey))
        {
            // The cast is unchecked because T is erased, so a value of another type fails only
            // where the caller uses it as T; a key mapped to null yields null.
            mediaInfoBean = videoInfoExtra.getSerializable(bundleKey) as T
        }
        return mediaInfoBean
    }

    fun getNLSChannel(videoInfoExtra: Bundle): NLSChannel? = getBundleSerializable(videoInfoExtra, VIDEO_TYPE_CHANNEL)
    fun getNLSGame(videoInfoExtra: Bundle):NLSGame? = getBundleSerializable(videoInfoExtra, VIDEO_TYPE_GAME)
    fun getNLSProgram(videoInfoExtra: Bundle): NLSProgram? = getBundleSerializable(videoInfoExtra, VIDEO_TYPE_PROGRAM)
    fun getVideoSeoName(videoInfoExtra: Bundle): String = videoInfoExtra.getString(BUNDLE_EXTRA_VIDEO_SEONAME, "")
    fun getVideoType(videoInfoExtra: Bundle): String = videoInfoExtra.getString(BUNDLE_EXTRA_VIDEO_TYPE, "")
}
