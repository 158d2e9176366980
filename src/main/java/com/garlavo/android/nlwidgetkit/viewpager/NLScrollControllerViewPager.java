/*
 * Lets the app switch off swipe paging on a ViewPager. While mCanScroll is false, both touch hooks
 * return false without calling ViewPager. The pager then neither takes touches from its pages nor
 * consumes them itself.
 */
package com.garlavo.android.nlwidgetkit.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose paging by swipe can be switched off; setCurrentItem still changes the page.
 */
public class NLScrollControllerViewPager extends ViewPager {

    private boolean mCanScroll = true;

    public NLScrollControllerViewPager(Context context) {
        super(context);
    }

    public NLScrollControllerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits, so ViewPager's own handling runs only while scrolling is allowed.
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false hands the touch back to the parent instead of consuming it.
        return mCanScroll && super.onTouchEvent(ev);
    }
}
