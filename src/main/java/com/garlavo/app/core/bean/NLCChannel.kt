/*
 * Wraps a service channel object so screens can read its fields, build image URLs and compare
 * channels in diffs. A channel is built either from a bare SEO name or from an NLSChannel. When no
 * NLSChannel is attached, every getter returns null, false or an empty name. Custom parameters are
 * stored as JSON text and parsed again on each lookup.
 */
package com.garlavo.app.core.bean

import android.text.TextUtils
import com.garlavo.app.core.application.manager.PersonalManager
import com.garlavo.app.core.util.DiffDataCallback
import com.garlavo.app.core.util.NLImagesUtil
import com.garlavo.services.bean.NLSChannel
import java.io.Serializable
import org.json.JSONObject

/**
 * The SEO name given here takes priority over the attached channel's own SEO name; see seoName.
 */
open class NLCChannel(private var channelSeoName: String) : Serializable, DiffDataCallback {

    private var nlsChannel: NLSChannel? = null
    /**
     * Holds only the text of the last object passed to setCustomParams, so later changes to that
     * object are not seen.
     */
    private var originDataJsonText: String? = null

    constructor(nlsChannel: NLSChannel) : this(nlsChannel.seoName) {
        this.nlsChannel = nlsChannel
    }

    open val id: String?
        get() {
            return nlsChannel?.id
        }

    open fun setCustomParams(customParams: JSONObject) {
        this.originDataJsonText = customParams.toString()
    }

    /**
     * Parses the stored text again on every call. When nothing was set or the text can't be
     * parsed, the exception is caught and null is returned. A missing key also gives null.
     */
    open fun getCustomParams(key: String): Any? {
        var value: Any? = null
        try {
            val json = JSONObject(originDataJsonText)
            value = json.opt(key)
        } catch (ignored: Exception) {
        }
        return value
    }

    open fun getNLSChannel(): NLSChannel? {
        return nlsChannel
    }

    /**
     * Falls back in order: the constructor name if non-empty, then the channel's seoName, then "".
     * For example, NLCChannel("") with no channel attached gives "".
     */
    open val seoName: String get() {
        if (!TextUtils.isEmpty(this.channelSeoName)) {
            return this.channelSeoName
        }
        val name = nlsChannel?.seoName
        return name ?: ""
    }

    @JvmOverloads
    open fun getImageUrl(imageSize: String, configurationParams: HashMap<String, String> = HashMap()): String? {
        return NLImagesUtil.getChannelImageUrl(if (nlsChannel != null) nlsChannel!!.nlImage else null, imageSize, configurationParams)
    }

    /**
     * Same as getImageUrl with the size key fixed to "bImg".
     */
    @JvmOverloads
    open fun getBingImageUrl(configurationParams: HashMap<String, String> = HashMap()): String? {
        return NLImagesUtil.getChannelImageUrl(if (nlsChannel != null) nlsChannel!!.nlImage else null, "bImg", configurationParams)
    }

    /**
     * Same as getImageUrl with the size key fixed to "sImg".
     */
    @JvmOverloads
    open fun getSmallImageUrl(configurationParams: HashMap<String, String> = HashMap()): String? {
        return NLImagesUtil.getChannelImageUrl(if (nlsChannel != null) nlsChannel!!.nlImage else null, "sImg", configurationParams)
    }

    open val name: String? get() {
        return if (nlsChannel != null) nlsChannel!!.name else null
    }

    open val image: String? get() {
        return if (nlsChannel != null) nlsChannel!!.nlImage else null
    }

    open val description: String? get() {
        return if (nlsChannel != null) nlsChannel!!.description else null
    }

    open val isNoAccess: Boolean
        get() {
            val noAccess = nlsChannel != null && nlsChannel!!.isNoAccess
            return noAccess
        }

    open val isBlackout: Boolean
        get() {
            // A missing channel or a missing blackout entry both count as not blacked out.
            val blackout = if (nlsChannel != null) nlsChannel!!.blackout else null
            return blackout?.isDeny ?: false
        }

    /**
     * Looked up on each access by id, which is null when no channel is attached.
     */
    open val userPersonalization: UserPersonalization
        get() = PersonalManager.getDefault().getUserPersonal(id)

    override fun toString(): String {
        return "{${nlsChannel}, customParams=${originDataJsonText}}"
    }

    /**
     * Two channels count as the same item when their resolved seoName values match; other
     * DiffDataCallback types never match.
     */
    override fun isTheSame(other: DiffDataCallback): Boolean {
        return if (other is NLCChannel) {
            TextUtils.equals(seoName, other.seoName)
        } else false
    }
}
