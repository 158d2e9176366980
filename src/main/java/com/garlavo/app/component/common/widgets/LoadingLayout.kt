/*
 * A FrameLayout that switches between its own content child and a generated loading panel holding
 * a centered progress bar and a clickable message. Colors, text size and whether the panel scrolls
 * come from XML attributes in the constructor. The panel is built in onFinishInflate, after the
 * XML children exist, and the last child is taken as content. The show methods set fixed
 * visibility combinations on the panel, progress, message and content, and a tap on the message
 * calls the retry listener.
 */
package com.garlavo.app.component.common.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.garlavo.android.nlwidgetkit.progressbar.NLProgressBar
import com.garlavo.app.component.R

class LoadingLayout : FrameLayout, View.OnClickListener {
    /**
     * Created in the constructor, but only added to the hierarchy in onFinishInflate, inside the
     * loading panel.
     */
    private val mProgress: NLProgressBar
    private val mMessage: TextView
    /**
     * The last XML child at inflation. It is null if there was none, in which case the show
     * methods change only the panel.
     */
    private var mContent: View? = null
    /**
     * Visibility of this view stands for the whole panel: the NestedScrollView in scrollable mode,
     * otherwise the plain FrameLayout.
     */
    private var mLoading: View? = null

    private var mRetryListener: OnRetryListener? = null
    private var mNestedScroll = true

    /**
     * There is only an attrs constructor, so this view is meant to be created from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mProgress = NLProgressBar(context)
        mMessage = TextView(context)

        val a = context.obtainStyledAttributes(attrs, R.styleable.LoadingLayout)
        // 48 dp converted to pixels, e.g. 144 px at density 3.0.
        val size = (48 * resources.displayMetrics.density).toInt()
        mProgress.isIndeterminate = true
        mProgress.setColor(a.getColor(R.styleable.LoadingLayout_progressColor, Color.parseColor("#ff0000")))
        mProgress.layoutParams = LayoutParams(size, size, Gravity.CENTER)
        mMessage.setTextColor(a.getColor(R.styleable.LoadingLayout_textColor, Color.parseColor("#000000")))
        // The attribute is used as pixels, so the fallback of 16 is 16 px whatever the density.
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.LoadingLayout_textSize, 16).toFloat())
        mMessage.gravity = Gravity.CENTER
        mMessage.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER)
        mMessage.setOnClickListener(this)
        mNestedScroll = a.getBoolean(R.styleable.LoadingLayout_scrollable, true)
        a.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The content is read before the panel is added, so the panel itself is never taken as
        // content.
        if (childCount > 0) {
            mContent = getChildAt(childCount - 1)
        }
        if (mNestedScroll) {
            val nestedScrollView = NestedScrollView(context)
            nestedScrollView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            // The inner frame is stretched to the viewport height, so the message and progress
            // stay centered inside the scroll view.
            nestedScrollView.isFillViewport = true
            // The panel is added after the XML children, so it draws above the content.
            addView(nestedScrollView)
            val frameLayout = FrameLayout(context)
            frameLayout.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER)
            frameLayout.addView(mMessage)
            // The progress bar is added after the message, so it draws on top of it.
            frameLayout.addView(mProgress)
            nestedScrollView.addView(frameLayout)
            mLoading = nestedScrollView
        } else {
            val frameLayout = FrameLayout(context)
            frameLayout.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER)
            frameLayout.addView(mMessage)
            frameLayout.addView(mProgress)
            addView(frameLayout)
            mLoading = frameLayout
        }
    }

    fun showLoading() {
        mLoading?.visibility = View.VISIBLE
        mProgress.visibility = View.VISIBLE
        mMessage.visibility = View.GONE
        mContent?.visibility = View.GONE

    }

    /**
     * Unlike showLoading, this leaves the message and content visibility unchanged, so the
     * progress appears over whatever is already shown.
     */
    fun showLoadingFloating() {
        mLoading?.visibility = View.VISIBLE
        mProgress.visibility = View.VISIBLE
    }

    fun showMessage(msg: String) {
        mLoading?.visibility = View.VISIBLE
        mProgress.visibility = View.GONE
        mMessage.visibility = View.VISIBLE
        mContent?.visibility = View.GONE
        mMessage.text = msg
    }

    /**
     * Acts like showMessage with an empty text: the content is hidden and the panel is blank.
     */
    fun hideContent() {
        mLoading?.visibility = View.VISIBLE
        mProgress.visibility = View.GONE
        mMessage.visibility = View.VISIBLE
        mContent?.visibility = View.GONE
        mMessage.text = ""
    }

    fun showContent() {
        mLoading?.visibility = View.GONE
        mProgress.visibility = View.GONE
        mMessage.visibility = View.GONE
        mContent?.visibility = View.VISIBLE
    }

    fun isLoading(): Boolean {
        // True only when both the progress bar and the panel are visible. Before onFinishInflate,
        // mLoading is null, so this is false.
        return mProgress.visibility == View.VISIBLE && mLoading != null && mLoading!!.visibility == View.VISIBLE
    }

    override fun onClick(v: View?) {
        mRetryListener?.onRetry()
    }

    fun setOnRetryListener(listener: OnRetryListener) {
        mRetryListener = listener
    }

    interface OnRetryListener {
        fun onRetry()
    }
}
