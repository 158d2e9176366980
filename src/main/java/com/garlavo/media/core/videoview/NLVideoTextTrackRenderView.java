/*
 * Subtitle view that, once it holds a VideoMeasure in fit-center mode, takes exactly the size that
 * measure computes, so the captions line up with the video box; otherwise it measures as its
 * parent class does.
 */
package com.garlavo.media.core.videoview;

import android.content.Context;
import android.util.AttributeSet;

import com.garlavo.media.neuplayer.NeuSubtitleView;

public class NLVideoTextTrackRenderView extends NeuSubtitleView {

    private VideoMeasure mVideoMeasure;

    public NLVideoTextTrackRenderView(Context context) {
        super(context);
    }

    public NLVideoTextTrackRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setVideoMeasure(VideoMeasure videoMeasure) {
        mVideoMeasure = videoMeasure;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mVideoMeasure == null || mVideoMeasure.getScaleType() != IVideoView.SCALE_TYPE_FIT_CENTER) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // This call also updates the shared cache, so the next measure with the same specs,
            // from this view or the surface view, reuses this result.
            mVideoMeasure.measure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(mVideoMeasure.getMeasuredWidth(), mVideoMeasure.getMeasuredHeight());
        }
    }
}
