/*
 * Joins two bitmaps along a diagonal. Each bitmap is scaled to two thirds of the container, and a
 * corner triangle is cut from each. The two are then drawn overlapping into one bitmap of
 * container size, with an optional seam line from corner to corner. The configured direction
 * decides which corners of the result stay empty and which way the seam runs.
 */
package com.garlavo.android.nlwidgetkit.imageview.delegate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;
import android.view.View;

import com.garlavo.android.nlwidgetkit.imageview.config.NLImageJointConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NLImageViewDiagonalJointDelegate extends BaseNLImageViewJointDelegate {

    @Retention(RetentionPolicy.SOURCE)
    public @interface DIAGONAL_JOINT_DIRECTION {
    }

    /**
     * Left-to-right puts the left image at the bottom left and the right image at the top right;
     * right-to-left puts them at the top left and the bottom right.
     */
    public static final int DIRECTION_LEFT_TO_RIGHT = 1;
    public static final int DIRECTION_RIGHT_TO_LEFT = 2;

    public NLImageViewDiagonalJointDelegate(View hostView, NLImageJointConfig config,
                                            NLImageViewHelper.BitmapProcessedCallback callback) {
        super(hostView, config, callback);
    }

    @Override
    Bitmap joint() {
        // A value other than the two direction constants skips both drawing branches and the seam,
        // leaving the result fully transparent.
        int direction = mJointConfig.getDiagonalJointDirection();
        //计算图片的目标宽高，每张图片占容器宽高的2/3以达到重叠效果
        int width = mContainerWidth * 2 / 3;
        // For a 300 by 240 container each image becomes 200 by 160; a container side of 0 keeps
        // the bitmap's own size on that side.
        int height = mContainerHeight * 2 / 3;
        //将图片缩放到目标大小
        Bitmap scaledLeft = Bitmap.createScaledBitmap(mLeftBitmap,
                width > 0 ? width : mLeftBitmap.getWidth(),
                height > 0 ? height : mLeftBitmap.getHeight(), false);
        Bitmap scaledRight = Bitmap.createScaledBitmap(mRightBitmap,
                width > 0 ? width : mRightBitmap.getWidth(),
                height > 0 ? height : mRightBitmap.getHeight(), false);
        //裁剪出两张图叠加区域外的部分
        scaledLeft = cut(scaledLeft, true, direction);
        // Removes the triangle on each image that lies on the other side of the seam, so that in
        // the overlap each image shows only on its own side.
        scaledRight = cut(scaledRight, false, direction);
        //计算最终图片的宽高，未获取容器大小时取缩放图片宽高的1.5倍
        int finalWidth = mContainerWidth > 0 ? mContainerWidth :
                Math.max(scaledLeft.getWidth() * 3 / 2, scaledRight.getWidth() * 3 / 2);
        // With an unmeasured container, 1.5 times the scaled size rebuilds the frame that the
        // two-thirds scaling assumes; for example, 200 wide becomes 300.
        int finalHeight = mContainerHeight > 0 ? mContainerHeight :
                Math.max(scaledLeft.getHeight() * 3 / 2, scaledRight.getHeight() * 3 / 2);
        //创建空的Bitmap作为拼接的容器
        Bitmap joint = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(joint);
        Paint paint = createPaint();
        // In the 300 by 240 example, left-to-right draws the left image at (0, 80) and the right
        // image at (100, 0), so they overlap over a 100 by 80 area in the middle; right-to-left
        // uses (0, 0) and (100, 80).
        if (direction == DIRECTION_LEFT_TO_RIGHT) {
            //将图片叠加画进容器中
            canvas.drawBitmap(scaledLeft, 0, finalHeight / 3, paint);
            canvas.drawBitmap(scaledRight, finalWidth / 3, 0, paint);
        } else if (direction == DIRECTION_RIGHT_TO_LEFT) {
            canvas.drawBitmap(scaledLeft, 0, 0, paint);
            canvas.drawBitmap(scaledRight, finalWidth / 3, finalHeight / 3, paint);
        }
        // The seam runs corner to corner across the whole result; a stroke width of -1 skips it.
        if (mJointConfig.getJointStrokeWidth() >= 0) {
            if (!TextUtils.isEmpty(mJointConfig.getJointStrokeColor())) {
                paint.setColor(Color.parseColor(mJointConfig.getJointStrokeColor()));
            }
            if (direction == DIRECTION_LEFT_TO_RIGHT) {
                canvas.drawLine(0, 0, finalWidth, finalHeight, paint);
            } else if (direction == DIRECTION_RIGHT_TO_LEFT) {
                canvas.drawLine(finalWidth, 0, 0, finalHeight, paint);
            }
        }
        return joint;
    }

    /**
     * Returns a copy of source with one corner triangle made transparent. The triangle is painted
     * first, and then SRC_OUT draws the source only where nothing was painted.
     */
    private Bitmap cut(Bitmap source, boolean isLeftBitmap, int direction) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap cutBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cutBitmap);
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Path path = new Path();
        if (isLeftBitmap) {
            // Each triangle has legs of half the width and half the height. In the 300 by 240
            // right-to-left case, the hypotenuses of both removed triangles run from (200, 80) to
            // (100, 160) in the result, which lies on the seam line. As a result, the left image
            // shows above the seam in the overlap and the right image below it.
            if (direction == DIRECTION_RIGHT_TO_LEFT) {
                path.moveTo(width, height / 2);
                path.lineTo(width / 2, height);
                path.lineTo(width, height);
            } else if (direction == DIRECTION_LEFT_TO_RIGHT) {
                path.moveTo(width / 2, 0);
                path.lineTo(width, 0);
                path.lineTo(width, height / 2);
            }
        } else {
            if (direction == DIRECTION_RIGHT_TO_LEFT) {
                path.moveTo(0, 0);
                path.lineTo(width / 2, 0);
                path.lineTo(0, height / 2);
            } else if (direction == DIRECTION_LEFT_TO_RIGHT) {
                path.moveTo(0, height / 2);
                path.lineTo(width / 2, height);
                path.lineTo(0, height);
            }
        }
        path.close();
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawBitmap(source, 0, 0, paint);
        return cutBitmap;
    }
}
