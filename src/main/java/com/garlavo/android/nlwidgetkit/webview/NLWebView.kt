/*
 * Composite view that inflates a WebView, progress bar and controller bar and drives them through
 * INLWebView. Styled attributes pick controller visibility and tint color. The first loadUrl has
 * the factory configure the WebView and hands a private callback to its clients; that callback
 * updates progress and controller state and relays to loadingCallback. Detaching blanks the page
 * and clears the container.
 */
package com.garlavo.android.nlwidgetkit.webview

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout

class NLWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), INLWebView {

    /**
     * Looked up lazily and cached, so the first access must come after inflate in init, or null is
     * kept for good.
     */
    val webView: WebView? by lazy {
        findViewById<WebView>(R.id.nl_real_webview)
    }

    private val controller: NLWebViewController? by lazy {
        findViewById<NLWebViewController>(R.id.nl_webview_controller)
    }

    private val progressBar: ProgressBar? by lazy {
        findViewById<ProgressBar>(R.id.nl_webview_progress)
    }

    private var mUrl: String? = null
    private var initWebView: Boolean = false
    private var supportProgress: Boolean = true

    var loadingCallback: IWebViewClientCallback? = null

    /**
     * Single internal callback shared by both clients; it relays to loadingCallback first, then
     * syncs the progress bar and the controller flags with the WebView's history.
     */
    private val _loadingCallback = object: IWebViewClientCallback {
        override fun onLoading(loading: Boolean) {
            loadingCallback?.onLoading(loading)
            // INVISIBLE keeps the bar's layout space, unlike the GONE used when progress support
            // is off.
            if (supportProgress) progressBar?.visibility = if (loading) View.VISIBLE else View.INVISIBLE
            controller?.loadingEnable = loading
            controller?.backEnable = webView?.canGoBack() ?: false
            controller?.forwardEnable = webView?.canGoForward() ?: false
        }

        override fun onProgressChanged(progress: Int) {
            loadingCallback?.onProgressChanged(progress)
            progressBar?.progress = progress
        }
    }

    /**
     * factory and interceptor are read only on the first loadUrl, so replacing them later has no
     * effect.
     */
    var factory: INLWebViewFactory = NLWebViewFactoryImpl

    var interceptor: IWebViewUrlInterceptor? = WebViewUrlInterceptorImpl

    private var primaryColor: Int = TintHelper.getPrimaryColor(context)

    init {
        var supportController = true

        // attrs is null when the view is built in code, so the controller stays visible and the
        // theme color is kept.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NLWebView)
            supportController = typedArray.getBoolean(R.styleable.NLWebView_supportController, true)
            primaryColor = typedArray.getColor(R.styleable.NLWebView_primaryColor, primaryColor)
            typedArray.recycle()
        }

        inflate(context, R.layout.wb_comp_webview, this)

        // Progress Bar
        progressBar?.indeterminateDrawable
            ?.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN)

        // Controller
        controller?.primaryColor = primaryColor
        controller?.controllerListener = webView?.let { NLWebViewControllerListenerImp(it) }
        controller?.visibility = if (supportController) View.VISIBLE else View.GONE
    }

    override fun onDetachedFromWindow() {
        destroy()
        super.onDetachedFromWindow()
    }

    override fun setSupportController(support: Boolean) {
        controller?.visibility = if (support) View.VISIBLE else View.GONE
    }

    override fun setSupportProgress(support: Boolean) {
        supportProgress = support
        progressBar?.visibility = if (support) View.VISIBLE else View.GONE
    }

    override fun setDebugMode(debugMode: Boolean) {
        Logger.logLevel = if (debugMode) Logger.LEVEL_DEBUG else Logger.LEVEL_WARNING
    }

    override fun setExternalBrowser(support: Boolean) {
        controller?.linkEnable = support
    }

    override fun addJavascriptInterface(obj: Any, name: String) {
        webView?.addJavascriptInterface(obj, name)
    }

    override fun loadUrl(url: String?) {
        // Setup runs once; the flag is set even when the WebView is missing, so setup is never
        // retried.
        if (!initWebView) {
            initWebView = true
            webView?.let {
                (interceptor as? WebViewUrlInterceptorImpl)
                    ?.loadingCallback = _loadingCallback
                factory.initWebView(it, _loadingCallback, interceptor)
            }
        }
        // A null or empty URL still triggers setup but loads nothing, as happens when the activity
        // gets no URL extra.
        if (!url.isNullOrEmpty()) {
            mUrl = url
            Logger.info("loadUrl: $url")
            webView?.loadUrl(url)
            _loadingCallback.onLoading(true)
        }
    }

    override fun destroy() {
        // Loading about:blank stops the current page; then every child of the WebView's parent is
        // removed, not just the WebView.
        webView?.loadUrl("about:blank")
        val parent = webView?.parent
        if (parent is ViewGroup) {
            parent.removeAllViews()
        }
    }
}
