/*
 * Paints a list of markers on top of the inherited popup seek bar and keeps the latest seek state
 * for position queries. onDraw lets the parent draw first, then gets a drawer for each marker from
 * the mark factory, then repaints the thumb so it sits above the markers. Every change to the
 * marker list resets the factory, which is created on first use, and requests a layout.
 */
package com.garlavo.media.core.controller.module.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.garlavo.media.core.controller.ISeekStateSupport;
import com.garlavo.media.core.controller.module.marker.IMarkDrawer;
import com.garlavo.media.core.controller.module.marker.IMarkFactory;
import com.garlavo.media.core.controller.module.marker.IMarkView;
import com.garlavo.media.core.controller.module.marker.NLMarkFactory;
import com.garlavo.media.core.controller.module.marker.NLPlayerSeekBarMarker;
import com.garlavo.media.nlplayer.R;

import java.util.ArrayList;
import java.util.List;

public class NLMarkerSeekBar extends NLPopupSeekBar implements IMarkView {

    private Drawable mThumb;

    /**
     * Last state given to onSeekStateChanged; while it is null, position and duration read as 0.
     */
    private ISeekStateSupport.SeekState mSeekState;

    /**
     * Null and empty both mean no markers are drawn. setMarkList keeps the caller's list itself,
     * so clearMarkList empties that list too.
     */
    private List<NLPlayerSeekBarMarker> mMarkList;

    private IMarkFactory mMarkFactory;

    public NLMarkerSeekBar(Context context) {
        this(context, null);
    }

    public NLMarkerSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarStyle);
    }

    public NLMarkerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle(context, attrs, defStyleAttr);
    }

    /**
     * Hook run from the three-argument constructor after the parent constructors finish; it does
     * nothing here.
     */
    protected void initStyle(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawMarks(canvas);
        // drawThumb returns early when there are no markers, because the parent's own drawing
        // already shows the thumb.
        drawThumb(canvas);
    }

    @Override
    public void setThumb(Drawable thumb) {
        mThumb = thumb;
        super.setThumb(thumb);
    }

    @SuppressWarnings("deprecation")
    public Drawable getMyThumb() {
        // Below Jelly Bean the platform getThumb is unavailable, so the drawable cached by
        // setThumb is returned instead.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? super.getThumb() : mThumb;
    }

    void drawThumb(Canvas canvas) {
        if (mMarkList == null || mMarkList.isEmpty()) return;

        Drawable thumb = getMyThumb();
        if (thumb != null) {
            int count = canvas.save();
            // Uses the same origin the seek bar uses for its own thumb: left padding minus the
            // thumb offset, then top padding.
            canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
            thumb.draw(canvas);
            canvas.restoreToCount(count);
        }
    }

    protected void drawMarks(Canvas canvas) {
        if (mMarkList == null || mMarkList.isEmpty())
            return;

        int count = canvas.save();
        // Moves the origin into the padded content area; restoreToCount undoes the shift for later
        // drawing.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        for (int i = 0; i < mMarkList.size(); i++) {
            // A null drawer skips that marker.
            IMarkDrawer drawer = getMarkFactory().getMarkDrawer(mMarkList.get(i));
            if (drawer != null) drawer.draw(canvas);
        }

        canvas.restoreToCount(count);
    }

    @Override
    public void onSeekStateChanged(ISeekStateSupport.SeekState seekState) {
        this.mSeekState = seekState;
        // The state is stored before delegating, so anything the parent triggers can already read
        // it through getSeekState.
        super.onSeekStateChanged(seekState);
    }

    public long getCurrentPosition() {
        return mSeekState == null ? 0 : mSeekState.position;
    }

    public long getDuration() {
        return mSeekState == null ? 0 : mSeekState.duration;
    }

    public ISeekStateSupport.SeekState getSeekState() {
        return mSeekState;
    }

    public void seekTo(float percent) {
        // The argument is a fraction: with max 1000, 0.25 gives progress 250, and the cast
        // truncates toward zero.
        setProgress((int) (getMax() * percent));
    }

    public void seekBy(float percent) {
        // A negative fraction steps back: progress 400, max 1000 and -0.1 give 300. setProgress
        // clamps results outside 0..max.
        setProgress(getProgress() + (int) (getMax() * percent));
    }

    @Override
    public void setMarkList(List<NLPlayerSeekBarMarker> markList) {
        this.mMarkList = markList;
        getMarkFactory().reset();
        requestLayout();
    }

    @Override
    public void clearMarkList() {
        if (mMarkList == null) return;

        mMarkList.clear();
        mMarkList = null;

        getMarkFactory().reset();
        requestLayout();
    }

    @Override
    public void addMark(NLPlayerSeekBarMarker mark) {
        if (mark == null) return;

        if (mMarkList == null) {
            mMarkList = new ArrayList<>();
        }
        // A duplicate, judged by equals, is not added, but the factory is still reset and a layout
        // requested.
        if (!mMarkList.contains(mark)) {
            mMarkList.add(mark);
        }
        getMarkFactory().reset();
        requestLayout();
    }

    @Override
    public void removeMark(NLPlayerSeekBarMarker mark) {
        // A null mark, or one not in the list, changes nothing.
        if (mMarkList != null && mark != null && mMarkList.contains(mark)) {
            mMarkList.remove(mark);
            getMarkFactory().reset();
            requestLayout();
        }
    }

    public IMarkFactory getMarkFactory() {
        if (mMarkFactory == null) {
            mMarkFactory = new NLMarkFactory(this);
        }
        return mMarkFactory;
    }

    @Override
    public void setMarkFactory(IMarkFactory factory) {
        // Setting a factory neither resets it nor requests a layout; passing null makes
        // getMarkFactory build a new default one.
        this.mMarkFactory = factory;
    }
}
