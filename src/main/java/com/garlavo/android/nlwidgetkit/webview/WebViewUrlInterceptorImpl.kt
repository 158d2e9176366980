package com.garlavo.android.nlwidgetkit.webview

import android.webkit.WebView

internal object WebViewUrlInterceptorImpl : IWebViewUrlInterceptor {
    // Web URLs load in place; "newtab:" and "mailto:" go to an external app. Every URL is consumed.
    override fun onIntercept(webView: WebView, url: String): Boolean {
        // The prefix checks are case-sensitive, so an upper-case scheme matches nothing.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            webView.loadUrl(url)
        } else if (url.startsWith("newtab:")) {
            webView.context.openExternalBrowser(url.substring("newtab:".length))
        } else if (url.startsWith("mailto:")) {
            webView.context.openExternalBrowser(url)
        }
        // Any other scheme is swallowed: it is neither loaded nor passed on.
        return true
    }

    var loadingCallback: IWebViewClientCallback? = null
        internal set
}
