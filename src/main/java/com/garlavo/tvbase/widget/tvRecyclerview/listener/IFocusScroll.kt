package com.garlavo.tvbase.widget.tvRecyclerview.listener

import android.view.KeyEvent

/**
 * 处理焦点为不可见情况下，RecyclerView或者AlignListView与焦点View联动的问题
 */
interface IFocusScroll {
    /**
     *
     * @param event
     */
    fun tryScroll(event: KeyEvent?)
}
