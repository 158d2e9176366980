/*
 * Wraps ExoPlayer's SubtitleView in a FrameLayout. The frame receives cues as a TextOutput and
 * forwards them, together with the style and text-size calls, to the inner view. The style is also
 * cached locally because getStyle has to return it, while the inner view is only ever written to.
 * onLayout re-measures the inner view whenever its measured size differs from the frame, so the
 * inner view keeps filling the frame.
 */
package com.garlavo.media.neuplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.List;

/**
 * Caption view of NeuPlayer2: a frame that draws the cues with ExoPlayer's SubtitleView filling
 * it, and remembers the caption style it was given. Subclasses may size the frame freely in
 * onMeasure; the inner view always takes the frame's full size.
 */
public class NeuSubtitleView extends FrameLayout implements TextOutput {

    private final SubtitleView mSubtitleView;
    /**
     * Kept only to answer getStyle; it is written solely by setStyle.
     */
    private CaptionStyleCompat mStyle;

    public NeuSubtitleView(Context context) {
        this(context, null);
    }

    public NeuSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same attrs go to the inner view, so attributes set in XML reach both the frame and
        // the SubtitleView.
        mSubtitleView = new SubtitleView(context, attrs);
        addView(mSubtitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the cues; null or an empty list clears the captions.
     */
    @Override
    public void onCues(List<Cue> cues) {
        mSubtitleView.setCues(cues);
    }

    /**
     * Timed metadata arrived with the stream; the captions are drawn again so that none stay on
     * screen from before it.
     */
    public void onMetadata() {
        mSubtitleView.invalidate();
    }

    public void setStyle(CaptionStyleCompat style) {
        mStyle = style;
        // The same style object is applied to the inner view and kept for getStyle, with no copy
        // made.
        mSubtitleView.setStyle(style);
    }

    /**
     * The style last set with setStyle, or null while none was set.
     */
    public CaptionStyleCompat getStyle() {
        return mStyle;
    }

    public void setFixedTextSize(int unit, float size) {
        mSubtitleView.setFixedTextSize(unit, size);
    }

    /**
     * The fraction applies to the inner view's height, which onLayout keeps equal to the frame's;
     * for example, 0.05 on a 1000 px tall frame gives text about 50 px high.
     */
    public void setFractionalTextSize(float fractionOfHeight, boolean ignorePadding) {
        mSubtitleView.setFractionalTextSize(fractionOfHeight, ignorePadding);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        // A subclass may set its size without measuring the children, so the inner view is
        // measured here to the frame's size whenever they differ.
        if (mSubtitleView.getMeasuredWidth() != width || mSubtitleView.getMeasuredHeight() != height) {
            mSubtitleView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // The inner view is placed at the frame's origin, so the frame's own padding is not
        // applied to the captions.
        mSubtitleView.layout(0, 0, width, height);
    }
}
