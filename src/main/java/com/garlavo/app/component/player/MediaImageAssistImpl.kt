/*
 * Builds image URLs for programs and channels and loads a URL into two player image views.
 * Implementers supply the cover and controller views, and the default methods build URLs through
 * NLImagesUtil with a size key. updateVideoImage then sends one URL to both views.
 */
package com.garlavo.app.component.player

import android.text.TextUtils
import com.garlavo.android.nlwidgetkit.imageview.NLImageView
import com.garlavo.app.component.R
import com.garlavo.app.core.util.NLImagesUtil
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.bean.NLSProgram

interface MediaImageAssistImpl : MediaDataAssistImpl {
    fun getControllerBackgroundImage(): NLImageView?

    fun getCoverBackgroundImage(): NLImageView?

    /**
     * 规定默认网络请求图片大小
     */
    fun getImageSize(): String? {
        return "bImg"
    }

    /**
     * 获取Program图片地址
     */
    fun getProgramImageUrl(nlsProgram: NLSProgram): String? {
        return NLImagesUtil.getProgramImageUrl(nlsProgram.nlImage, "bImg")
    }

    /**
     * 获取Channel图片地址
     */
    fun getChannelImageUrl(nlsChannel: NLSChannel): String? {
        // The size comes from getImageSize(), so an implementer that overrides it changes the size
        // requested for channel images.
        return NLImagesUtil.getChannelImageUrl(nlsChannel.nlImage, getImageSize())
    }

    /**
     * 获取NLSGame的图片地址
     */
    fun getGameImageUrl(nlsGame: NLSGame): String? {
        // 待业务层实现
        return ""
    }

    /**
     * 更新Cover与Controller的图片
     */
    fun updateVideoImage(imageUrl: String?) {
        // An empty or null URL first puts the placeholder drawable on both views; fetchImage is
        // still called on both afterwards with that same value.
        if (TextUtils.isEmpty(imageUrl)) {
            getCoverBackgroundImage()?.setActualImageResource(R.drawable.default_placeholder_image)
            getControllerBackgroundImage()?.setActualImageResource(R.drawable.default_placeholder_image)
        }
        getCoverBackgroundImage()?.fetchImage(imageUrl)
        getControllerBackgroundImage()?.fetchImage(imageUrl)
    }
}
