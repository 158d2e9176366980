/*
 * Joins two bitmaps side by side. Each is scaled to half the container width and the full
 * container height. The left bitmap is drawn at x 0 and the right one just after it, with an
 * optional vertical seam between them.
 */
package com.garlavo.android.nlwidgetkit.imageview.delegate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.garlavo.android.nlwidgetkit.imageview.config.NLImageJointConfig;

public class NLImageViewHorizontalJointDelegate extends BaseNLImageViewJointDelegate {

    public NLImageViewHorizontalJointDelegate(View hostView, NLImageJointConfig config,
                                              NLImageViewHelper.BitmapProcessedCallback callback) {
        super(hostView, config, callback);
    }

    @Override
    Bitmap joint() {
        //如果容器大小已经获取，则按比例缩放图片
        int width = mContainerWidth / 2;
        // For a 400 by 200 container both images become 200 by 200; a container side of 0 keeps
        // each bitmap's own size on that side.
        int height = mContainerHeight;
        Bitmap scaledLeft = Bitmap.createScaledBitmap(mLeftBitmap,
                width > 0 ? width : mLeftBitmap.getWidth(),
                height > 0 ? height : mLeftBitmap.getHeight(), false);
        Bitmap scaledRight = Bitmap.createScaledBitmap(mRightBitmap,
                width > 0 ? width : mRightBitmap.getWidth(),
                height > 0 ? height : mRightBitmap.getHeight(), false);
        // Without a measured width, the result adds the two widths, so 120 and 80 give 200. The
        // height takes the taller image, and the shorter one leaves transparent space below it.
        int finalWidth = mContainerWidth > 0 ? mContainerWidth :
                scaledLeft.getWidth() + scaledRight.getWidth();
        int finalHeight = mContainerHeight > 0 ? mContainerHeight :
                Math.max(scaledLeft.getHeight(), scaledRight.getHeight());
        //创建空的容器来拼接图像
        Bitmap joint = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(joint);
        // Applies the config's alpha to both images and to the seam.
        Paint paint = createPaint();
        //分别画上图像，左边靠左，右边靠右
        canvas.drawBitmap(scaledLeft, 0, 0, paint);
        // Drawn at scaledLeft's width, directly after the left image, even when falling back
        // to different image sizes.
        canvas.drawBitmap(scaledRight, scaledLeft.getWidth(), 0, paint);
        if (mJointConfig.getJointStrokeWidth() >= 0) {
            if (!TextUtils.isEmpty(mJointConfig.getJointStrokeColor())) {
                paint.setColor(Color.parseColor(mJointConfig.getJointStrokeColor()));
            }
            // Vertical seam where the two images meet, drawn only when the stroke width is zero or
            // more.
            canvas.drawLine(scaledLeft.getWidth(), 0, scaledLeft.getWidth(), finalHeight, paint);
        }
        return joint;
    }
}
