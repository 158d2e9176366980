/*
 * Base for marks drawn on a seek bar: draw shifts the canvas to the mark's spot, lets the subclass
 * paint at the origin, then restores it so shifts never pile up.
 */
package com.garlavo.android.nlwidgetkit.progressbar.seekbar.marks;

import android.graphics.Canvas;

public abstract class NLBaseSeekBarMark {
    protected float progress;
    protected float offsetY;
    protected int markHeight;
    protected int markWidth;

    public NLBaseSeekBarMark(float progress, int offsetY, int markHeight, int markWidth) {
        this.progress = progress;
        this.offsetY = offsetY;
        this.markHeight = markHeight;
        this.markWidth = markWidth;
    }

    public final void draw(Canvas canvas, int outerWidth, int outerHeight) {
        int translateX = (int) (outerWidth * progress);
        // Example: outer height 40, mark height 11 and offsetY 4 give (29/2) - 4 = 10, so a
        // positive offset raises the mark.
        int translateY = (int) ((outerHeight - markHeight) / 2 - offsetY);

        canvas.save();
        canvas.translate(translateX, translateY);
        innerDraw(canvas);
        canvas.restore();
    }

    protected abstract void innerDraw(Canvas canvas);
    public int getViewHeight() {
        return (int) (markHeight + Math.abs(offsetY));
    }
}
