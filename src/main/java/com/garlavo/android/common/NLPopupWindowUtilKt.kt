/*
 * Extension functions that show or update a PopupWindow through NLPopupWindowUtil's API 24 gravity
 * handling, after copying the parent's system UI visibility onto the popup content.
 */
@file:JvmName("NLPopupWindowUtilKt")

package com.garlavo.android.common

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.PopupWindow

@Suppress("unused")
fun PopupWindow.compatibleShowAtLocation(parent: View, gravity: Int, x: Int, y: Int): Boolean {
    // Without a content view nothing is shown and false is returned.
    val popupContentView = this.contentView ?: return false
    popupContentView.compatSystemUiVisibility(parent)
    // Show the popup unfocusable, then make it focusable.
    this.isFocusable = false
    this.showAtLocation(parent, gravity, x, y)
    // A focusability change on a showing popup applies only at the next update, which
    // compatibleUpdate performs.
    this.isFocusable = true
    NLPopupWindowUtil.compatibleUpdate(parent.context, this)
    return true
}

private fun View.compatSystemUiVisibility(parent: View) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        this.systemUiVisibility = parent.windowSystemUiVisibility
    } else {
        this.systemUiVisibility = parent.systemUiVisibility
    }
}

@Suppress("unused")
fun PopupWindow.compatibleUpdate(context: Context) {
    NLPopupWindowUtil.compatibleUpdate(context, this)
}
