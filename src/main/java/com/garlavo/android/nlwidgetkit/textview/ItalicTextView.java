/*
 * TextView that always renders italic: both setTypeface overrides drop the requested style and
 * pass ITALIC, and the constructors apply it at once. When the chosen font has no italic face, the
 * paint skews the glyphs instead.
 */
package com.garlavo.android.nlwidgetkit.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class ItalicTextView extends TextView {
    public ItalicTextView(Context context) {
        super(context);
        setTypeface(null, Typeface.ITALIC);
    }

    public ItalicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(null, Typeface.ITALIC);
    }

    public ItalicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(null, Typeface.ITALIC);
    }

    public ItalicTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setTypeface(null, Typeface.ITALIC);
    }

    @Override
    public void setTypeface(Typeface tf) {
        applyTypeface(tf, Typeface.ITALIC);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        applyTypeface(tf, Typeface.ITALIC);
    }

    private void applyTypeface(Typeface tf, int style) {
        if (style > 0) {
            if (tf == null) {
                tf = Typeface.defaultFromStyle(style);
            } else {
                tf = Typeface.create(tf, style);
            }

            //noinspection SuspiciousNameCombination
            applyTypeface(tf);
            // now compute what (if any) algorithmic styling is needed
            int typefaceStyle = tf != null ? tf.getStyle() : 0;
            // need holds the style bits the resolved typeface lacks: an ITALIC request on a font
            // whose style is NORMAL gives need ITALIC and a -0.25 skew, while a font with a real
            // italic face gives 0 and no skew.
            int need = style & ~typefaceStyle;
            getPaint().setFakeBoldText((need & Typeface.BOLD) != 0);
            getPaint().setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            getPaint().setFakeBoldText(false);
            getPaint().setTextSkewX(0);
            //noinspection SuspiciousNameCombination
            applyTypeface(tf);
        }
    }

    private void applyTypeface(Typeface tf) {
        // Changing the scale and restoring it makes TextView register a change and redo layout and
        // drawing, which writing the typeface straight into the paint does not; the check skips
        // this when the typeface is unchanged.
        if (getPaint().getTypeface() != tf) {
            getPaint().setTypeface(tf);
            float originalScaleX = getTextScaleX();
            float fakeScale = originalScaleX - 0.1f;
            setTextScaleX(fakeScale);
            setTextScaleX(originalScaleX);
        }
    }
}
