/*
 * Contract for an embeddable web view: feature toggles, JavaScript bridging, URL loading and
 * teardown.
 */
package com.garlavo.android.nlwidgetkit.webview

interface INLWebView {

    fun setSupportController(support: Boolean)
    fun setSupportProgress(support: Boolean)

    fun setDebugMode(debugMode: Boolean)
    fun setExternalBrowser(support: Boolean)

    fun addJavascriptInterface(obj: Any, name: String)
    fun loadUrl(url: String?)

    fun destroy()
}
