/*
 * Shrinks the text size one pixel at a time until the text fits the width inside the padding, and
 * grows it back toward the size it was built with when room returns; changes in width and in text
 * length choose the direction.
 */
package com.garlavo.android.nlwidgetkit.textview;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoSizeTextView extends TextView {
    /**
     * Size taken from the layout attributes at construction; autoScaleBigger never grows past it.
     */
    private final float mDefaultTextSize;

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDefaultTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        super.onSizeChanged(width, height, oldwidth, oldheight);
        if (width < oldwidth || oldwidth == 0) {
            // 外框变小或首次布局时缩小文字
            autoScaleSmaller();
        } else if(width > oldwidth) {
            autoScaleBigger();
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Only the lengths are compared, so replacing text with different text of the same length
        // triggers no rescale.
        if (lengthBefore < lengthAfter) {
            autoScaleSmaller();
        } else if (lengthBefore > lengthAfter) {
            autoScaleBigger();
        }
    }

    private void autoScaleSmaller() {
        CharSequence text = getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (getWidth() <= 0) {
            return;
        }

        int textWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float targetWidth = getCurrentTextWidth();
        float textSize = getTextSize();
        final TextPaint textPaint = getPaint();
        // Each pass measures at textSize, then lowers it by one; with 20 px too wide and 19 px
        // fitting, the loop exits at 18, which is applied. A zero measurement ends the loop at
        // once.
        while (targetWidth == 0f || targetWidth > textWidth) {
            textPaint.setTextSize(textSize);
            targetWidth = textPaint.measureText(text, 0, text.length()) + getCompoundDrawablePadding();
            if (targetWidth == 0f) {
                break;
            }
            textSize--;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private void autoScaleBigger() {
        CharSequence text = getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (getWidth() <= 0) {
            return;
        }

        int textWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float targetWidth = getCurrentTextWidth();
        float textSize = getTextSize();
        final TextPaint textPaint = getPaint();
        // Tries one pixel larger each pass and keeps it only if it fits, stopping at the
        // construction size: from 16 with a limit of 20, if 17 and 18 fit but 19 is too wide, 18
        // is applied.
        while (targetWidth == 0f || (targetWidth < textWidth && textSize < mDefaultTextSize)) {
            textPaint.setTextSize(textSize + 1);
            targetWidth = textPaint.measureText(text, 0, text.length()) + getCompoundDrawablePadding();
            if (targetWidth == 0f || targetWidth > textWidth) {
                break;
            }
            textSize++;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private float getCurrentTextWidth() {
        CharSequence text = getText();
        TextPaint p = getPaint();
        // Measures at the view's text size, not any trial size left on the shared paint, and adds
        // the compound drawable padding as the loops do.
        p.setTextSize(getTextSize());
        return p.measureText(text, 0, text != null ? text.length() : 0) + getCompoundDrawablePadding();
    }
}
