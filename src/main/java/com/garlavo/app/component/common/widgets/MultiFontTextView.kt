package com.garlavo.app.component.common.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.garlavo.app.component.R

/**
 * A TextView that reads the font paths for its selected and unselected states from its attributes.
 */
class MultiFontTextView : AppCompatTextView {

    /**
     * Obtain the path of the font to be applied when the TextView is in selected state.
     */
    var selectedFontPath: String? = null
    /**
     * Obtain the path of the font to be applied when the TextView is not in selected state.
     */
    var unselectedFontPath: String? = null

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.MultiFontTextView)
        //Obtain the font path
        selectedFontPath = a.getString(R.styleable.MultiFontTextView_selectedFontPath)
        unselectedFontPath = a.getString(R.styleable.MultiFontTextView_unselectedFontPath)
        a.recycle()
        // The font is chosen once from the initial selected state, and again on every setSelected.
        setFont(isSelected)
    }

    override fun setSelected(selected: Boolean) {
        // super runs first so the selected state is updated before the font is chosen for it.
        super.setSelected(selected)
        setFont(selected)
    }

    // Applying the font is currently a no-op.
    private fun setFont(selected: Boolean) {
    }
}
