/*
 * Connects the controller's buttons to a WebView. Each callback calls the matching WebView
 * navigation method, and the link button opens the current URL in an external browser.
 */
package com.garlavo.android.nlwidgetkit.webview

import android.webkit.WebView

internal class NLWebViewControllerListenerImp(private val webView: WebView) : NLWebViewController.NLWebViewControllerListener {
    override fun onLink() {
        webView.context.openExternalBrowser(webView.url)
    }

    override fun onBack() {
        webView.goBack()
    }

    override fun onForward() {
        webView.goForward()
    }

    override fun onRefresh() {
        webView.reload()
    }

    override fun onStop() {
        webView.stopLoading()
    }
}
