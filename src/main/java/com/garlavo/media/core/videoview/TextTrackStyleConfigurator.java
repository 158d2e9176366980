/*
 * Collects subtitle style and text size settings and applies them to an NLVideoTextTrackRenderView
 * in one commit call. The constructor seeds colours, edge settings and typeface from the view's
 * current style, or from CaptionStyleCompat.DEFAULT when it has none, so setters only override
 * what they touch. Setters return this for chaining and change nothing on the view until commit.
 */
package com.garlavo.media.core.videoview;

import android.graphics.Typeface;
import android.util.TypedValue;

import com.google.android.exoplayer2.ui.CaptionStyleCompat;

public class TextTrackStyleConfigurator {

    private final NLVideoTextTrackRenderView mTextTrackRenderView;

    private int mTextColor;

    private int mBackgroundColor;

    private int mWindowColor;

    private int mEdgeType;

    private int mEdgeColor;

    private Typeface mTextTypeface;

    /**
     * Null means no relative size was chosen; the two size setters keep this and mTextAbsoluteSize
     * exclusive, each nulling the other.
     */
    private Float mTextRelativeRatio = null;

    /**
     * Passed to setFractionalTextSize together with the ratio; the absolute size path does not use
     * it.
     */
    private boolean mTextAbsoluteIgnorePadding = false;

    /**
     * TypedValue complex unit for mTextAbsoluteSize; it stays pixels unless the setter that takes
     * a unit is used.
     */
    private int mTextAbsoluteSizeUnit = TypedValue.COMPLEX_UNIT_PX;

    private Float mTextAbsoluteSize = null;

    public TextTrackStyleConfigurator(NLVideoTextTrackRenderView renderView) {
        mTextTrackRenderView = renderView;
        CaptionStyleCompat style = renderView.getStyle() == null ? CaptionStyleCompat.DEFAULT : renderView.getStyle();
        mTextColor = style.foregroundColor;
        mEdgeType = style.edgeType;
        mEdgeColor = style.edgeColor;
        mBackgroundColor = style.backgroundColor;
        mWindowColor = style.windowColor;
        mTextTypeface = style.typeface;
    }

    /**
     * If neither size was set, the view's text size is left as it is and only the style is
     * replaced.
     */
    public void commit() {
        if (mTextAbsoluteSize != null) {
            mTextTrackRenderView.setFixedTextSize(mTextAbsoluteSizeUnit, mTextAbsoluteSize);
        } else if (mTextRelativeRatio != null) {
            mTextTrackRenderView.setFractionalTextSize(mTextRelativeRatio, mTextAbsoluteIgnorePadding);
        }

        // A new CaptionStyleCompat is built from all six fields on each commit, so every style
        // value is written again, including those seeded in the constructor.
        mTextTrackRenderView.setStyle(new CaptionStyleCompat(mTextColor, mBackgroundColor,
                mWindowColor, mEdgeType, mEdgeColor, mTextTypeface));
    }

    public TextTrackStyleConfigurator setTextColor(int textColor) {
        mTextColor = textColor;

        return this;
    }

    public TextTrackStyleConfigurator setTextEdgeType(int edgeType) {
        mEdgeType = edgeType;

        return this;
    }

    public TextTrackStyleConfigurator setTextEdgeColor(int edgeColor) {
        mEdgeColor = edgeColor;

        return this;
    }

    public TextTrackStyleConfigurator setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;

        return this;
    }

    public TextTrackStyleConfigurator setWindowColor(int windowColor) {
        mWindowColor = windowColor;

        return this;
    }

    public TextTrackStyleConfigurator setTextTypeface(Typeface typeface) {
        mTextTypeface = typeface;

        return this;
    }

    public TextTrackStyleConfigurator setTextAbsoluteSize(float size) {

        return setTextAbsoluteSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Setting an absolute size drops any earlier ratio, so the last size setter called before
     * commit wins.
     */
    public TextTrackStyleConfigurator setTextAbsoluteSize(int unit, float size) {
        mTextAbsoluteSizeUnit = unit;
        mTextAbsoluteSize = size;
        mTextRelativeRatio = null;

        return this;
    }

    public TextTrackStyleConfigurator setTextRelativeRatio(float ratio) {
        return setTextRelativeRatio(ratio, false);
    }

    public TextTrackStyleConfigurator setTextRelativeRatio(float ratio, boolean ignorePadding) {
        mTextRelativeRatio = ratio;
        mTextAbsoluteIgnorePadding = ignorePadding;
        mTextAbsoluteSize = null;

        return this;
    }
}
