/*
 * Draws a bar split into a left and a right panel whose shared boundary slants at 65 degrees. The
 * left share of the width comes from a "left:right" ratio string set in XML or through
 * updateProgressRatio. onLayout turns the ratio and the measured size into mLeftPanelWidth and
 * mSlopeOffset, and onDraw builds the panel paths from those two values on every frame. A nonzero
 * divider width leaves a gap of that width between the panels for a slanted stroke; with no
 * divider, a thin dark strip with a drop shadow is drawn along the boundary instead.
 */
package com.garlavo.android.nlwidgetkit.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.garlavo.android.nlwidgetkit.R;

import java.lang.ref.WeakReference;

/**
 * A View with an adjustable contrast ratio between left and right
 * Use
 * app:contrastRatio="value"
 * to set ratio
 */

public class NLContrastProgressBar extends View {

    protected int mLeftPanelColor;
    protected int mRightPanelColor;
    protected int mDividerColor;
    protected float mDividerWidth;
    protected String mContrastRatio;

    /**
     * X position where the boundary crosses mid-height; the boundary runs from mLeftPanelWidth +
     * mSlopeOffset at the top to mLeftPanelWidth - mSlopeOffset at the bottom.
     */
    protected float mLeftPanelWidth;
    /**
     * Half the horizontal run of the slanted boundary: (measured height / 2, integer division) /
     * tan(65°). A 40px height gives 20 / 2.1445 ≈ 9.3.
     */
    private float mSlopeOffset;
    private Paint mPaint;
    private Paint mPaintLeft;
    private Paint mPaintRight;
    private Paint mPaintDivider;
    private Path mPathLeft;
    private Path mPathRight;
    private Path mPathShadow;

    @Nullable
    private ProcessBitmapJob mProcessBitmapJob;

    @Nullable
    private volatile Bitmap mBitmapToDraw;

    public NLContrastProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public NLContrastProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NLContrastProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public NLContrastProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * initStyleable runs before initPaint because resetDividerPaint reads mDividerColor and
     * mDividerWidth.
     */
    private void init(Context context, AttributeSet attrs) {
        mProcessBitmapJob = new ProcessBitmapJob(this);
        initStyleable(context, attrs);
        initPaint();
        initPath();
    }

    private void initPath() {
        mPathLeft = new Path();
        mPathRight = new Path();
        mPathShadow = new Path();
    }

    private void initPaint() {
        // fill paint
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mPaintLeft = new Paint();
        mPaintLeft.setAntiAlias(true);
        mPaintLeft.setStyle(Paint.Style.FILL);

        mPaintRight = new Paint();
        mPaintRight.setAntiAlias(true);
        mPaintRight.setStyle(Paint.Style.FILL);

        // stroke paint
        mPaintDivider = new Paint();
        mPaintDivider.setAntiAlias(true);
        resetDividerPaint();
    }

    /**
     * Back to the divider's stroke, undoing the shadow styling drawLeftPanel gives the paint.
     */
    private void resetDividerPaint() {
        mPaintDivider.clearShadowLayer();
        mPaintDivider.setColor(mDividerColor);
        mPaintDivider.setStyle(Paint.Style.STROKE);
        mPaintDivider.setStrokeWidth(mDividerWidth);
    }

