/*
 * Configures a WebView through overridable default methods: initWebView applies page settings,
 * then installs clients from the two create methods, giving both the same callback and only the
 * web view client the URL interceptor.
 */
package com.garlavo.android.nlwidgetkit.webview

import android.os.Build
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView

interface INLWebViewFactory {

    fun createWebViewClient(): NLWebViewClient? {
        return NLWebViewClient()
    }

    fun createWebChromeClient(): NLWebChromeClient? {
        return NLWebChromeClient()
    }

    fun initWebView(
        webView: WebView,
        callback: IWebViewClientCallback?,
        interceptor: IWebViewUrlInterceptor?
    ) {
        val settings = webView.settings
        settings.setSupportZoom(true)
        settings.setJavaScriptEnabled(true)
        settings.setDomStorageEnabled(true)
        settings.setUseWideViewPort(true)
        settings.setLoadWithOverviewMode(true)
        // Mixed content mode exists only from API 21; older devices keep the platform default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webView.isHorizontalScrollBarEnabled = false
        webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        // A null web view client leaves the current one in place, whereas a null chrome client is
        // assigned as is.
        createWebViewClient()?.let {
            it.callback = callback
            it.interceptor = interceptor
            webView.webViewClient = it
        }
        webView.webChromeClient = createWebChromeClient()?.apply {
            this.callback = callback
        }
    }
}
