/*
 * Turns each seek-bar mark into a drawer that paints a tinted, sized drawable centred on the
 * mark's time position along the bar. getMarkDrawer picks a bundled shape drawable or the mark's
 * own image by type, and every path funnels into createImageDrawableDrawer, which applies the
 * colour, resolves width and height, and converts the position into a horizontal pixel offset from
 * either the live seek window or the bar's duration. The resulting DrawableDrawer stores fixed
 * offsets and size, so it reflects the bar's size and timing as they were when it was built.
 */
package com.garlavo.media.core.controller.module.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.garlavo.media.core.controller.ISeekStateSupport;
import com.garlavo.media.core.controller.module.seekbar.NLMarkerSeekBar;
import com.garlavo.media.nlplayer.R;

public class NLMarkFactory implements IMarkFactory {

    private final NLMarkerSeekBar markerSeekBar;

    /**
     * Loader whose downloads and cached bitmaps reset discards; reset skips it while it is null.
     */
    private RemoteImageLoader mRemoteImageLoader;

    public NLMarkFactory(NLMarkerSeekBar markerSeekBar) {
        this.markerSeekBar = markerSeekBar;
    }

    @Override
    public void reset() {
        if (mRemoteImageLoader != null) {
            mRemoteImageLoader.clearAll();
        }
    }

    @Override
    public IMarkDrawer getMarkDrawer(NLPlayerSeekBarMarker mark) {
        // Switching on a null type throws NullPointerException, and the final null is returned
        // only for a type that has no case here.
        switch (mark.getType()) {
            case RECTANGLE:
                return createRectangleImageDrawer(markerSeekBar, mark);
            case CIRCLE:
                return createCircleImageDrawer(markerSeekBar, mark);
            case TRIANGLE:
                return createTriangleImageDrawer(markerSeekBar, mark);
            case IMAGE:
                return createLocalImageDrawer(markerSeekBar, mark);
        }

        return null;
    }

    protected IMarkDrawer createTriangleImageDrawer(NLMarkerSeekBar markerSeekBar, NLPlayerSeekBarMarker mark) {
        return createImageDrawableDrawer(markerSeekBar, mark, getDrawable(markerSeekBar.getContext(),R.drawable.m_seekbar_mark_triangle));
    }

    /**
     * Wraps an already downloaded bitmap with the view's resources so it goes through the same
     * tint, size and position steps as the bundled shapes.
     */
    protected IMarkDrawer createRemoteImageDrawer(
            NLMarkerSeekBar markerSeekBar, NLPlayerSeekBarMarker mark, Bitmap bitmap) {
        return createImageDrawableDrawer(markerSeekBar, mark,
                new BitmapDrawable(markerSeekBar.getContext().getResources(), bitmap));
    }

    protected IMarkDrawer createRectangleImageDrawer(
            NLMarkerSeekBar markerSeekBar, NLPlayerSeekBarMarker mark) {
        return createImageDrawableDrawer(markerSeekBar, mark, getDrawable(markerSeekBar.getContext(),R.drawable.m_seekbar_mark_rectangle));
    }

    protected IMarkDrawer createCircleImageDrawer(
            NLMarkerSeekBar markerSeekBar, NLPlayerSeekBarMarker mark) {
        return createImageDrawableDrawer(markerSeekBar, mark, getDrawable(markerSeekBar.getContext(),R.drawable.m_seekbar_mark_circle));
    }

    protected IMarkDrawer createLocalImageDrawer(
            NLMarkerSeekBar markerSeekBar, NLPlayerSeekBarMarker mark) {
        // A drawable set on the mark takes precedence over its imageResId.
        if (mark.getImage() != null) {
            return createImageDrawableDrawer(markerSeekBar, mark, mark.getImage());
        } else {
            return createImageDrawableDrawer(markerSeekBar, mark, getDrawable(markerSeekBar.getContext(),mark.getImageResId()));
        }
    }

