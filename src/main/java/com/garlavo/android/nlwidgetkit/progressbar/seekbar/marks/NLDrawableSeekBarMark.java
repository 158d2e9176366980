/*
 * Seek bar mark that paints a Drawable at its intrinsic size.
 */
package com.garlavo.android.nlwidgetkit.progressbar.seekbar.marks;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class NLDrawableSeekBarMark extends NLBaseSeekBarMark {
    private Drawable mDrawable;

    public NLDrawableSeekBarMark(float progress, int offsetY, Drawable drawable) {
        super(progress, offsetY, drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth());
        mDrawable = drawable;
        // Bounds are set once here because Drawable.draw paints only inside its bounds; the corner
        // at 0,0 matches the base class translation.
        mDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
    }

    @Override
    protected void innerDraw(Canvas canvas) {
        mDrawable.draw(canvas);
    }
}
