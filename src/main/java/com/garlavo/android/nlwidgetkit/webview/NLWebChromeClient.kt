/*
 * Chrome client that forwards page load progress to an optional callback and routes page console
 * output into Logger by severity.
 */
package com.garlavo.android.nlwidgetkit.webview

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView

open class NLWebChromeClient : WebChromeClient() {

    /**
     * Set within this module, for instance by INLWebViewFactory.initWebView; while it is null,
     * progress is only logged.
     */
    var callback: IWebViewClientCallback? = null
        internal set

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        Logger.log("onProgressChanged: $newProgress")
        callback?.onProgressChanged(newProgress)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        // ERROR and WARNING keep their severity, LOG becomes info and other levels go to debug, so
        // at the default level only errors and warnings appear.
        when (consoleMessage.messageLevel()) {
            ConsoleMessage.MessageLevel.ERROR -> {
                Logger.error("onConsoleMessage: ${consoleMessage.message()}")
            }
            ConsoleMessage.MessageLevel.WARNING -> {
                Logger.warn("onConsoleMessage: ${consoleMessage.message()}")
            }
            ConsoleMessage.MessageLevel.LOG -> {
                Logger.info("onConsoleMessage: ${consoleMessage.message()}")
            }
            else -> {
                Logger.log("onConsoleMessage: ${consoleMessage.message()}")
            }
        }
        return super.onConsoleMessage(consoleMessage)
    }

}
