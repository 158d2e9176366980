/*
 * Abstract fragment that docks the video player inside a collapsing app bar screen and moves it
 * between an anchor view and a minimized floating state as the bar scrolls. After the first layout
 * pass it finds the app bar, anchor and collapsing toolbar in the host activity, registers the
 * offset listener, attaches the anchor and adds the controller. The offset listener then chooses
 * among floatToAnchor, minimizeFloating and updateFloating by comparing the scroll offset with the
 * bar's total scroll range. Completion, errors and the mini-controller buttons send the video back
 * to the anchor and expand the bar. Subclasses supply the layout id and may override the open
 * floating hooks.
 */
package com.garlavo.app.component.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.garlavo.app.component.R
import com.garlavo.media.core.player.NLMediaError

abstract class InlineVideoFragment : VideoPlayerFragment(), InlineMiniControllerBar.InlineMiniControllerListener, View.OnClickListener
{
    var mInlineVideoLayout: InlineVideoLayout? = null
    var mAppBarLayout: AppBarLayout? = null
    var mCollapsingToolbarLayout: CollapsingToolbarLayout? = null
    var mVideoViewAnchor: View? = null
    // Starts at a value no app bar offset takes (offsets run from minus the scroll range up to 0),
    // so the first real offset is always handled.
    var mLastVerticalOffset: Int = Integer.MAX_VALUE

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(getLayoutId(), null)
    }

    abstract fun getLayoutId(): Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        initComponents()
        // The listener stays registered, but the null check on mAppBarLayout makes the lookup,
        // listener registration and anchor attach run once per view. If the anchor is not found, the same
        // thing is not retried because mAppBarLayout is already set.
        view.getViewTreeObserver().addOnGlobalLayoutListener {
            if (mAppBarLayout == null)
            {
                // Looked up through the activity rather than this fragment's view, because the app
                // bar and anchor belong to the host layout.
                mAppBarLayout = activity?.findViewById<AppBarLayout>(R.id.appbar);
                mVideoViewAnchor = activity?.findViewById(R.id.primary_placeholder_id)
                mCollapsingToolbarLayout=activity?.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout)
                mAppBarLayout?.addOnOffsetChangedListener(mOffsetChangedListener)
                mVideoViewAnchor?.apply {
                    mInlineVideoLayout?.attachAnchor(this)
                    // Runs after attachAnchor so that addController has an anchor to float to.
                    addVideoView()
                } ?:return@addOnGlobalLayoutListener
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater)
    {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_share, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        if (item.itemId == R.id.menu_share)
        {
            onShareBtnClick()
        }
        // The share item is still passed to super, and super's result is returned.
        return super.onOptionsItemSelected(item)
    }

    private fun initComponents()
    {
        mInlineVideoLayout = view?.findViewById(R.id.component_inline_video_layout)
        mInlineVideoLayout?.also {
            it.bindNLCommonController(controller)
        }
        // Must follow bindNLCommonController, since the layout hands the listener to the bound
        // controller and does nothing while none is bound.
        mInlineVideoLayout?.setMiniControllerListener(this)
        initControllerComponent()
    }

    override fun removeVideoView()
    {
        mInlineVideoLayout?.removeController()
    }

    override fun addVideoView()
    {
        mInlineVideoLayout?.addController()
    }

    override fun onDestroyView()
    {
        mInlineVideoLayout?.removeController()
        mAppBarLayout?.removeOnOffsetChangedListener(mOffsetChangedListener)
        // Clearing the field lets the global layout listener of a recreated view repeat the lookup
        // and registration.
        mAppBarLayout = null
        super.onDestroyView()
    }

    override fun onClick(v: View)
    {
        if (v.getId() == android.R.id.home)
        {
            onBackBtnClick()
        }
    }

    override fun onCompletion()
    {
        // A minimized player is returned to the anchor and the bar expanded before super handles
        // completion; onError does the same.
        if (mInlineVideoLayout != null && mInlineVideoLayout!!.isMinimized())
        {
            closeFloatWindow()
            floatToAnchor()
        }
        super.onCompletion()
    }

    override fun onError(error: NLMediaError)
    {
        if (mInlineVideoLayout != null && mInlineVideoLayout!!.isMinimized())
        {
            closeFloatWindow()
            floatToAnchor()
        }
        super.onError(error)
    }

    // Moves the inline video between its anchor and the minimized window as the app bar scrolls.
    private val mOffsetChangedListener = AppBarLayout.OnOffsetChangedListener { appBarLayout: AppBarLayout, verticalOffset: Int ->
        if (mAppBarLayout == null)
        {
            return@OnOffsetChangedListener
        }
        if (mInlineVideoLayout == null)
        {
            return@OnOffsetChangedListener
        }
        val totalScrollRange = appBarLayout.totalScrollRange
        // Scrolling has no effect while the content is hidden or the controller is full screen.
        if (!(mInlineVideoLayout!!.isContentShown()) || mInlineVideoLayout!!.isFullScreen())
        {
            return@OnOffsetChangedListener
        }

        // Repeated callbacks with an unchanged offset are ignored.
        if (mLastVerticalOffset == verticalOffset)
        {
            return@OnOffsetChangedListener
        }
        mLastVerticalOffset = verticalOffset

        if (mInlineVideoLayout!!.isMinimized())
        {
            // With a total scroll range of 300, an offset of -120 gives 120 < 300, so a minimized
            // player returns to the anchor; in the other branch an offset of -300 reaches the
            // range and minimizes it.
            if (Math.abs(verticalOffset) < totalScrollRange)
            {
                floatToAnchor()
                mInlineVideoLayout?.floatToAnchor(mVideoViewAnchor!!)
            }
        } else
        {
            if (Math.abs(verticalOffset) >= totalScrollRange)
            {
                minimizeFloating()
            } else
            {
                updateFloating(verticalOffset)
                mInlineVideoLayout?.updateFloating()
            }
        }
    }

    open fun floatToAnchor()
    {
        mInlineVideoLayout?.visibility = View.VISIBLE
        // Requires the anchor found during layout; a null anchor throws here.
        mInlineVideoLayout?.floatToAnchor(mVideoViewAnchor!!)
    }

    open fun minimizeFloating()
    {
        mInlineVideoLayout?.minimizeFloating()
        // Once minimized, the layout stays visible only during playback and is hidden otherwise.
        if (isInPlayback)
        {
            mInlineVideoLayout?.visibility = View.VISIBLE
        }else{
            mInlineVideoLayout?.visibility = View.GONE
        }
    }

    open fun updateFloating(verticalOffset: Int)
    {
        mInlineVideoLayout?.updateFloating()
    }

    override fun onCoverVisibilityChanged(visibility: Int)
    {
        // Cover visibility changes are passed to super only while the player is not minimized.
        if (!(mInlineVideoLayout != null && mInlineVideoLayout!!.isMinimized()))
        {
            super.onCoverVisibilityChanged(visibility)
        }
    }

    override fun onMiniCloseClick()
    {
        // Returns to the anchor before resetting and expanding the app bar.
        mInlineVideoLayout?.floatToAnchor(mVideoViewAnchor!!)
        resetVideoFlow(false)
        closeFloatWindow()
    }

    override fun onMiniFullScreenClick()
    {
        mInlineVideoLayout?.floatToAnchor(mVideoViewAnchor!!)
        closeFloatWindow()

        // Full screen is entered only after the player is back at the anchor and the bar is
        // expanding.
        mInlineVideoLayout?.setFullScreen(true)
    }

    open fun closeFloatWindow()
    {
        // Expanding moves the offset to 0, which the offset listener treats as below the scroll
        // range, so a minimized player floats back to its anchor.
        mAppBarLayout?.setExpanded(true)
    }
}
