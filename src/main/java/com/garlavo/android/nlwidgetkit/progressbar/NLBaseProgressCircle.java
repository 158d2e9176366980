/*
 * Draws a circular progress ring: a full border circle, plus a clockwise arc whose sweep is the
 * progress percentage of 360 degrees. The arc color comes from the theme's colorPrimary, the
 * border from colorPrimaryDark, and the arc width from a dimension resource. A
 * ProgressCircleConfig, if given, then replaces any of those three values that is not -1.
 * setProgress only stores the value and schedules a redraw; onDraw reads the fields and reuses one
 * Paint and one RectF for both strokes.
 */
package com.garlavo.android.nlwidgetkit.progressbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.garlavo.android.nlwidgetkit.R;

public class NLBaseProgressCircle extends View {

    private int mBorderColor;
    private int mProgressStrokeColor;
    private float mProgressStrokeWidth;

    private int mProgress;

    private RectF mOvalForArc;
    private Paint mPaint;

    public NLBaseProgressCircle(Context context) {
        super(context);
        innerInit();
    }

    public NLBaseProgressCircle(Context context, ProgressCircleConfig config) {
        super(context);
        innerInit(config);
    }

    public NLBaseProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        innerInit();
    }

    public NLBaseProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        innerInit();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NLBaseProgressCircle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        innerInit();
    }

    private void innerInit() {
        innerInit(null);
    }

    /**
     * Order matters: the theme colors and the default stroke width are set first so the config
     * checks below can overwrite them. -1 counts as unset, so a config value of -1 (the int form
     * of 0xFFFFFFFF) keeps the default.
     */
    private void innerInit(ProgressCircleConfig progressCircleConfig) {
        getThemeColor();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);

        mOvalForArc = new RectF();

        mProgressStrokeWidth = getContext().getResources().getDimension(R.dimen.default_stroke_width);

        if (progressCircleConfig != null) {
            if (progressCircleConfig.getBorderColor() != -1) {
                mBorderColor = progressCircleConfig.getBorderColor();
            }
            if (progressCircleConfig.getProgressStrokeColor() != -1) {
                mProgressStrokeColor = progressCircleConfig.getProgressStrokeColor();
            }
            if (progressCircleConfig.getProgressStrokeWidth() != -1) {
                mProgressStrokeWidth = progressCircleConfig.getProgressStrokeWidth();
            }
        }
    }

    /**
     * Either color resolves to 0 when the current theme does not define that attribute, and the
     * finally block recycles the TypedArray even if getColor throws.
     */
    private void getThemeColor() {
        TypedArray a = getContext().obtainStyledAttributes(null,
                new int[]{R.attr.colorPrimary, R.attr.colorPrimaryDark});
        try {
            mProgressStrokeColor = a.getColor(0,
                    0);
            mBorderColor = a.getColor(1, 0);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The center is placed at (radius, radius) using the width alone, so the drawing assumes a
        // square view. The border circle is shrunk by half its stroke so that the stroke stays
        // inside the bounds.
        int radius = getWidth() / 2;
        float borderWidth = getContext().getResources().getDimension(R.dimen.border_width);

        mPaint.setColor(mBorderColor);
        mPaint.setStrokeWidth(borderWidth);
        canvas.drawCircle(radius, radius, radius - borderWidth / 2f, mPaint);

        // Zero or negative progress draws only the border.
        if (mProgress > 0) {
            mPaint.setColor(mProgressStrokeColor);
            mPaint.setStrokeWidth(mProgressStrokeWidth);

            // Insets the arc's oval by half the stroke plus one pixel so the stroke is not clipped
            // at the edges; for example, a 4px stroke gives a padding of (4 + 2) / 2 = 3.
            float padding = (mProgressStrokeWidth + 2) / 2f;
            mOvalForArc.set(padding, padding, getWidth() - padding, getHeight() - padding);

            // The float cast keeps fractions: 25 gives 0.25 * 360 = 90 degrees, a quarter arc.
            float angle = (float) mProgress / 100 * 360;
            // Drawing ProgressCircle clockwise, starting from the top point
            canvas.drawArc(mOvalForArc, 270, angle, false, mPaint);
        }
    }

    /**
     * Stores the value without range checks. postInvalidate may be called from a worker thread,
     * and onDraw then picks up the new value on the UI thread.
     */
    public synchronized void setProgress(int percentage) {
        mProgress = percentage;
        postInvalidate();
    }

    /**
     * A read-only view over a Builder; each getter reads the builder's field on every call, so
     * later changes to the same builder show through.
     */
    public static class ProgressCircleConfig {
        Builder builder;

        public ProgressCircleConfig(Builder builder) {
            this.builder = builder;
        }

        public int getBorderColor() {
            return builder.borderColor;
        }

        public int getProgressStrokeColor() {
            return builder.progressStrokeColor;
        }

        public float getProgressStrokeWidth() {
            return builder.progressStrokeWidth;
        }

        public static class Builder {

            /**
             * -1 marks a field as unset, so the circle keeps its own default for it.
             */
            int borderColor = -1;
            int progressStrokeColor = -1;
            float progressStrokeWidth = -1f;

            public Builder() {
            }

            public Builder borderColor(int borderColor) {
                this.borderColor = borderColor;
                return this;
            }

            public Builder progressStrokeColor(int progressStrokeColor) {
                this.progressStrokeColor = progressStrokeColor;
                return this;
            }

            public Builder progressStrokeWidth(float progressStrokeWidth) {
                this.progressStrokeWidth = progressStrokeWidth;
                return this;
            }

            public ProgressCircleConfig build() {
                return new ProgressCircleConfig(this);
            }
        }
    }
}
