/*
 * An AppCompat seek bar driven by seek state updates. At construction, if the progressDrawable
 * attribute names the library's default track, the progress layer is tinted with the theme's
 * primary color. Each seek state enables or disables the bar and maps its fraction onto progress.
 * getProgressX turns progress into a horizontal pixel position, which subclasses use to anchor
 * popups.
 */
package com.garlavo.media.core.controller.module.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.garlavo.media.core.controller.ISeekStateSupport;
import com.garlavo.media.core.util.CommonUtil;
import com.garlavo.media.core.util.MediaUtil;
import com.garlavo.media.nlplayer.R;

public class NLSeekBar extends AppCompatSeekBar implements
        ISeekStateSupport.OnSeekStateChangeListener {

    /**
     * Cached by setThumb so getAvailableWidth can subtract the thumb's intrinsic width.
     */
    private Drawable mThumb;

    /**
     * Order matters: index 1 in initStyleable reads progressDrawable.
     */
    private static final int[] TINT_ATTRS = {
            android.R.attr.indeterminateDrawable,
            android.R.attr.progressDrawable
    };

    public NLSeekBar(Context context) {
        this(context, null);
    }

    public NLSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarStyle);
    }

    public NLSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyleable(context, attrs);
    }

    private void initStyleable(Context context, AttributeSet attrs) {
        if (attrs == null) return;

        TypedArray a = context.obtainStyledAttributes(attrs, TINT_ATTRS, 0, 0);
        if (a.hasValue(1)) {
            int resId = a.getResourceId(1, 0);
            // Only the library's default track is tinted; any other drawable is left as it is.
            if (resId == R.drawable.m_seekbar_track_default) {
                Drawable drawable = getProgressDrawable();
                if (drawable instanceof LayerDrawable) {
                    LayerDrawable layerDrawable = (LayerDrawable) drawable;
                    Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
                    // Only the layer with the progress id gets the filter; the other layers keep
                    // their colors.
                    MediaUtil.setPorterDuffColorFilter(progressDrawable, CommonUtil.getColorPrimary(context));
                    setProgressDrawable(layerDrawable);
                } else {
                    setProgressDrawable(drawable);
                }
            }
        }
        a.recycle();
    }

    @Override
    public void setThumb(Drawable thumb) {
        mThumb = thumb;
        super.setThumb(thumb);
    }

    @Override
    public void onSeekStateChanged(ISeekStateSupport.SeekState seekState) {
        boolean available = seekState.available;
        setEnabled(available);
        if (available) {
            // With max 1000 and percent 0.42, progress becomes 420; the cast truncates.
            setProgress((int) (getMax() * seekState.percent));
        } else {
            // When the state is unavailable, progress is pinned to the end for live content and to
            // 0 otherwise.
            setProgress(seekState.live ? getMax() : 0);
        }
    }

    public float getPercent() {
        return getProgress() / (float) getMax();
    }

    protected int getProgressX() {
        // With left padding 20, available width 200 and percent 0.5, this gives 20 + 100 = 120.
        return getAvailableLeft() + (int) (getPercent() * getAvailableWidth());
    }

    private int getAvailableLeft() {
        return getPaddingLeft();
    }

    private int getAvailableWidth() {
        // The width gains two thumb offsets, then loses both paddings and the thumb width: width
        // 400, offset 10, paddings 20 each and thumb 30 give 420 - 40 - 30 = 350.
        int right = getWidth() + getThumbOffset() * 2;
        int leftPadding = getPaddingLeft();
        int rightPadding = getPaddingRight();
        int width = right - leftPadding - rightPadding;
        if (mThumb != null) {
            width -= mThumb.getIntrinsicWidth();
        }
        return width;
    }
}
