/*
 * View that reserves room in a layout without ever drawing. draw is empty, any request for VISIBLE
 * becomes INVISIBLE, and onMeasure sizes the view from its suggested minimum width and height
 * bounded by the parent's measure spec.
 */
package com.garlavo.media.control.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * An always invisible view that only takes up space in a layout.
 */
public class Space extends View {

    public Space(Context context) {
        this(context, null);
    }

    public Space(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Space(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Makes the view start invisible whatever visibility the superclass constructor left.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Overriding draw rather than onDraw also skips the background and foreground.
     */
    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility == VISIBLE ? INVISIBLE : visibility);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveDimension(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveDimension(getSuggestedMinimumHeight(), heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    /**
     * Example: a minimum of 0 under AT_MOST 200 gives 0, EXACTLY 48 gives 48, and UNSPECIFIED
     * returns the minimum.
     */
    private static int resolveDimension(int measuredSize, int measureSpec) {
        int size;
        int mode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case View.MeasureSpec.AT_MOST:
                size = Math.min(measuredSize, specSize);
                break;

            case View.MeasureSpec.EXACTLY:
                size = specSize;
                break;

            default:
                size = measuredSize;
                break;
        }

        return size;
    }

}
