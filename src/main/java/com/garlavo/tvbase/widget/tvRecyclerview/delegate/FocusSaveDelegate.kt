/*
 * Remembers the last focused descendant of a view group, ignoring null and the group itself. It
 * hands that view back only while it is still attached to a window, and drops it otherwise.
 */
package com.garlavo.tvbase.widget.tvRecyclerview.delegate

import android.view.View
import android.view.ViewGroup

import com.garlavo.tvbase.widget.tvRecyclerview.listener.IFocusSave

class FocusSaveDelegate(private val view: ViewGroup) : IFocusSave {
    private var savedFocusdView: View? = null
    override fun saveFocusChild(focusedChild: View?) {
        savedFocusdView = if (focusedChild == null || focusedChild === view) null else focusedChild
    }

    override fun getFocusChild(): View? {
        if (savedFocusdView?.isAttachedToWindow == true) {
            return savedFocusdView
        }
        savedFocusdView = null
        return null
    }
}
