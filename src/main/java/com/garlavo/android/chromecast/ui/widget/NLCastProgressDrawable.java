/*
 * Draws a Material-style indeterminate spinner: one stroked arc whose head and tail trims grow in
 * turn while the canvas rotates. Time is split into segments of TOTAL_DURATION ms. draw reads the
 * fraction elapsed, updateArcs turns it into trims and rotations held in ArcState, and when a
 * segment ends advanceAnimation saves those values as the base for the next one. While running,
 * each draw invalidates itself to ask for the next frame. start resets the segment clock, stop
 * clears the arc, and applyColor folds the drawable alpha into the paint color.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;

public class NLCastProgressDrawable extends Drawable implements Animatable {
    /**
     * These are the canvas degrees covered across all NUMBER_OF_SEGMENTS segments, so each segment
     * adds 720 / 5 = 144 degrees.
     */
    private static final float FULL_ROTATION = 720.0f;
    private static final float MATERIAL_INSET = 4.0f;
    private static final float MATERIAL_RADIUS = 18.0f;
    private static final int NUMBER_OF_SEGMENTS = 5;
    /**
     * Fraction of a full turn by which each trim moves during one segment.
     */
    private static final float SWEEP_MAX = 0.8f;
    private static final float TOTAL_DURATION = 1333.0f;
    private final ArcState arcState;
    /**
     * Drawable alpha on a 0..256 scale, because setAlpha maps 255 to 256. It is multiplied into
     * the color's own alpha.
     */
    private int alpha;
    /**
     * Caller's color before alpha scaling; the scaled value is held only in the paint.
     */
    private int color;
    private boolean running;
    /**
     * Counts finished segments modulo NUMBER_OF_SEGMENTS and sets the base of the canvas rotation.
     */
    private int segmentIndex;
    /**
     * A value of -1 means the clock starts from the time of the next drawn frame.
     */
    private long startTimeMillis;
    /**
     * Canvas rotation in degrees, set by updateArcs and applied around the center of the bounds.
     */
    private float rotation;

    /**
     * Create a new progress drawable for a cast button.
     */
    public NLCastProgressDrawable() {
        arcState = new ArcState();
        alpha = 255;
        applyColor();
    }

    /**
     * Returns the elapsed fraction of the current segment clamped to 0..1, or 0 when stopped. The
     * first call after resetAnimation latches the start time, so the clock begins at the first
     * drawn frame. For example, 666.5 ms later the result is 0.5, and anything past 1333 ms stays
     * at 1.
     */
    private float getAnimationProgress() {
        if (!running) {
            return 0.0F;
        }
        long currentTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        if (startTimeMillis == -1L) {
            startTimeMillis = currentTimeMillis;
        }
        float progress = (currentTimeMillis - startTimeMillis) / TOTAL_DURATION;
        return Math.max(Math.min(progress, 1.0f), 0.0f);
    }

    private void advanceAnimation() {
        // Moves the tail up to the head so the next segment starts from where the arc ends.
        // saveState then makes these values the base that updateArcs adds to.
        arcState.setStartTrim(arcState.getEndTrim());
        arcState.saveState();
        startTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        segmentIndex = (segmentIndex + 1) % NUMBER_OF_SEGMENTS;
    }

    private void resetAnimation() {
        startTimeMillis = -1;
        segmentIndex = 0;
    }

    /**
     * Keeps the RGB bits and replaces the alpha byte with the color's alpha times this.alpha,
     * divided by 256. For a color alpha of 0x80 and setAlpha(127): 0x80 * 127 = 16256, and >> 8
     * gives 63, so the alpha byte is 0x3F. With setAlpha(255) the alpha is 256, so 0x80 comes back
     * unchanged.
     */
    private void applyColor() {
        // scale the color's alpha by the drawable's alpha
        int color = this.color << 8 >>> 8;
        color |= (this.color >>> 24) * this.alpha >> 8 << 24;
        // The paint is only changed and redrawn when the result differs, so setting an equal value
        // does not trigger a redraw.
        if (color != this.arcState.getColor()) {
            this.arcState.setColor2(color);
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        float progress = getAnimationProgress();
        updateArcs(progress);
        // Saving and restoring limits the rotation to this arc, so later drawing on the same
        // canvas is not rotated.
        int saveCount = canvas.save();
        Rect bounds = getBounds();
        canvas.rotate(this.rotation, bounds.exactCenterX(), bounds.exactCenterY());
        this.arcState.drawArc(canvas);
        canvas.restoreToCount(saveCount);
        if (progress >= 1.0f) { // finished, increment segment and start the next one
            advanceAnimation();
        }
        if (running) {
            // continue running
            invalidateSelf();
        }
    }

    @Override
    public int getAlpha() {
        // Reports the alpha of the scaled paint color. With setAlpha(255) and a color alpha of
        // 0x80 it returns 0x80, not 255.
        return this.arcState.getColor() >>> 24;
    }

    @Override
    public ColorFilter getColorFilter() {
        return this.arcState.getColorFilter2();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.arcState.setBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        // Values 0..127 pass through unchanged, and 128..255 become 129..256.
        int newAlpha = alpha + (alpha >> 7); // make it 0..256
        if (this.alpha != newAlpha) {
            this.alpha = newAlpha;
            applyColor();
        }
    }

    /**
     * Sets the color used for the progress animation.
     *
     * @param color the ARGB color
     */
    public void setColor(final int color) {
        if (this.color != color) {
            this.color = color;
            applyColor();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.arcState.setColorFilter2(colorFilter);
    }

    @Override
    public void start() {
        // Calling start while already running does nothing, so a segment in progress is not
        // restarted.
        if (!running) {
            running = true;
            resetAnimation();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        // Clears rotation and trims, but leaves segmentIndex and the start time alone; start
        // resets those through resetAnimation.
        running = false;
        rotation = 0;
        this.arcState.reset();
        invalidateSelf();
    }

    /**
     * Builds this frame from the saved segment base. Rotation adds a quarter turn per segment. The
     * head (endTrim) grows by up to SWEEP_MAX minus strokeAngle during the first half, and the
     * tail (startTrim) catches up by SWEEP_MAX during the second half. At progress 0.25 the head
     * has moved half its distance and the tail has not moved.
     */
    private void updateArcs(float progress) {
        ArcState state = this.arcState;
        float prevRotation = state.getPreviousRotation();
        float prevStartTrim = state.getPreviousStartTrim();
        float prevEndTrim = state.getPreviousEndTrim();
        state.setRotation(prevRotation + 0.25f * progress);
        state.setStartTrim(prevStartTrim
                + (BackHalfInterpolator.INSTANCE.getInterpolation(progress) * SWEEP_MAX));
        state.setEndTrim(prevEndTrim
                + ((SWEEP_MAX - state.getStrokeAngle()) * FrontHalfInterpolator.INSTANCE.getInterpolation(progress)));
        // For segmentIndex 2 and progress 0.5 this is 2.5 * 720 / 5 = 360 degrees.
        rotation = (progress + segmentIndex) * FULL_ROTATION /
                NUMBER_OF_SEGMENTS;
    }

    /**
     * Per-arc drawing state. Trims and rotation are fractions of a turn, converted to degrees only
     * in drawArc, and the previous* fields hold the segment base stored by saveState.
     */
    private static class ArcState {
        private final Paint paint;
        private final RectF arcBounds;
        private float previousRotation;
        private float startTrim;
        private float endTrim;
        private float previousStartTrim;
        private float previousEndTrim;
        private float rotationProgress;
        private float strokeAngle;

        public ArcState() {
            this.paint = new Paint();
            this.arcBounds = new RectF();
            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
        }

        public void drawArc(Canvas canvas) {
            // With startTrim 0.1, endTrim 0.5 and rotationProgress 0.25, the arc starts at 126
            // degrees with a 144-degree sweep. Equal trims give a zero sweep, so nothing is drawn.
            float start = (startTrim + rotationProgress) * 360;
            float sweep = (endTrim + rotationProgress) * 360 - start;
            canvas.drawArc(arcBounds, start, sweep, false, paint);
        }

        public ColorFilter getColorFilter2() {
            return paint.getColorFilter();
        }

        public void setStartTrim(float startTrim) {
            this.startTrim = startTrim;
        }

        public float getPreviousRotation() {
            return previousRotation;
        }

        public float getStrokeAngle() {
            return strokeAngle;
        }

        public float getPreviousEndTrim() {
            return previousEndTrim;
        }

        public float getPreviousStartTrim() {
            return previousStartTrim;
        }

        public float getEndTrim() {
            return endTrim;
        }

        /**
         * Clears trims and rotation but keeps the paint, the bounds and strokeAngle.
         */
        public void reset() {
            rotationProgress = 0.0f;
            previousRotation = 0.0f;
            startTrim = 0.0f;
            previousStartTrim = 0.0f;
            endTrim = 0.0f;
            previousEndTrim = 0.0f;
        }

        public void saveState() {
            previousRotation = rotationProgress;
            previousStartTrim = startTrim;
            previousEndTrim = endTrim;
        }

        public void setEndTrim(float endTrim) {
            this.endTrim = endTrim;
        }

        public void setBounds(Rect rect) {
            int width = rect.width();
            int height = rect.height();

            // Sizes everything against a 48-unit square: the stroke is 4/48 and the radius 18/48
            // of the shorter side, with the arc box centered. For 96 x 96 bounds this gives a
            // stroke of 8, a radius of 36, a 72-pixel box and 12-pixel insets.
            float minXY = Math.min(width, height);
            if (minXY > 0.0f) {
                float strokeWidth = MATERIAL_INSET * minXY / 48.0F;
                float radius = minXY * MATERIAL_RADIUS / 48.0F;
                float trackRadius = radius * 2.0F;
                float insetX = (width - trackRadius) / 2.0F;
                float insetY = (height - trackRadius) / 2.0F;
                // Divides the stroke width by the track circumference and passes the result
                // through Math.toRadians. In the 96-pixel case, 8 / (72 * pi) is about 0.0354,
                // which gives about 0.00062.
                strokeAngle = (float) Math.toRadians(strokeWidth / (trackRadius * Math.PI));
                paint.setStrokeWidth(strokeWidth);
                arcBounds.set(rect.left + insetX, rect.top + insetY, rect.right - insetX, rect.bottom - insetY);
            } else {
                // Empty bounds collapse the arc, so nothing is drawn.
                strokeAngle = 0.0f;
                paint.setStrokeWidth(0.0f);
                arcBounds.setEmpty();
            }
        }

        public void setColor2(int color) {
            paint.setColor(color);
        }

        public int getColor() {
            return paint.getColor();
        }

        public void setColorFilter2(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        public void setRotation(float rotation) {
            rotationProgress = rotation;
        }
    }

    private static class BackHalfInterpolator extends AccelerateDecelerateInterpolator {
        public static final BackHalfInterpolator INSTANCE = new BackHalfInterpolator();

        @Override
        public float getInterpolation(final float v) {
            // Stays at 0 for the first half of the segment, then eases from 0 to 1 over the second
            // half. For v = 0.75 the input is 0.5 and the result is 0.5.
            return super.getInterpolation(Math.max(0.0F, (v - 0.5F) * 2.0F));
        }
    }

    private static class FrontHalfInterpolator extends AccelerateDecelerateInterpolator {
        public static final FrontHalfInterpolator INSTANCE = new FrontHalfInterpolator();

        @Override
        public float getInterpolation(final float v) {
            // Eases from 0 to 1 over the first half and stays at 1 after that; v = 0.25 gives 0.5.
            return super.getInterpolation(Math.min(1.0F, v * 2.0F));
        }
    }
}
