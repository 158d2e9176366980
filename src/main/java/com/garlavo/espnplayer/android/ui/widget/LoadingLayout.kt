package com.garlavo.espnplayer.android.ui.widget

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
import com.garlavo.espnplayer.android.R

/**
 * Layout that shows either its last child as content, a loading spinner, or a message.
 * Clicking the message notifies the [OnRetryListener].
 *
 * The spinner color and the message text color and size are read from the LoadingLayout styleable attributes.
 */
class LoadingLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), View.OnClickListener {
    private val mProgress: NLProgressBar
    private val mMessage: TextView
    private var mContent: View? = null
    private var mLoading: View? = null
    private var mRetryListener: OnRetryListener? = null

    /**
     * The last child must be in place before the overlay is added, because the overlay itself
     * becomes the last child.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // the last inflated view is our desired content.
        if (childCount > 0) {
            mContent = getChildAt(childCount - 1)
        }
        // The message and the spinner sit inside a scroll view, so a long message can scroll and
        // the overlay covers the content.
        val nestedScrollView = NestedScrollView(context)
        nestedScrollView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(nestedScrollView)
        mLoading = nestedScrollView
        val flayout = FrameLayout(context)
        flayout.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER)
        flayout.addView(mMessage)
        flayout.addView(mProgress)
        nestedScrollView.addView(flayout)
    }

    //region Public methods
    fun showLoading() {
        mLoading?.visibility = VISIBLE
        mProgress.visibility = VISIBLE
        mMessage.visibility = GONE
        mContent?.visibility = GONE
    }

    /**
     * The content and the message are left as they are, so the spinner floats over whatever is
     * already shown.
     */
    fun showLoadingFloating() {
        mLoading?.visibility = VISIBLE
        mProgress.visibility = VISIBLE
    }

    fun showMessage(msg: String) {
        mLoading?.visibility = VISIBLE
        mProgress.visibility = GONE
        mMessage.visibility = VISIBLE
        mContent?.visibility = GONE
        mMessage.text = msg
    }

    fun showContent() {
        mLoading?.visibility = GONE
        mProgress.visibility = GONE
        mMessage.visibility = GONE
        mContent?.visibility = VISIBLE
    }

    /**
     * check whether is in a loading state and loading spinner is display.
     *
     * @return true if it is in loading state and loading spinner is display, otherwise return false
     */
    fun isLoading(): Boolean {
        // A message on its own does not count as loading, because the spinner is hidden then.
        return mProgress.visibility == VISIBLE && mLoading?.visibility == VISIBLE
    }

    //endregion
    override fun onClick(v: View?) {
        mRetryListener?.onRetry()
    }

    fun setOnRetryListener(listener: OnRetryListener) {
        mRetryListener = listener
    }

    interface OnRetryListener {
        fun onRetry()
    }

    //region Constructors
    init {
        // The attributes are read by index: 0 is the spinner color, 2 the message color, 3 the
        // text size in px. Defaults are red, black and 16px.
        val arr = context.obtainStyledAttributes(attrs, R.styleable.LoadingLayout)
        // 48dp in pixels; for example density 2.0 gives 96px.
        val px = (48 * resources.displayMetrics.density).toInt()
        mProgress = NLProgressBar(context)
        mProgress.isIndeterminate = true
        mProgress.setColor(arr.getColor(0, Color.parseColor("#ff0000")))
        mProgress.layoutParams = LayoutParams(px, px, Gravity.CENTER)
        mMessage = TextView(context)
        mMessage.setTextColor(arr.getColor(2, Color.parseColor("#000000")))
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, arr.getDimensionPixelSize(3, 16).toFloat())
        mMessage.gravity = Gravity.CENTER
        mMessage.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER)
        // A tap on the message is the retry action; the layout itself is never registered as a
        // click target.
        mMessage.setOnClickListener(this)
        arr.recycle()
    }
    //endregion
}
