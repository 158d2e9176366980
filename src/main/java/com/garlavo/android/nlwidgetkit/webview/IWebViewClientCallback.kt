/*
 * Listener for page loading start and stop, plus load progress.
 */
package com.garlavo.android.nlwidgetkit.webview

interface IWebViewClientCallback {

    fun onLoading(loading: Boolean)

    fun onProgressChanged(progress: Int)
}
