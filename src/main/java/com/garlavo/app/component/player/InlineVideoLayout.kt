/*
 * Inline player layout that passes floating state changes on to a bound NLCommonController and
 * remembers the anchor it docks to. The fragment binds the controller and attaches the anchor;
 * addController then shows the movable frame and content and floats to the anchor unless minimized
 * or full screen. Full-screen state lives only in the controller, so without a bound controller
 * the layout never reports full screen and setFullScreen does nothing.
 */
package com.garlavo.app.component.player

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.garlavo.android.nlwidgetkit.inlinelayout.NLInlineLayout
import com.garlavo.app.component.R
import com.garlavo.app.component.common.utils.setVisibility

open class InlineVideoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NLInlineLayout(context, attrs, defStyleAttr)
{

    private var mNLCommonController: NLCommonController? = null
    private var mAnchor: View? = null

    override fun getMovableFrameLayoutId(): Int
    {
        return R.id.movable_layout
    }

    override fun onFinishInflate()
    {
        super.onFinishInflate()
        initializeComponent()
    }

    open fun initializeComponent()
    {

    }

    fun bindNLCommonController(controller: NLCommonController)
    {
        mNLCommonController = controller
    }

    fun attachAnchor(anchor: View)
    {
        mAnchor = anchor
    }

    override fun floatToAnchor(anchor: View)
    {
        super.floatToAnchor(anchor)
        // The base layout moves first; the controller keeps its control bar while docked and
        // releases it in minimizeFloating below.
        mNLCommonController?.setKeepControlBarWhenConnected(true)
        mNLCommonController?.floatToAnchor()
    }

    override fun minimizeFloating()
    {
        super.minimizeFloating()
        mNLCommonController?.setKeepControlBarWhenConnected(false)
        mNLCommonController?.minimizeFloating()
    }

    fun addController()
    {
        mMovableFrame.setVisibility(true)
        setContentVisibility(View.VISIBLE)
        mAnchor?.apply {
            // A minimized or full-screen layout keeps its place; only an inline one is docked
            // again.
            if (!(isMinimized() || isFullScreen()))
            {
                floatToAnchor(this)
            }
        }
    }

    fun removeController()
    {

    }

    fun setMiniControllerListener(listener: InlineMiniControllerBar.InlineMiniControllerListener)
    {
        // Does nothing if no controller is bound yet or it has no mini floating controller.
        mNLCommonController?.miniFloatingController?.setMiniControllerListener(listener)
    }

    override fun onDetachedFromWindow()
    {
        super.onDetachedFromWindow()
        // After detach, addController no longer docks until attachAnchor is called again.
        mAnchor = null
    }

    override fun setFullScreen(fullScreen: Boolean)
    {
        mNLCommonController?.setFullScreen(fullScreen)
    }

    override fun isFullScreen(): Boolean
    {
        // Comparing with true turns a missing controller into false.
        return mNLCommonController?.isFullScreen() == true
    }
}
