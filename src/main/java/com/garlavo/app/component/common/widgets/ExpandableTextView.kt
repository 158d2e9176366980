/*
 * Text set from outside is only recorded. updateText then builds the shown text from it, the
 * expanded state and the matching hint, and sets the line limit. Setting either hint redraws at
 * once with the current state.
 */
package com.garlavo.app.component.common.widgets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that shows its first lines with an expand hint after them; a click shows the whole
 * text with the shrink hint, and another click folds it again. An empty hint adds nothing.
 */
open class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var mOriginalText: CharSequence? = null
    private var mExpandHint: String? = null
    private var mShrinkHint: String? = null
    private var mExpanded = false
    private var mUpdating = false

    init {
        // Each click flips the state and rebuilds from mOriginalText, so the hint is never
        // appended twice.
        setOnClickListener {
            mExpanded = !mExpanded
            updateText()
        }
        updateText()
    }

    fun setExpandHint(hint: String?) {
        mExpandHint = hint
        updateText()
    }

    fun setShrinkHint(hint: String?) {
        mShrinkHint = hint
        updateText()
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // mUpdating is true only while updateText writes to the base view; during that time a
        // setText passes straight through instead of replacing mOriginalText.
        if (mUpdating) {
            super.setText(text, type)
        } else {
            // Outside text becomes the new original, whatever the current state, and is shown at
            // once with the current hint.
            mOriginalText = text
            updateText()
        }
    }

    private fun updateText() {
        val original = mOriginalText
        // Expanded shows the shrink hint, collapsed shows the expand hint. Example: collapsed text
        // "Plot" with expand hint "More" is shown as "Plot More".
        val hint = if (mExpanded) mShrinkHint else mExpandHint
        mUpdating = true
        // Collapsed allows 3 lines; expanded has no limit.
        maxLines = if (mExpanded) Int.MAX_VALUE else COLLAPSED_LINES
        super.setText(
            if (TextUtils.isEmpty(original) || TextUtils.isEmpty(hint)) original else "$original $hint",
            BufferType.NORMAL
        )
        mUpdating = false
    }

    companion object {
        private const val COLLAPSED_LINES = 3
    }
}
