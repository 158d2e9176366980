/*
 * Carries the input for cutting a bitmap to an outline shape: the source bitmap, the outline type,
 * the size of the result and an optional alpha. Like the joint config, it reads every value from
 * the Builder it was built from. The helper builds one either from a joined bitmap or by copying
 * an existing config and swapping in a resized source. It then passes the config to
 * NLImageViewOutlineCutDelegate.cut.
 */
package com.garlavo.android.nlwidgetkit.imageview.config;

import android.graphics.Bitmap;

import com.garlavo.android.nlwidgetkit.imageview.delegate.NLImageViewOutlineCutDelegate;

import java.io.Serializable;

public class NLImageOutlineCutConfig implements Serializable {

    private static final long serialVersionUID = 9185924966319250261L;

    /**
     * Kept by reference, so later changes to the same Builder show through the getters.
     */
    private Builder mBuilder;

    NLImageOutlineCutConfig(Builder builder) {
        mBuilder = builder;
    }

    public Bitmap getSourceBitmap() {
        return mBuilder.source;
    }

    @NLImageViewOutlineCutDelegate.IMAGE_OUTLINE
    public int getOutlineType() {
        return mBuilder.outlineType;
    }

    public int getContainerWidth() {
        return mBuilder.containerWidth;
    }

    public int getContainerHeight() {
        return mBuilder.containerHeight;
    }

    public int getAlpha() {
        return mBuilder.alpha;
    }

    public static class Builder implements Serializable {

        /**
         * May stay null when the source was null, recycled or the copy threw, and is not
         * carried through serialization.
         */
        transient Bitmap source;
        @NLImageViewOutlineCutDelegate.IMAGE_OUTLINE
        int outlineType;
        /**
         * These become the width and height of the bitmap the cut creates. They start at 0 and
         * must be set above zero, because Bitmap.createBitmap rejects a zero size.
         */
        int containerWidth;
        int containerHeight;
        /**
         * -1 means unset; the cut applies alpha only within 0 to 255.
         */
        int alpha = -1;

        /**
         * Takes a mutable ARGB_8888 copy, so the caller can recycle the bitmap it passed without
         * affecting this config.
         */
        public Builder(Bitmap source) {
            if (source != null && !source.isRecycled()) {
                try {
                    this.source = source.copy(Bitmap.Config.ARGB_8888, true);
                } catch (Exception ignore) {
                }
            }
        }

        /**
         * Copies the values of an existing config and shares its source bitmap rather than copying
         * it; the helper uses this to keep type, size and alpha while replacing the source.
         */
        public Builder(NLImageOutlineCutConfig config) {
            source = config.getSourceBitmap();
            outlineType = config.getOutlineType();
            containerWidth = config.getContainerWidth();
            containerHeight = config.getContainerHeight();
            alpha = config.getAlpha();
        }

        /**
         * Stores the bitmap as given, with no copy and no recycled check, unlike the Bitmap
         * constructor.
         */
        public Builder source(Bitmap source) {
            this.source = source;
            return this;
        }

        public Builder outlineType(@NLImageViewOutlineCutDelegate.IMAGE_OUTLINE int outlineType) {
            this.outlineType = outlineType;
            return this;
        }

        public Builder containerWidth(int width) {
            this.containerWidth = width;
            return this;
        }

        public Builder containerHeight(int height) {
            this.containerHeight = height;
            return this;
        }

        public Builder alpha(int alpha) {
            this.alpha = alpha;
            return this;
        }

        public NLImageOutlineCutConfig build() {
            return new NLImageOutlineCutConfig(this);
        }
    }
}
