/*
 * Wraps an NLSCategory, or only a seo name, and exposes its id, name, image and description as
 * nullable getters that read the wrapped object. Image URLs come from NLImagesUtil,
 * personalization from PersonalManager by id, and release dates are formatted through DateManager.
 * Diffing identity is the seo name alone.
 */
package com.garlavo.app.core.bean

import android.text.TextUtils
import com.garlavo.android.diffrecycler.diff.DiffTag
import com.garlavo.app.core.application.manager.PersonalManager
import com.garlavo.app.core.util.DiffDataCallback
import com.garlavo.app.core.util.NLImagesUtil
import com.garlavo.app.core.util.NLServiceDateUtil
import com.garlavo.engine.application.manager.DateManager
import com.garlavo.services.bean.NLSCategory
import org.json.JSONObject
import java.io.Serializable
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

/**
 * 专门从NLSDK接口请求到的数据封装的基类实体
 */
open class NLCCategory : Serializable, DiffDataCallback, DiffTag {

    /**
     * Always set; the NLSCategory constructor copies it from nlsCategory.seoName.
     */
    private val categorySeoName: String

    /**
     * Null when built from a name only; then id, image, name and description are null and isLeaf
     * is false.
     */
    private var nlsCategory: NLSCategory? = null

    /**
     * Custom params are kept as JSON text and parsed again on every getCustomParams call.
     */
    private var originDataJsonText: String? = null

    open val seoName: String
        get() = categorySeoName

    open val id: String?
        get() = nlsCategory?.id

    open val image: String?
        get() = nlsCategory?.nlImage

    open val name: String?
        get() = nlsCategory?.name

    open val description: String?
        get() = nlsCategory?.description

    open fun getNLSCategory(): NLSCategory? {
        return nlsCategory
    }

    /**
     * Uses the "sImg" size with an empty configuration map.
     */
    val smallImageUrl: String
        get() = getImageUrl("sImg")

    val bigImageUrl: String
        get() = getImageUrl("bImg")

    /**
     * Looked up by id on each read, and id can be null.
     */
    open val userPersonalization: UserPersonalization?
        get() = PersonalManager.getDefault().getUserPersonal(id)

    constructor(nlsCategory: NLSCategory) : this(nlsCategory.seoName) {
        this.nlsCategory = nlsCategory
    }

    constructor(categorySeoName: String) {
        this.categorySeoName = categorySeoName
    }

    override fun getDiffTag(): String {
        return seoName
    }

    open val isLeaf: Boolean
        get() = nlsCategory?.isLeaf ?: false

    /**
     * Two categories count as the same when their seo names match, even if their other fields
     * differ.
     */
    override fun isTheSame(other: DiffDataCallback): Boolean {
        return if (other is NLCCategory) {
            TextUtils.equals(seoName, other.seoName)
        } else false
    }

    open fun setCustomParams(customParams: JSONObject) {
        originDataJsonText = customParams.toString()
    }

    /**
     * 获取自定义参数值
     */
    open fun getCustomParams(key: String): Any? {
        // Any exception while parsing yields null, and opt returns null for a missing key.
        return try {
            JSONObject(originDataJsonText).opt(key)
        } catch (e: Exception) {
            null
        }

    }

    fun getImageUrl(imageSize: String): String {
        return getImageUrl(imageSize, HashMap())
    }

    /***
     *
     * @param imageSize 图片尺寸，如 "sImg"、"bImg"
     * @param configurationParams
     * @return
     */
    open fun getImageUrl(imageSize: String, configurationParams: HashMap<String, String>): String {
        return NLImagesUtil.getCategoryImageUrl(image, imageSize, configurationParams)
    }

    /**
     * 返回格式化后的发布时间
     */
    @JvmOverloads
    open fun getReleaseDate(outputFormat: String, showLocalTime: Boolean = false, locale: Locale = Locale.US): String {
        // Returns an empty string when there is no category or release date, or when
        // NLServiceDateUtil cannot parse it.
        nlsCategory?.releaseDate ?: return ""
        val date = NLServiceDateUtil.getReleaseDate(nlsCategory?.releaseDate)
        if (date != null) {
            // With showLocalTime, formats in the device's default timezone; otherwise uses the
            // DateManager overload that takes no zone.
            return if (showLocalTime) {
                DateManager.NLDates.format(date, outputFormat, TimeZone.getDefault(), locale)
            } else {
                DateManager.NLDates.format(date, outputFormat, locale)
            }
        }
        return ""
    }
}
