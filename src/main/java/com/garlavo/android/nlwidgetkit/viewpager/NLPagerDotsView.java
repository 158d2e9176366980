/*
 * Draws a centred horizontal row of circular page indicators, one per page, with the current page
 * in its own fill and border colours. Colours and sizes come from XML attributes in init; the
 * pager then sets the page count with setTotalPage and moves the mark with setCurrentPage. A
 * single Paint is reused for every circle, and its style and colour are reset before each draw.
 * Only setCurrentPage triggers a redraw.
 */
package com.garlavo.android.nlwidgetkit.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.garlavo.android.nlwidgetkit.R;

/**
 * Defines page dots view for the type of {@link NLViewPager}.
 */
public class NLPagerDotsView extends View {

    /**
     * Shared by every circle in onDraw, so style, colour and stroke width must be set before each
     * drawCircle call.
     */
    private Paint mPaint;
    /**
     * A colour left at 0 (fully transparent) makes onDraw skip that fill or border. All four
     * colours start at 0, so nothing is drawn unless the attributes are set.
     */
    private int mColorMarked;
    private int mColorUnmarked;
    private int mBorderColorMarked;
    private int mBorderColorUnmarked;
    /**
     * Dot diameter and the gap between dots, in pixels; XML dimensions override these defaults.
     */
    private int mDotSize = 10;
    private int mDotSpaceHorizontal = 12;

    private int mTotalPage;
    private int mCurrentPage;

    private void init(AttributeSet attrs) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // With no attributes, as from the single-argument constructor, the colours stay 0 and no
        // dots are visible.
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NLPagerDotsView);
            if (a.hasValue(R.styleable.NLPagerDotsView_colorMarked)) {
                mColorMarked = a.getColor(R.styleable.NLPagerDotsView_colorMarked, 0);
            }
            if (a.hasValue(R.styleable.NLPagerDotsView_borderColorMarked)) {
                mBorderColorMarked = a.getColor(R.styleable.NLPagerDotsView_borderColorMarked, 0);
            }
            if (a.hasValue(R.styleable.NLPagerDotsView_colorUnmarked)) {
                mColorUnmarked = a.getColor(R.styleable.NLPagerDotsView_colorUnmarked, 0);
            }
            if (a.hasValue(R.styleable.NLPagerDotsView_borderColorUnmarked)) {
                mBorderColorUnmarked = a.getColor(R.styleable.NLPagerDotsView_borderColorUnmarked, 0);
            }
            if (a.hasValue(R.styleable.NLPagerDotsView_dotSize)) {
                mDotSize = a.getDimensionPixelSize(R.styleable.NLPagerDotsView_dotSize, 10);
            }
            if (a.hasValue(R.styleable.NLPagerDotsView_dotSpaceHorizontal)) {
                mDotSpaceHorizontal = a.getDimensionPixelSize(R.styleable.NLPagerDotsView_dotSpaceHorizontal, 12);
            }
            a.recycle();
        }
    }

    public NLPagerDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public NLPagerDotsView(Context context) {
        super(context);
        init(null);
    }

    public void setTotalPage(int count) {
        mTotalPage = count;
        //Adjust current page.
        if (mCurrentPage >= mTotalPage) {
            // Clamps the mark into range. With a count of 0 the current page becomes -1, so no dot
            // is drawn as marked.
            mCurrentPage = mTotalPage - 1;
        }
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void setCurrentPage(int currentPosition) {
        // Out-of-range or unchanged positions are ignored, so no invalidate is issued for them.
        if (currentPosition >= 0 && currentPosition < mTotalPage) {
            if (mCurrentPage != currentPosition) {
                mCurrentPage = currentPosition;
                invalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        getDrawingRect(rect);

        int rawWidth = rect.width();
        // Centres the whole row. For example, a width of 200 with 3 dots of 10 and gaps of 12
        // gives (200 - 54) / 2 = 73, so dots start at 73, 95 and 117.
        int finalLeft = (rawWidth - (mDotSize * mTotalPage + mDotSpaceHorizontal * (mTotalPage - 1))) / 2;
        int finalTop = (rect.height() - mDotSize) / 2;

        for (int i = 0; i < mTotalPage; i++) {
            rect = new Rect();
            rect.left = finalLeft;
            rect.top = finalTop;
            rect.right = finalLeft + mDotSize;
            rect.bottom = finalTop + mDotSize;

            int cx = finalLeft + mDotSize / 2;
            int cy = finalTop + mDotSize / 2;
            // Integer division runs before the float conversion, so a size of 11 gives a radius of
            // 5.0.
            float cr = mDotSize / 2;
            if (i == mCurrentPage) {
                if (mBorderColorMarked != 0) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(mBorderColorMarked);
                    mPaint.setStrokeWidth(1f);
                    // A 1px stroke at radius cr + 0.5 covers cr to cr + 1, ringing just outside
                    // the fill that is drawn next.
                    canvas.drawCircle(cx, cy, cr + 0.5f, mPaint);
                }
                //Draw shape.
                if (mColorMarked != 0) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(mColorMarked);
                    canvas.drawCircle(cx, cy, cr, mPaint);
                }
            } else {
                //Draw border.
                if (mBorderColorUnmarked != 0) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(mBorderColorUnmarked);
                    mPaint.setStrokeWidth(1f);
                    canvas.drawCircle(cx, cy, cr + 0.5f, mPaint);
                }
                //Draw shape.
                if (mColorUnmarked != 0) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(mColorUnmarked);
                    canvas.drawCircle(cx, cy, cr, mPaint);
                }
            }
            // Advances by one diameter plus one gap to the next dot's left edge.
            finalLeft += mDotSize + mDotSpaceHorizontal;
        }
    }
}