    private void initStyleable(Context context, AttributeSet attrs) {
        // Without attributes only the panel colors are set. The divider keeps color 0 and width 0,
        // and the ratio stays null, which processContrastRatio treats as an even split.
        if (attrs == null) {
            mLeftPanelColor = context.getResources().getColor(R.color.color_white);
            mRightPanelColor = context.getResources().getColor(R.color.color_grey);
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.NLContrastProgressBar, 0, 0);
        if (a.hasValue(R.styleable.NLContrastProgressBar_leftPanelColor)) {
            mLeftPanelColor = a.getColor(R.styleable.NLContrastProgressBar_leftPanelColor, context.getResources().getColor(R.color.color_white));
        } else {
            mLeftPanelColor = context.getResources().getColor(R.color.color_white);
        }
        if (a.hasValue(R.styleable.NLContrastProgressBar_rightPanelColor)) {
            mRightPanelColor = a.getColor(R.styleable.NLContrastProgressBar_rightPanelColor, context.getResources().getColor(R.color.color_grey));
        } else {
            mRightPanelColor = context.getResources().getColor(R.color.color_grey);
        }
        if (a.hasValue(R.styleable.NLContrastProgressBar_dividerColor)) {
            mDividerColor = a.getColor(R.styleable.NLContrastProgressBar_dividerColor, context.getResources().getColor(android.R.color.transparent));
        } else {
            mDividerColor = context.getResources().getColor(android.R.color.transparent);
        }
        if (a.hasValue(R.styleable.NLContrastProgressBar_dividerWidth)) {
            mDividerWidth = a.getDimension(R.styleable.NLContrastProgressBar_dividerWidth, 0);
        }
        if (a.hasValue(R.styleable.NLContrastProgressBar_contrastRatio)) {
            mContrastRatio = a.getString(R.styleable.NLContrastProgressBar_contrastRatio);
        }
        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The ratio is re-applied here because the split depends on the measured width.
        processContrastRatio();
        // slope of 65 degrees (in radians)
        mSlopeOffset = (float) (getMeasuredHeight() / 2 / Math.tan(1.1344640137963142));
    }

