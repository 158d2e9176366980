/*
 * Computes the width and height for video-sized views from the video's pixel size, the parent's
 * measure specs and the scaling options, and caches the result. Setters flag a remeasure and
 * return true when the change should trigger a layout pass. measure recomputes only when that flag
 * is set or the specs differ from the last call, and stores the result for the two getters. Scale
 * size and center-crop apply only in fullscreen or when always-enabled; otherwise the video is
 * fitted to the specs keeping its aspect ratio.
 */
package com.garlavo.media.core.videoview;

import android.view.View;
import android.view.View.MeasureSpec;

class VideoMeasure {

    private int mVideoWidth;
    private int mVideoHeight;
    private int mScaleType = IVideoView.SCALE_TYPE_FIT_CENTER;
    private Float mScaleSize;
    private boolean mScaleTypeAlwaysEnabled = false;
    private boolean mFullscreen;

    private int mMeasuredWidth;
    private int mMeasuredHeight;

    /**
     * Dirty flag plus the last specs seen; together they decide whether measure can keep the
     * stored result.
     */
    private boolean mNeedMeasure;
    private int mWidthMeasureSpec;
    private int mHeightMeasureSpec;

    boolean setVideoSize(int videoWidth, int videoHeight) {
        if (mVideoWidth != videoWidth || mVideoHeight != videoHeight) {
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
            mNeedMeasure = true;
            return true;
        } else {
            return false;
        }
    }

    boolean setScaleTypeAlwaysEnabled(boolean value) {
        if (mScaleTypeAlwaysEnabled != value) {
            mScaleTypeAlwaysEnabled = value;
            mNeedMeasure = true;
            return true;
        } else {
            return false;
        }
    }

    boolean isScaleTypeAlwaysEnabled() {
        return mScaleTypeAlwaysEnabled;
    }

