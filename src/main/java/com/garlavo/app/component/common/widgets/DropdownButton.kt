/*
 * A Button that opens a SimpleDropdownWindow of strings below itself when clicked and shows the
 * chosen string as its text. The window is created on the first setDropdownList call, using item
 * layout and background ids read from XML attributes or built-in defaults; later calls only
 * replace its data. Selections arrive through onItemSelect, which updates the text before
 * forwarding to the optional external listener. Clicks before any setDropdownList call do nothing.
 */
package com.garlavo.app.component.common.widgets

import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import com.garlavo.app.component.R

class DropdownButton : Button, View.OnClickListener, SimpleDropdownWindow.SimpleDropdownItemSelectListener {

    private var mDropdownWindow: SimpleDropdownWindow? = null
    private var mListener: SimpleDropdownWindow.SimpleDropdownItemSelectListener? = null

    /**
     * Set only by setDefaultText. Once it is true, setDropdownList no longer puts the first item
     * into the text.
     */
    private var mHasDefaultText = false
    /**
     * -1 means no attribute was given, and initDropdownWindow then uses the default resource.
     */
    private var mItemLayoutId = -1
    private var mBackgroundDrawable = -1

    constructor(context: Context) : super(context) {
        setOnClickListener(this)
    }

    /**
     * Attributes are read only in this constructor; the one-argument constructor keeps both ids at
     * -1.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        setOnClickListener(this)
        attributeSet?.let {
            val a: TypedArray = context.obtainStyledAttributes(it, R.styleable.DropdownButton)
            mItemLayoutId = a.getResourceId(R.styleable.DropdownButton_itemLayout, -1)
            mBackgroundDrawable = a.getResourceId(R.styleable.DropdownButton_backgroundDrawable, -1)
            a.recycle()
        }
    }

    fun setOnDropdownItemSelectListener(listener: SimpleDropdownWindow.SimpleDropdownItemSelectListener?) {
        mListener = listener
    }

    fun setDefaultText(defText: String) {
        text = defText
        mHasDefaultText = true
    }

    /**
     * The window is built once. For example, a first call with ["A","B"] and empty text with no
     * default shows "A". A later call with ["C"] only swaps the data and keeps "A".
     */
    fun setDropdownList(list: List<String>) {
        if (mDropdownWindow == null) {
            mDropdownWindow = initDropdownWindow(list)
        } else {
            mDropdownWindow?.setDataList(list)
        }

        if (!mHasDefaultText && TextUtils.isEmpty(text) && list.isNotEmpty()) {
            text = list[0]
        }
    }

    private fun initDropdownWindow(list: List<String>): SimpleDropdownWindow {
        val layout = if (mItemLayoutId == -1) R.layout.item_simple_dropdown else mItemLayoutId
        val background = if (mBackgroundDrawable == -1) R.drawable.bg_simple_dropdown_window else mBackgroundDrawable
        val dropdown = SimpleDropdownWindow(context, layout)
        dropdown.setBackgroundDrawable(resources.getDrawable(background))
        // The button listens to its own window, so every selection passes through onItemSelect
        // below.
        dropdown.setOnItemSelectListener(this)
        dropdown.setDataList(list)
        return dropdown
    }

    override fun onClick(v: View?) {
        mDropdownWindow?.let {
            // Opens only when the window is hidden and has data, so a click while it is open does
            // nothing here.
            if (!it.isShowing && !it.isEmpty) {
                mDropdownWindow?.showAsDropDown(this)
            }
        }
    }

    override fun onItemSelect(data: String, index: Int) {
        text = data
        mListener?.onItemSelect(data, index)
    }
}
