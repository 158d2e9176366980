/*
 * A horizontal toolbar for a web view, with back, forward, refresh, stop and external-link buttons
 * and a loading spinner. It finds its child views by id, sends their clicks to controllerListener,
 * and tints every icon with primaryColor. The host app switches buttons on and off through the
 * boolean properties. Child lookups are lazy and cache their first result, so they must not run
 * before inflation has added the children.
 */
package com.garlavo.android.nlwidgetkit.webview

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

class NLWebViewController @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * The lazy delegate keeps the first findViewById result, even null, so the view is looked up
     * only once.
     */
    private val backBtn: ImageView? by lazy { findViewById<ImageView>(R.id.nl_webview_back) }
    private val forwardBtn: ImageView? by lazy { findViewById<ImageView>(R.id.nl_webview_forward) }
    private val refreshBtn: ImageView? by lazy { findViewById<ImageView>(R.id.nl_webview_refresh) }
    private val stopBtn: ImageView? by lazy { findViewById<ImageView>(R.id.nl_webview_stop) }
    private val linkBtn: ImageView? by lazy { findViewById<ImageView>(R.id.nl_webview_link) }
    private val loadingBtn: ProgressBar? by lazy { findViewById<ProgressBar>(R.id.nl_webview_loading) }

    override fun onFinishInflate() {
        super.onFinishInflate()
        backBtn?.setOnClickListener(this)
        forwardBtn?.setOnClickListener(this)
        refreshBtn?.setOnClickListener(this)
        stopBtn?.setOnClickListener(this)
        linkBtn?.setOnClickListener(this)
        // The primaryColor initializer sets the field without running its setter, so the first
        // tint has to be applied here.
        resetUI(primaryColor)
    }

    private fun resetUI(color: Int) {
        backBtn?.setImageDrawable(TintHelper.getTintListDrawable(context, R.drawable.wb_ic_webview_back, color))
        forwardBtn?.setImageDrawable(TintHelper.getTintListDrawable(context, R.drawable.wb_ic_webview_forward, color))
        refreshBtn?.setImageDrawable(TintHelper.getTintListDrawable(context, R.drawable.wb_ic_webview_refresh, color))
        // ProgressBar has no image tint, so the indeterminate drawable is recolored. SRC_IN keeps
        // the drawable's alpha and replaces its color.
        loadingBtn?.indeterminateDrawable?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        stopBtn?.setImageDrawable(TintHelper.getTintListDrawable(context, R.drawable.wb_ic_webview_stop, color))
        linkBtn?.setImageDrawable(TintHelper.getTintListDrawable(context, R.drawable.wb_ic_webview_external, color))
    }

    /**
     * When the button is absent, the getter returns false and the setter does nothing.
     */
    var backEnable
        get() = backBtn?.isEnabled ?: false
        set(value) {
            backBtn?.isEnabled = value
        }

    var forwardEnable
        get() = forwardBtn?.isEnabled ?: false
        set(value) {
            forwardBtn?.isEnabled = value
        }

    var linkEnable
        get() = linkBtn?.isEnabled ?: false
        set(value) {
            linkBtn?.isEnabled = value
        }

    /**
     * The spinner takes the place of the refresh button while loading, and stop works only during
     * that time. INVISIBLE keeps both in the layout, so the toolbar does not shift. The getter
     * reads only the spinner's visibility.
     */
    var loadingEnable: Boolean
        get() = loadingBtn?.visibility == View.VISIBLE
        set(value) {
            loadingBtn?.visibility = if (value) View.VISIBLE else View.INVISIBLE
            refreshBtn?.visibility = if (value) View.INVISIBLE else View.VISIBLE
            stopBtn?.isEnabled = value
        }

    /**
     * With no listener set, every button click is silently dropped.
     */
    var controllerListener: NLWebViewControllerListener? = null

    var primaryColor: Int = TintHelper.getPrimaryColor(context)
        set(value) {
            field = value
            // Setting this before inflation would run the lazy lookups early and cache null
            // children.
            resetUI(value)
        }

    /**
     * Each button id maps to one listener callback. Clicks from other ids are ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.nl_webview_back -> {
                controllerListener?.onBack()
            }
            R.id.nl_webview_forward -> {
                controllerListener?.onForward()
            }
            R.id.nl_webview_refresh -> {
                controllerListener?.onRefresh()
            }
            R.id.nl_webview_stop -> {
                controllerListener?.onStop()
            }
            R.id.nl_webview_link -> {
                controllerListener?.onLink()
            }
        }
    }

    interface NLWebViewControllerListener {
        fun onBack()
        fun onForward()
        fun onRefresh()
        fun onStop()
        fun onLink();
    }
}
