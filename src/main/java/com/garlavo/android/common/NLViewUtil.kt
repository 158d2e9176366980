/*
 * Small view helpers. NLViewUtil compares old and new edge coordinates, and the top-level
 * extension functions toggle selection and visibility, find the hosting Activity, change layout
 * params, hit-test touches, check ancestry and show HTML in a TextView. The layout setters assign
 * layoutParams back to the view, so it requests a new layout.
 */
package com.garlavo.android.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import java.net.URLDecoder

object NLViewUtil {

    fun isLocationChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) =
        left != oldLeft || top != oldTop

    /**
     * Only width and height are compared: moving (0,0,100,50) to (10,10,110,60) changes the
     * location but not the size.
     */
    fun isSizeChanged(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) = right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop
}

fun View.toggleSelected() {
    isSelected = !isSelected
}

fun View.setVisible(visible: Boolean) {
    // GONE, not INVISIBLE, so a hidden view takes up no space in the layout.
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View?.isVisible() = this?.let { visibility == View.VISIBLE } ?: false

fun View?.getViewActivity(): Activity? {
    var context: Context? = null
    if (this != null) {
        context = this.context
    }
    // Unwraps the ContextWrapper chain until an Activity is found; returns null when the chain
    // ends at a context that is not a wrapper.
    while (context is ContextWrapper) {
        context = if (context is Activity) {
            return context
        } else {
            context.baseContext
        }
    }
    return null
}

fun View.setWidth(width: Int): Boolean {
    layoutParams?.let {
        it.width = width
        // Assigning the same object again makes the view request a layout; returns false when the
        // view has no params yet.
        layoutParams = it
        return true
    }
    return false
}

fun View.setHeight(height: Int): Boolean {
    layoutParams?.let {
        it.height = height
        layoutParams = it
        return true
    }
    return false
}

/**
 * 设置 View 的宽高。
 * @param width  宽
 * @param height 高
 */
fun View.setSize(width: Int, height: Int) {
    layoutParams.also {
        it.height = height
        it.width = width
        layoutParams = it
    }
}

/**
 * 设置 View 的 margin 值。
 *
 * @return 外边距设置（layoutParams = ViewGroup.MarginLayoutParams）成功与否。
 */
fun View.setMargin(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null
): Boolean {
    return (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        // Only the non-null arguments change; other margins keep their current values.
        left?.let { value -> it.leftMargin = value }
        top?.let { value -> it.topMargin = value }
        right?.let { value -> it.rightMargin = value }
        bottom?.let { value -> it.bottomMargin = value }
        layoutParams = it
        true
    } ?: false
}

fun View?.inRangeOfView(ev: MotionEvent): Boolean {
    this ?: return false
    // x and y include translation and are in parent coordinates, so ev must use the same
    // coordinates; the edges count as inside.
    val x = x
    val y = this.y
    return ev.x in x..x + width && ev.y >= y && ev.y <= y + height
}

fun ViewGroup?.hasDescendant(descendant: View?): Boolean {
    this ?: return false
    descendant ?: return false
    // The walk starts at the descendant's parent, so a group is never its own descendant.
    var parent = descendant.parent as? ViewGroup
    while (parent != null) {
        if (parent == this) {
            return true
        }
        parent = parent.parent as? ViewGroup
    }
    return false
}

fun TextView.setHtmlText(text: String?) {
    if (text.isNullOrEmpty()) {
        setText("")
        return
    }

    // Decoding comes first, so "%3C" turns into "<" before HTML parsing, and "+" turns into a
    // space.
    val url = URLDecoder.decode(text)
    val spanned = HtmlCompat.fromHtml(url, 0)
    setText(spanned)
    // LinkMovementMethod makes the links in the spanned text respond to taps.
    movementMethod = LinkMovementMethod.getInstance()
}
