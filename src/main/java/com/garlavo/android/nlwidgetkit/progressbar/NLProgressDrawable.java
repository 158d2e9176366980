/*
 * Draws a spinning arc. onBoundsChange sizes a square box for the arc and a stroke width from the
 * bounds. draw works out the start angle from the time since start(). While running, a
 * self-posting Runnable invalidates the drawable on each frame. Visibility changes start and stop
 * that loop, so a hidden drawable posts no frames.
 */
package com.garlavo.android.nlwidgetkit.progressbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * Indeterminate progress: an arc of one colour turning round while running.
 */
public class NLProgressDrawable extends Drawable implements Animatable {

    /**
     * Milliseconds between redraws posted by mNextFrame. The angle comes from elapsed time, not
     * from the number of frames, so a late frame does not slow the turn.
     */
    private static final long FRAME_DELAY = 16;
    /** Degrees turned per second. */
    private static final float SPEED = 360f;
    /**
     * Length of the arc in degrees, passed to drawArc as the sweep, which leaves a 90 degree gap.
     */
    private static final float SWEEP = 270f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private boolean mRunning;
    private long mStartTime;

    /**
     * Invalidates, then posts itself again only while mRunning is true. stop() clears the flag and
     * removes any pending post, which ends the loop.
     */
    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
            if (mRunning) {
                scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
            }
        }
    };

    public NLProgressDrawable() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(@ColorInt int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The stroke is a tenth of the shorter side and at least 1 px. For example, 48 by 30
        // bounds give a 3 px stroke.
        float stroke = Math.max(1f, Math.min(bounds.width(), bounds.height()) / 10f);
        mPaint.setStrokeWidth(stroke);
        // The box is inset by half the stroke on each side so the round-capped stroke stays inside
        // the bounds. With the example above, side is 27, centred in the bounds.
        float side = Math.min(bounds.width(), bounds.height()) - stroke;
        mArcBounds.set(bounds.exactCenterX() - side / 2, bounds.exactCenterY() - side / 2,
                bounds.exactCenterX() + side / 2, bounds.exactCenterY() + side / 2);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Seconds since start(); while stopped it is 0, so the arc rests at angle 0. For example,
        // 1.25 s gives 450 degrees, which is 90 after the modulo.
        float elapsed = mRunning ? (SystemClock.uptimeMillis() - mStartTime) / 1000f : 0;
        canvas.drawArc(mArcBounds, (elapsed * SPEED) % 360f, SWEEP, false, mPaint);
    }

    @Override
    public void start() {
        // The guard keeps a second start() from resetting the start time and posting a second
        // frame loop.
        if (!mRunning) {
            mRunning = true;
            mStartTime = SystemClock.uptimeMillis();
            scheduleSelf(mNextFrame, mStartTime + FRAME_DELAY);
        }
    }

    @Override
    public void stop() {
        mRunning = false;
        unscheduleSelf(mNextFrame);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        // Showing the drawable starts the frame loop and hiding it stops the loop. The return
        // value still reports only whether the visibility changed.
        if (visible) {
            start();
        } else {
            stop();
        }
        return changed;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only a stroke is drawn over the bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
