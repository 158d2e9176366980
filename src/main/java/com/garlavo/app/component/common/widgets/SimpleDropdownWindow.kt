/*
 * The window keeps its own copy of the strings. setDataList replaces that copy and refreshes the
 * list view, whose adapter reads it for the count, the items and the row text. Rows are reused
 * through convertView. The first TextView found depth-first in a row receives the string; a row
 * without any TextView shows its layout unchanged.
 */
package com.garlavo.app.component.common.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A drop-down list of strings shown under its anchor; each row is [itemLayoutId] (a TextView, or
 * a layout whose first TextView takes the string). Picking a row closes the window and tells the
 * listener the string and its index.
 */
class SimpleDropdownWindow(context: Context, private val itemLayoutId: Int) :
    PopupWindow(context, null, 0) {

    interface SimpleDropdownItemSelectListener {
        fun onItemSelect(data: String, index: Int)
    }

    private val mDataList: MutableList<String> = mutableListOf()
    private var mListener: SimpleDropdownItemSelectListener? = null
    private val mAdapter = DropdownAdapter()

    /**
     * True until setDataList receives a non-empty list.
     */
    val isEmpty: Boolean
        get() = mDataList.isEmpty()

    init {
        val listView = ListView(context)
        listView.adapter = mAdapter
        listView.setOnItemClickListener { _, _, position, _ ->
            dismiss()
            // The window is already dismissed when the listener is told which string was picked.
            mListener?.onItemSelect(mDataList[position], position)
        }
        contentView = listView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A focusable window takes key events, and with outside touch enabled a touch outside it
        // closes the window.
        isFocusable = true
        isOutsideTouchable = true
    }

    /**
     * The strings are copied, so later changes to the caller's list do not reach the window until
     * setDataList is called again.
     */
    fun setDataList(list: List<String>) {
        mDataList.clear()
        mDataList.addAll(list)
        mAdapter.notifyDataSetChanged()
    }

    fun setOnItemSelectListener(listener: SimpleDropdownItemSelectListener?) {
        mListener = listener
    }

    private inner class DropdownAdapter : BaseAdapter() {
        override fun getCount(): Int = mDataList.size

        override fun getItem(position: Int): Any = mDataList[position]

        /**
         * Positions serve as ids, since plain strings carry none.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(parent.context).inflate(itemLayoutId, parent, false)
            findTextView(view)?.text = mDataList[position]
            return view
        }

        private fun findTextView(view: View): TextView? {
            // Depth-first in child order: in a layout with a title TextView before a subtitle
            // TextView, the title gets the string.
            if (view is TextView) return view
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    findTextView(view.getChildAt(i))?.let { return it }
                }
            }
            return null
        }
    }
}
