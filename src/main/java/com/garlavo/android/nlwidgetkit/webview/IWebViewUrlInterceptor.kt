/*
 * Lets the app take over links that the WebView would otherwise load itself.
 */
package com.garlavo.android.nlwidgetkit.webview

import android.webkit.WebView

/**
 * Decides what happens with a link the page asks to open; true when the link is handled.
 */
interface IWebViewUrlInterceptor {

    fun onIntercept(webView: WebView, url: String): Boolean
}
