/*
 * Shows a web page in an NLWebView inflated from fragment_webview. Once the view exists, it turns
 * the on-screen controller off on TV devices and configures zoom. It then loads a URL from the
 * arguments, given either directly or through a serialized menu's url parameter. The web view is
 * destroyed together with the fragment's view.
 */
package com.garlavo.app.component.common.widgets.webview

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garlavo.android.nlwidgetkit.webview.NLWebView
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseTrackingFragment
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.engine.application.data.DynamicMenu

class WebViewFragment: BaseTrackingFragment() {
    /**
     * Resolved on first use, so it must not be read before onCreateView has returned a view.
     */
    private val mWebView by lazy { view!!.findViewById<NLWebView>(R.id.nl_webview) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mWebView.setSupportController(!DeviceManager.getDefault().isTV)
        // Without arguments, no URL is loaded at all.
        val args = arguments ?: return
        var url = args.getString("com.garlavo.android.intent.webview.url")
        // The menu's url parameter is a fallback, used only when the direct URL is null or empty.
        if (TextUtils.isEmpty(url) && args.containsKey("com.garlavo.android.intent.Menu")) {
            val menu = args.getSerializable("com.garlavo.android.intent.Menu") as DynamicMenu
            url = menu.getParam("url")
        }
        val webView = mWebView.webView
        // Built-in zoom follows the resource flag, but the on-screen zoom buttons stay hidden in
        // every case.
        webView?.settings?.setBuiltInZoomControls(
            resources.getBoolean(R.bool.webViewSupportZoomControls)
        )
        webView?.settings?.displayZoomControls = false
        mWebView.loadUrl(url)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mWebView.destroy()
    }
}
