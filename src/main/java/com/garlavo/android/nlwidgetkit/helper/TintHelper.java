/*
 * Applies a state-dependent color list to a drawable through DrawableCompat, which handles tinting
 * across platform versions.
 */
package com.garlavo.android.nlwidgetkit.helper;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints drawables by state.
 */
public final class TintHelper {

    /** The state set that matches every state. */
    public static final int[] EMPTY_STATE_SET = new int[0];

    private TintHelper() {
    }

    /**
     * A tinted copy of the drawable (the drawable itself stays untinted); null gives null.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        if (drawable == null) {
            return null;
        }
        // mutate() gives the drawable its own state, so the tint does not carry over to other
        // drawables loaded from the same resource.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, colors);
        return wrapped;
    }
}
