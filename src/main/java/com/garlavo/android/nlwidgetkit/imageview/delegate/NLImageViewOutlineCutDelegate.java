/*
 * Cuts a bitmap to a shape. The shape is painted into a new bitmap of container size, and then the
 * source is drawn over it with SRC_IN, so only pixels inside the shape remain. The source is drawn
 * at its own size from the top-left corner, so callers scale it to the container size first.
 */
package com.garlavo.android.nlwidgetkit.imageview.delegate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.garlavo.android.nlwidgetkit.imageview.config.NLImageOutlineCutConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NLImageViewOutlineCutDelegate {

    @Retention(RetentionPolicy.SOURCE)
    public @interface IMAGE_OUTLINE {
    }

    /**
     * OUTLINE_NONE, or any value not handled in the switch, paints no shape, and SRC_IN then
     * leaves the result fully transparent.
     */
    public static final int OUTLINE_NONE = 0x00;
    public static final int OUTLINE_CIRCLE = 0x01;
    public static final int OUTLINE_OVAL = 0x02;
    public static final int OUTLINE_ROUND_RECT = 0x03;
    public static final int OUTLINE_DIAMOND = 0x04;

    public static Bitmap cut(NLImageOutlineCutConfig config) {
        int width = config.getContainerWidth();
        int height = config.getContainerHeight();
        Bitmap cutBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cutBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Alpha outside 0 to 255, such as the -1 default, keeps the paint's default alpha; a value
        // in range fades both the shape and the source drawn through it.
        if (config.getAlpha() >= 0 && config.getAlpha() <= 255) {
            paint.setAlpha(config.getAlpha());
        }
        switch (config.getOutlineType()) {
            case OUTLINE_CIRCLE:
                // The circle is centered and its radius is the shorter half side, so a 300 by 200
                // container gives a radius of 100.
                canvas.drawCircle(width / 2, height / 2, Math.min(width / 2, height / 2), paint);
                break;
            case OUTLINE_OVAL:
                canvas.drawOval(new RectF(0, 0, width, height), paint);
                break;
            case OUTLINE_ROUND_RECT:
                //圆角半径固定为20
                canvas.drawRoundRect(new RectF(0, 0, width, height), 20, 20, paint);
                break;
            case OUTLINE_DIAMOND:
                Path path = new Path();
                // The diamond's corners are the midpoints of the four edges.
                path.moveTo(width / 2, 0);
                path.lineTo(width, height / 2);
                path.lineTo(width / 2, height);
                path.lineTo(0, height / 2);
                path.close();
                canvas.drawPath(path, paint);
                break;
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(config.getSourceBitmap(), 0, 0, paint);
        return cutBitmap;
    }
}
