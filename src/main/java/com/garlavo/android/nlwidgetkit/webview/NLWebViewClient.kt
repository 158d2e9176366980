/*
 * Turns page start and page finish into onLoading(true) and onLoading(false) for the callback, and
 * sends both URL-override hooks through the interceptor.
 */
package com.garlavo.android.nlwidgetkit.webview

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Reports page loads to the callback and hands links to the interceptor.
 */
open class NLWebViewClient : WebViewClient() {

    /**
     * Only code inside the module can set it; null leaves load events unreported.
     */
    var callback: IWebViewClientCallback? = null
        internal set

    var interceptor: IWebViewUrlInterceptor? = null
        internal set

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        Logger.log("onPageStarted: $url")
        callback?.onLoading(true)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        Logger.log("onPageFinished: $url")
        callback?.onLoading(false)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // The request form is reduced to its URL, so both WebView paths share one decision.
        return shouldOverrideUrlLoading(view, request.url.toString())
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // With no interceptor, or when it returns false, false lets the WebView load the link
        // itself.
        return interceptor?.onIntercept(view, url) ?: false
    }
}
