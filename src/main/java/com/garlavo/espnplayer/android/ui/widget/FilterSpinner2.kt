/*
 * A text view that acts as a dropdown. The first click builds a modal ListPopupWindow anchored
 * just below the view, and that popup lists the strings given to setData. Picking a row writes the
 * string into the text, and the FilterChangedListener is called only when the pick differs from
 * the current value. The popup and its adapter are created together on that first click, so a list
 * set earlier is only stored until then. The view's selected state follows whether the popup is
 * open.
 */
package com.garlavo.espnplayer.android.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.assit.convertDpToPx

/**
 * Spinner filter, [FilterSpinner2] it works like a spinner, you can select a value in a list. But also support
 * custom filter value, which can be set through [filterValue]. On click the filter, a ListPopupWindow
 * will be shown below the filter; selecting an item changes the filter value and notifies the listener.
 */
open class FilterSpinner2(context: Context, attr: AttributeSet) : AppCompatTextView(context, attr), View.OnClickListener {

    /**
     * Assigned only together with mListAdapter, so any code that runs after checking the adapter
     * is non-null can use it.
     */
    private lateinit var mListPopupWindow: ListPopupWindow
    private var mFilterValue: String = ""
    private var mDataList: List<String>? = null
    private var mListAdapter: ListAdapter? = null
    private var mFilterChangedListener: FilterChangedListener? = null

    init {
        isSelected = false
        setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        initPopupWindowIfNeeded()
        if (!mListPopupWindow.isShowing) {
            mListPopupWindow.show()
            isSelected = true
        }
    }

    /**
     * Setting this changes the stored value and the text but never calls the listener, unlike a
     * pick from the popup.
     */
    var filterValue: String
        get() = mFilterValue
        set(value) {
            mFilterValue = value
            text = value
        }

    fun setData(list: List<String>) {
        mDataList = list
        // Before the first click there is no adapter, so the list just waits in mDataList for
        // initPopupWindowIfNeeded.
        mListAdapter?.also {
            it.setDataList(list)
            mListPopupWindow.height = calculatePopupWindowHeight()
        }
    }

    fun setOnFilterChangedListener(listener: FilterChangedListener) {
        mFilterChangedListener = listener
    }

    private fun initPopupWindowIfNeeded() {
        if (mListAdapter == null) {
            mListPopupWindow = ListPopupWindow(context)
            // The popup takes this view's width at the first click, and nothing updates it later.
            mListPopupWindow.width = width
            mListPopupWindow.height = calculatePopupWindowHeight()
            mListPopupWindow.isModal = true
            mListPopupWindow.anchorView = this
            mListPopupWindow.verticalOffset = convertDpToPx(2)
            mListPopupWindow.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_filter_dropwindow))
            mListPopupWindow.setOnItemClickListener { _, _, position, _ ->
                val item = mListAdapter!!.getItem(position)
                mListPopupWindow.dismiss()
                text = item
                // The text is always reset to the picked item, but the value and the listener only
                // change for a different item, so picking the current one again does nothing more.
                if (filterValue != item) {
                    mFilterValue = item
                    mFilterChangedListener?.onFilterChanged(item)
                }
            }
            // Clears the highlight that onClick set, however the popup is closed.
            mListPopupWindow.setOnDismissListener {
                isSelected = false
            }
            mListAdapter = ListAdapter(context)
            mListAdapter!!.setDataList(mDataList) // may be null
            mListPopupWindow.setAdapter(mListAdapter)
        }

    }

    private fun calculatePopupWindowHeight(): Int {
        val result: Int = mDataList?.let {
            // Each row is taken to be as tall as this view, and the popup shows at most
            // MAX_ITEM_SIZE rows: 12 items with a 40 px view give 8 * 40 = 320 px. With no list
            // yet, the popup wraps its content.
            Math.min(it.size, MAX_ITEM_SIZE) * (height)
        } ?: ViewGroup.LayoutParams.WRAP_CONTENT
        return result
    }

    interface FilterChangedListener {
        fun onFilterChanged(filter: String)
    }

    private class ListAdapter(context: Context) : BaseAdapter() {
        private val mLayoutInflater: LayoutInflater = LayoutInflater.from(context)
        private var mDataList: List<String> = emptyList()
        fun setDataList(list: List<String>?) {
            mDataList = list ?: emptyList()
            notifyDataSetChanged()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Recycled rows are reused as they are, and the inflated layout's root must be a
            // TextView because it is cast directly.
            val view: View = convertView ?: mLayoutInflater.inflate(R.layout.adapter_filter_dropdown, parent, false)
            val textView = view as TextView
            textView.text = getItem(position)
            return view
        }

        override fun getItem(position: Int): String {
            return mDataList[position]
        }

        override fun getCount(): Int {
            return mDataList.size
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

    }

    companion object {
        const val MAX_ITEM_SIZE = 8
    }
}
