/*
 * A ViewPager whose swipe handling stays off until setTouchable(true) is called. While it is off,
 * both touch hooks return false without calling the base class, so the pager neither intercepts
 * nor handles gestures.
 */
package com.garlavo.espnplayer.android.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NoTouchViewPager @JvmOverloads constructor(context: Context, attributes: AttributeSet? = null) : ViewPager(context, attributes) {

    private var mTouchable: Boolean = false

    fun setTouchable(touchable: Boolean) {
        mTouchable = touchable
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return mTouchable && super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return mTouchable && super.onInterceptTouchEvent(ev)
    }
}
