/*
 * An indeterminate ProgressBar that draws with an NLProgressDrawable, tinted from the
 * android:color attribute or DEFAULT_COLOR. The drawable is installed before the attributes are
 * read because setColor writes into it, and initCustomSettings is called last as a hook for
 * subclasses.
 */
package com.garlavo.android.nlwidgetkit.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;

import com.garlavo.android.nlwidgetkit.R;

public class NLProgressBar extends ProgressBar {
    private static final int DEFAULT_COLOR = 0x42000000;
    private NLProgressDrawable mProgressDrawable;

    public NLProgressBar(Context context) {
        this(context, null);
    }

    public NLProgressBar(Context context, AttributeSet attributeSet) {
        // Passes R.attr.nlProgressBarStyle so that a theme can supply default attribute values.
        this(context, attributeSet, R.attr.nlProgressBarStyle);
    }

    public NLProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initialize(context, attributeSet, defStyleAttr);
    }

    private void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
        mProgressDrawable = new NLProgressDrawable();
        setIndeterminateDrawable(mProgressDrawable);
        initStyleable(context, attrs, defStyleAttr);
    }

    private void initStyleable(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NLProgressBar, defStyleAttr, 0);
        final int color = a.getColor(R.styleable.NLProgressBar_android_color, DEFAULT_COLOR);
        setColor(color);
        a.recycle();
        initCustomSettings();
    }

    /**
     * Called from the constructor, so overrides run before the subclass's own field initializers
     * and constructor body.
     */
    protected void initCustomSettings() {

    }

    public void setColor(@ColorInt int color) {
        mProgressDrawable.setColor(color);
    }

}