    boolean setScaleSize(Float scaleSize) {
        // A stored null always passes this test, so setting null again still flags a remeasure
        // when scaling is active.
        if (mScaleSize == null || !mScaleSize.equals(scaleSize)) {
            mScaleSize = scaleSize == null ? null : Math.max(0, scaleSize);
            // The new size is kept either way, but a layout is requested only when scaling is
            // active.
            if (mFullscreen || isScaleTypeAlwaysEnabled()) {
                mNeedMeasure = true;
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    Float getScaleSize() {
        return mScaleSize;
    }

    boolean setScaleType(int scaleType) {
        mScaleType = scaleType;
        if (mFullscreen || isScaleTypeAlwaysEnabled()) {
            mNeedMeasure = true;
            return true;
        } else {
            return false;
        }
    }

    int getScaleType() {
        return mScaleType;
    }

    boolean setFullscreen(boolean value) {
        if (mFullscreen != value) {
            mFullscreen = value;
            mNeedMeasure = true;
            return true;
        } else {
            return false;
        }
    }

    boolean isFullscreen() {
        return mFullscreen;
    }

    void measure(int widthMeasureSpec, int heightMeasureSpec) {
        // The flag is cleared before the check, so one forced pass uses it up.
        boolean needMeasure = mNeedMeasure;
        mNeedMeasure = false;
        if ((needMeasure || (mWidthMeasureSpec != widthMeasureSpec || mHeightMeasureSpec != heightMeasureSpec))) {
            mWidthMeasureSpec = widthMeasureSpec;
            mHeightMeasureSpec = heightMeasureSpec;

            // getDefaultSize returns the video size for an UNSPECIFIED spec and the spec size
            // otherwise; the scale and crop branches work from this box, and it is the result
            // while the video size is still 0.
            final int defaultWidth = View.getDefaultSize(mVideoWidth, widthMeasureSpec);
            final int defaultHeight = View.getDefaultSize(mVideoHeight, heightMeasureSpec);
            int width = defaultWidth;
            int height = defaultHeight;

            if (mVideoWidth > 0 && mVideoHeight > 0) {
                int measureWidthMode = MeasureSpec.getMode(widthMeasureSpec);
                int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
                int measureHeightMode = MeasureSpec.getMode(heightMeasureSpec);
                int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

                boolean scaleSizeEnabled = isFullscreen() || isScaleTypeAlwaysEnabled();
                final Float scaleSize = getScaleSize();
                // A scale of exactly 1.0 skips this branch and falls to the crop or fit rules.
                // Cross-multiplying compares aspect ratios: a 1920x1080 video in a 1080x1920 box
                // with scale 1.5 takes the else branch, giving width 1620 and height
                // round(1.5*1080*1080/1920) = 911.
                if (scaleSize != null && !scaleSize.equals(1.0f) && scaleSizeEnabled) {
                    if (mVideoWidth * defaultHeight < mVideoHeight * defaultWidth) {
                        width = Math.round(scaleSize * defaultHeight * mVideoWidth / mVideoHeight);
                        height = Math.round(scaleSize * defaultHeight);
                    } else {
                        height = Math.round(scaleSize * defaultWidth * mVideoHeight / mVideoWidth);
                        width = Math.round(scaleSize * defaultWidth);
                    }
                } else if (mScaleType == IVideoView.SCALE_TYPE_CENTER_CROP && scaleSizeEnabled) {
                    // The factor makes the video cover the whole box, so one side matches it and
                    // the other overflows: 1920x1080 in 1080x1920 uses 1920/1080, giving about
                    // 3413x1920.
                    float factor = mVideoWidth * defaultHeight < defaultWidth * mVideoHeight ? (float) defaultWidth / mVideoWidth : (float) defaultHeight / mVideoHeight;
                    width = Math.round(mVideoWidth * factor);
                    height = Math.round(mVideoHeight * factor);
                } else if (measureWidthMode == MeasureSpec.EXACTLY && measureHeightMode == MeasureSpec.EXACTLY) {
                    // With both sides exact the video fits inside the box keeping its aspect:
                    // 1920x1080 in 1000x1000 gives 1000x562, since integer division truncates
                    // 562.5.
                    if (mVideoWidth * measureHeight < measureWidth * mVideoHeight) {
                        width = measureHeight * mVideoWidth / mVideoHeight;
                        height = measureHeight;
                    } else if (mVideoWidth * measureHeight > measureWidth * mVideoHeight) {
                        width = measureWidth;
                        height = measureWidth * mVideoHeight / mVideoWidth;
                    } else {
                        width = measureWidth;
                        height = measureHeight;
                    }
                } else if (measureWidthMode == MeasureSpec.EXACTLY) {
                    // Height follows the aspect ratio and is only clamped to an AT_MOST bound,
                    // without the width shrinking to match.
                    width = measureWidth;
                    height = measureWidth * mVideoHeight / mVideoWidth;
                    if (measureHeightMode == MeasureSpec.AT_MOST && height > measureHeight) {
                        height = measureHeight;
                    }
                } else if (measureHeightMode == MeasureSpec.EXACTLY) {
                    height = measureHeight;
                    width = measureHeight * mVideoWidth / mVideoHeight;
                    if (measureWidthMode == MeasureSpec.AT_MOST && width > measureWidth) {
                        width = measureWidth;
                    }
                } else {
                    // With no exact side, start at the native size and shrink to each AT_MOST
                    // bound in turn keeping the aspect, height first, then width on the possibly
                    // reduced result.
                    width = mVideoWidth;
                    height = mVideoHeight;
                    if (measureHeightMode == MeasureSpec.AT_MOST && height > measureHeight) {
                        width = mVideoWidth * measureHeight / mVideoHeight;
                        height = measureHeight;
                    }
                    if (measureWidthMode == MeasureSpec.AT_MOST && width > measureWidth) {
                        height = mVideoHeight * measureWidth / mVideoWidth;
                        width = measureWidth;
                    }
                }
            }
            // Stored even when the video size is unknown, in which case the default sizes are
            // kept.
            mMeasuredWidth = width;
            mMeasuredHeight = height;
        }
    }

    int getMeasuredHeight() {
        return mMeasuredHeight;
    }

    int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    int getVideoWidth() {
        return mVideoWidth;
    }

    int getVideoHeight() {
        return mVideoHeight;
    }
}