    private void processContrastRatio() {
        // The divider's width is taken out first, so the two panels share only what remains.
        float actualWidth = getMeasuredWidth() - mDividerWidth;

        // A null or empty ratio splits the remaining width evenly.
        if (TextUtils.isEmpty(mContrastRatio)) {
            mLeftPanelWidth = actualWidth / 2;
            return;
        }

        String[] splits = mContrastRatio.split(":");
        // Anything without exactly two parts, such as "1:2:3" or "12", throws, and the exception
        // propagates out of onLayout or updateProgressRatio.
        if (splits.length != 2) {
            throw new IllegalArgumentException("The contrast ratio must be in format of x:x");
        }
        try {
            // Negative parts are clamped to 0. For example, "1:3" at 200px with no divider gives
            // (1 * 200) / 4 = 50, truncated to an int. "0:0" gives 0 / 0 = NaN, which the int cast
            // turns into 0.
            float leftRatio = Math.max(0, Float.parseFloat(splits[0]));
            float rightRatio = Math.max(0, Float.parseFloat(splits[1]));
            mLeftPanelWidth = (int) ((leftRatio * actualWidth) / (leftRatio + rightRatio));
        } catch (NumberFormatException e) {
            //left as the default size if parsing failed
            mLeftPanelWidth = (int) (actualWidth / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawing order sets the stacking: the right panel first, then the divider in the gap,
        // then the left panel last so it and its shadow strip sit over the right panel's edge.
        drawRightPanel(canvas, mSlopeOffset);
        if (mDividerWidth != 0) {
            drawDivider(canvas, mSlopeOffset);
        }
        drawLeftPanel(canvas, mSlopeOffset);
    }

    /**
     * Draw left panel with meaning of shadow
     *
     * @param canvas   where to draw panel
     * @param offset   Slant angle offset
     */
    private void drawLeftPanel(Canvas canvas, float offset) {
        // The shadow strip is drawn only when there is no divider. It borrows mPaintDivider and
        // restyles it, which is why setDividerWidth calls resetDividerPaint to restore the stroke
        // style.
        if (mDividerWidth == 0) {
            mPaintDivider.setStyle(Paint.Style.FILL);
            mPaintDivider.setColor(Color.DKGRAY);
            mPaintDivider.setShadowLayer(4f, 0.f, 6.f, Color.DKGRAY);
            mPathShadow.reset();
            // A parallelogram 1.5px wide, lying just left of the boundary along its full height;
            // the left panel drawn next covers most of it.
            mPathShadow.moveTo(mLeftPanelWidth + offset - 1.5f, 0);
            mPathShadow.lineTo(mLeftPanelWidth + offset, 0);
            mPathShadow.lineTo(mLeftPanelWidth - offset, getHeight());
            mPathShadow.lineTo(mLeftPanelWidth - offset - 1.5f, getHeight());
            mPathShadow.close();
            canvas.drawPath(mPathShadow, mPaintDivider);
        }
        // draw left panel
        mPaintLeft.setColor(mLeftPanelColor);
        mPathLeft.reset();
        // Traces the left panel: from the top-left corner along the top to the boundary, down the
        // slant, and back along the bottom.
        mPathLeft.moveTo(0, 0);
        mPathLeft.lineTo(mLeftPanelWidth + offset, 0);
        mPathLeft.lineTo(mLeftPanelWidth - offset, getHeight());
        mPathLeft.lineTo(0, getHeight());
        mPathLeft.close();
        canvas.drawPath(mPathLeft, mPaintLeft);
    }

    private void drawDivider(Canvas canvas, float offset) {
        // Shifted right by half the divider width, so a stroke of that width fills the gap between
        // the left panel's edge and the right panel, which starts a full divider width after the
        // boundary.
        canvas.drawLine(mLeftPanelWidth + offset + (mDividerWidth / 2), 0,
                mLeftPanelWidth - offset + (mDividerWidth / 2), getHeight(),
                mPaintDivider);
    }

    private void drawRightPanel(Canvas canvas, float offset) {
        mPaintRight.setColor(mRightPanelColor);
        mPathRight.reset();
        // Starts mDividerWidth to the right of the boundary, leaving the divider's gap uncovered.
        mPathRight.moveTo(mLeftPanelWidth + offset + mDividerWidth, 0);
        mPathRight.lineTo(getWidth(), 0);
        mPathRight.lineTo(getWidth(), getHeight());
        mPathRight.lineTo(mLeftPanelWidth - offset + mDividerWidth, getHeight());
        mPathRight.close();
        canvas.drawPath(mPathRight, mPaintRight);
    }

    /**
     * An empty ratio is ignored and the previous one is kept. The split uses the current measured
     * width, so before the first layout it is computed against 0 and redone in onLayout;
     * invalidate must run on the UI thread.
     */
    public void updateProgressRatio(String contrastRatio) {
        if (TextUtils.isEmpty(contrastRatio)) {
            return;
        }
        mContrastRatio = contrastRatio;
        processContrastRatio();
        invalidate();
    }

    public void updateProgressRatio(int leftRatio, int rightRatio) {
        // For example, (3, 1) becomes "3:1".
        updateProgressRatio(String.valueOf(leftRatio) + ":" + rightRatio);
    }

    public void setColors(int leftColor,int rightColor) {
        mLeftPanelColor = leftColor;
        mRightPanelColor = rightColor;
        invalidate();
    }

    /**
     * Neither redraws nor re-splits the width; the new width reaches mLeftPanelWidth at the next
     * processContrastRatio call.
     */
    public void setDividerWidth(float dw) {
        mDividerWidth = dw;
        resetDividerPaint();
    }

    /**
     * Only the paint's color changes; its style is left as is and no redraw is requested.
     */
    public void setDividerColor(int dividerColor) {
        mDividerColor = dividerColor;
        mPaintDivider.setColor(dividerColor);
    }

    private static class ProcessBitmapJob implements Runnable {
        private WeakReference<NLContrastProgressBar> ref;

        ProcessBitmapJob(NLContrastProgressBar self) {
            ref = new WeakReference<>(self);
        }

        @Override
        public void run() {
            NLContrastProgressBar self = ref.get();
            if (self == null) {
                return;
            }
            self.processContrastRatio();
            int height = self.getMeasuredHeight();
            int width = self.getMeasuredWidth();
            float slopeOffset = (float) (self.getMeasuredHeight() / 2 / Math.tan(1.1344640137963142));
            final Bitmap bounded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bounded);
            self.drawRightPanel(canvas, slopeOffset);
            if (self.mDividerWidth != 0) {
                self.drawDivider(canvas, slopeOffset);
            }
            self.drawLeftPanel(canvas, slopeOffset);
            self.mBitmapToDraw = bounded;
            self.postInvalidate();
        }
    }
}
