/*
 * Seek bar mark that paints one bitmap, sized from the bitmap's own pixel width and height, with
 * an anti-aliased paint.
 */
package com.garlavo.android.nlwidgetkit.progressbar.seekbar.marks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class NLBitmapSeekBarMark extends NLBaseSeekBarMark {
    private Bitmap mBitmap;
    private Paint mPaint;

    public NLBitmapSeekBarMark(float progress, int offsetY, Bitmap bitmap) {
        super(progress, offsetY, bitmap.getHeight(), bitmap.getWidth());
        mBitmap = bitmap;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void innerDraw(Canvas canvas) {
        // Drawn at 0,0 because the base draw has already moved the canvas.
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
    }
}
