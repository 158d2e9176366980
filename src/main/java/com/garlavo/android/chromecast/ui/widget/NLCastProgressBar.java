/*
 * Shows an indeterminate spinner whose drawing is handed to a custom animated drawable. Each
 * constructor runs initialize, which installs the drawable before applyStyle reads the color
 * attribute, so setColor always has a drawable to forward to.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.garlavo.android.chromecast.R;

public class NLCastProgressBar extends ProgressBar {
    private NLCastProgressDrawable progressDrawable;

    public NLCastProgressBar(Context context) {
        super(context);
        initialize(context, null, 0);
    }

    public NLCastProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);
    }

    public NLCastProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr);
    }

    public NLCastProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs, defStyleAttr);
    }

    private void applyStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        // Reads android:color from the CastControllerLoadingView styleable and falls back to the
        // ARGB literal below when the attribute is absent; the array is recycled only after the
        // color has been applied.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CastControllerLoadingView, defStyleAttr, 0);
        int color = array.getColor(R.styleable.CastControllerLoadingView_android_color, 0x42000000);
        setColor(color);
        array.recycle();
    }

    private void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
        progressDrawable = new NLCastProgressDrawable();
        // This must come before applyStyle, because its setColor call dereferences
        // progressDrawable.
        setIndeterminateDrawable(progressDrawable);
        applyStyle(context, attrs, defStyleAttr);
    }

    public void setColor(int color) {
        progressDrawable.setColor(color);
    }
}