    protected IMarkDrawer createImageDrawableDrawer(
            NLMarkerSeekBar markerSeekBar, NLPlayerSeekBarMarker mark,
            Drawable imageDrawable) {
        // tint the image when a color or a color resource is set
        if (mark.getColor() != -1
                || mark.getColorResId() != 0) {
            // mutate gives this drawable its own state, so the colour filter does not also tint
            // other drawables loaded from the same resource.
            imageDrawable = imageDrawable.mutate();
            // An explicit colour wins over a colour resource; SRC_IN keeps the image's alpha
            // outline and fills it with that single colour.
            imageDrawable.setColorFilter(mark.getColor() != -1 ? mark.getColor() : getColor(markerSeekBar.getContext(),mark.getColorResId()),
                    PorterDuff.Mode.SRC_IN);
        }

        int width;
        int height;

        Context context = markerSeekBar.getContext();

        // Width comes from an explicit pixel width, else a dimension resource, else the drawable's
        // intrinsic width, which Android reports as -1 for drawables with no intrinsic size; zero
        // means unset at the first two steps. Height below follows the same order.
        if (mark.getWidth() != 0) {
            width = mark.getWidth();
        } else if (mark.getWidthDimenResId() != 0) {
            width = context.getResources().getDimensionPixelOffset(
                    mark.getWidthDimenResId());
        } else {
            width = imageDrawable.getIntrinsicWidth();
        }

        if (mark.getHeight() != 0) {
            height = mark.getHeight();
        } else if (mark.getHeightDimenResId() != 0) {
            height = context.getResources().getDimensionPixelOffset(
                    mark.getHeightDimenResId());
        } else {
            height = imageDrawable.getIntrinsicHeight();
        }

        // Holds the track width inside the horizontal padding, not a start coordinate; it is the
        // pixel span the timeline maps onto.
        int progressBeginX = markerSeekBar.getWidth() - markerSeekBar.getPaddingLeft() - markerSeekBar.getPaddingRight();
        int progressHeight = getSeekBarHeight(markerSeekBar);

        ISeekStateSupport.SeekState seekState = this.markerSeekBar.getSeekState();
        int translateX;
        // For a live window the offset is the mark's fraction of beginTime..endTime times the
        // track width, minus half the mark width to centre it: begin 0, end 100, position 25,
        // track 400, width 20 gives 0.25 * 400 - 10 = 90.
        if (seekState != null && seekState.live) {
            translateX = (int) ((mark.getPosition() * 1.0f
                    - seekState.beginTime) / (seekState.endTime - seekState.beginTime)
                    * progressBeginX - width / 2f);
        } else {
            // Otherwise position is multiplied by 1000 before dividing by the duration: position
            // 30, duration 120000, track 400, width 20 gives 0.25 * 400 - 10 = 90. A zero duration
            // makes the float quotient infinite, or NaN for position 0, which the int cast turns
            // into Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
            translateX = (int)
                    (mark.getPosition() * 1000f
                            / markerSeekBar.getDuration()
                            * progressBeginX
                            - width / 2f);
        }

        // The vertical offset centres the mark in the track height: track 40 and mark 20 give 10,
        // and a mark taller than the track gets a negative offset and extends above it.
        return new DrawableDrawer(
                imageDrawable,
                translateX,
                (int) ((progressHeight - height) / 2f),
                width,
                height
        );
    }

    private Drawable getDrawable(Context context, int res) {
        return ResourcesCompat.getDrawable(
                context.getResources(),
                res,
                null);
    }

    private int getColor(Context context, int res) {
        return ResourcesCompat.getColor(
                context.getResources(),
                res,
                null);
    }

    /**
     * Uses the height inside the vertical padding, falling back to the m_seek_bar_height dimension
     * when the view has no height yet or its padding takes all of it.
     */
    private int getSeekBarHeight(NLMarkerSeekBar markerSeekBar) {
        int progressHeight = markerSeekBar.getHeight()
                - markerSeekBar.getPaddingTop()
                - markerSeekBar.getPaddingBottom();
        if (progressHeight <= 0) {
            progressHeight = markerSeekBar.getResources()
                    .getDimensionPixelOffset(R.dimen.m_seek_bar_height);
        }
        return progressHeight;
    }

    /**
     * Placement of one drawable, with offsets relative to whatever canvas origin draw receives.
     */
    public static class DrawableDrawer implements IMarkDrawer {

        private final Drawable drawable;
        private final int translateX;
        private final int translateY;
        private final int width;
        private final int height;

        public DrawableDrawer(Drawable drawable,
                              int translateX, int translateY,
                              int width, int height) {
            this.drawable = drawable;
            this.translateX = translateX;
            this.translateY = translateY;
            this.width = width;
            this.height = height;
        }

        @Override
        public void draw(Canvas canvas) {
            // Bounds stay at the origin and the canvas is translated instead; restore undoes the
            // shift so the next mark starts from the same origin.
            drawable.setBounds(0, 0, getWidth(), getHeight());
            canvas.save();
            canvas.translate(translateX, translateY);

            drawable.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }
    }
}
