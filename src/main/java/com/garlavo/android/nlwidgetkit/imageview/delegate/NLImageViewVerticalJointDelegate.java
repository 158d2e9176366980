/*
 * Joins two bitmaps top to bottom. The left bitmap is scaled to the full container width and half
 * its height and drawn at the top, and the right bitmap is drawn directly below it. A horizontal
 * seam can be drawn where they meet.
 */
package com.garlavo.android.nlwidgetkit.imageview.delegate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.garlavo.android.nlwidgetkit.imageview.config.NLImageJointConfig;

public class NLImageViewVerticalJointDelegate extends BaseNLImageViewJointDelegate {

    public NLImageViewVerticalJointDelegate(View hostView, NLImageJointConfig config,
                                            NLImageViewHelper.BitmapProcessedCallback callback) {
        super(hostView, config, callback);
    }

    @Override
    Bitmap joint() {
        int width = mContainerWidth;
        // For a 300 by 400 container each image becomes 300 by 200; a container side of 0 keeps
        // the bitmap's own size on that side.
        int height = mContainerHeight / 2;
        Bitmap scaledLeft = Bitmap.createScaledBitmap(mLeftBitmap,
                width > 0 ? width : mLeftBitmap.getWidth(),
                height > 0 ? height : mLeftBitmap.getHeight(), false);
        Bitmap scaledRight = Bitmap.createScaledBitmap(mRightBitmap,
                width > 0 ? width : mRightBitmap.getWidth(),
                height > 0 ? height : mRightBitmap.getHeight(), false);
        int finalWidth = mContainerWidth > 0 ? mContainerWidth :
                Math.max(scaledLeft.getWidth(), scaledRight.getWidth());
        // Without a measured height, the result stacks both heights, so 150 and 100 give 250. The
        // width takes the wider image, and the narrower one leaves transparent space to its right.
        int finalHeight = mContainerHeight > 0 ? mContainerHeight :
                scaledLeft.getHeight() + scaledRight.getHeight();
        Bitmap joint = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(joint);
        // Applies the config's alpha to both images and to the seam.
        Paint paint = createPaint();
        canvas.drawBitmap(scaledLeft, 0, 0, paint);
        // Placed directly below scaledLeft.
        canvas.drawBitmap(scaledRight, 0, scaledLeft.getHeight(), paint);
        if (mJointConfig.getJointStrokeWidth() >= 0) {
            if (!TextUtils.isEmpty(mJointConfig.getJointStrokeColor())) {
                paint.setColor(Color.parseColor(mJointConfig.getJointStrokeColor()));
            }
            // Horizontal seam where the two images meet, drawn only when the stroke width is zero
            // or more.
            canvas.drawLine(0, scaledLeft.getHeight(), finalWidth, scaledLeft.getHeight(), paint);
        }
        return joint;
    }
}
