/*
 * Activity that hosts NLWebView: startActivity packs the URL and controller flag into intent
 * extras, and onCreate reads them back after setting the layout.
 */
package com.garlavo.android.nlwidgetkit.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class NLWebViewActivity : AppCompatActivity(){

    companion object {
        private const val KEY_EXTRA_URL = "webView.extra.url"
        private const val KEY_EXTRA_SUPPORT_CONTROLLER = "webView.extra.supportController"

        /**
         * The extra keys are private to this class, so callers go through this helper;
         * supportController defaults to showing the controller.
         */
        fun startActivity(context: Context, url: String, supportController: Boolean = true) {
            val intent = Intent(context, NLWebViewActivity::class.java)
            intent.putExtra(KEY_EXTRA_URL, url)
            intent.putExtra(KEY_EXTRA_SUPPORT_CONTROLLER, supportController)
            context.startActivity(intent)
        }
    }

    private val webView: NLWebView? by lazy {
        findViewById<NLWebView>(R.id.nl_webview)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wb_activity_webview)

        initComponent()
    }

    private fun initComponent() {
        // WebView
        webView?.setDebugMode(false)
        webView?.setSupportController(intent.getBooleanExtra(KEY_EXTRA_SUPPORT_CONTROLLER, true))
        // A missing URL extra yields null, which NLWebView.loadUrl accepts and skips after setup.
        webView?.loadUrl(intent.getStringExtra(KEY_EXTRA_URL))
    }

}
