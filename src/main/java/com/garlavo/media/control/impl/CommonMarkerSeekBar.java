/*
 * Draws a seek bar with a list of markers painted over the track and the thumb painted again on
 * top of them. Each draw runs the base drawing first, then asks the marker factory for one drawer
 * per marker, then repaints the thumb. A DefaultMarkerFactory is created on first use unless one
 * was set. Every change to the marker list calls the factory's refresh and then requestLayout.
 * publishInfo keeps the latest controller info so the position getters can read it.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.control.assist.DefaultMarkerFactory;
import com.garlavo.media.control.assist.NLPlayerSeekBarMarker;

import java.util.ArrayList;
import java.util.List;

public class CommonMarkerSeekBar extends CommonSeekBar implements MarkerController {
    /**
     * Null means no markers, and both extra draw passes then do nothing; after setMarkList this is
     * the caller's own list object, so add, remove and clear change that list.
     */
    private List<NLPlayerSeekBarMarker> markers;
    /**
     * Null until the first publishInfo call, and the two getters return 0 until then.
     */
    private VideoController.ControllerInfo seekState;
    private MarkerFactory markFactory;
    /**
     * Copy of the last drawable passed to setThumb, read by getMyThumb before API 16.
     */
    private Drawable thumb2;

    public CommonMarkerSeekBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CommonMarkerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.seekBarStyle);
        init(context, attrs, 0);
    }

    public CommonMarkerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Empty hook that every constructor calls after super; because it runs during construction,
     * fields declared in a subclass are not yet initialised when an override runs.
     */
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The order matters: markers are drawn after the base track and thumb, and drawThumb then
        // repaints the thumb so markers never cover it.
        super.onDraw(canvas);
        drawMarkers(canvas);
        drawThumb(canvas);
    }

    @Override
    public void setThumb(Drawable thumb) {

        thumb2 = thumb;
        super.setThumb(thumb);
    }

    // getThumb() is only available from API 16 on; older versions use the stored drawable.
    public Drawable getMyThumb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? super.getThumb() : thumb2;
    }

    void drawThumb(Canvas canvas) {
        if (markers != null && !markers.isEmpty()) {

            Drawable drawable = getMyThumb();
            if (drawable != null) {
                // The canvas state is saved and restored so the translation does not leak into
                // later drawing.
                int count = canvas.save();
                canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
                drawable.draw(canvas);
                canvas.restoreToCount(count);
            }
        }
    }

    protected void drawMarkers(Canvas canvas) {
        if (markers == null || markers.isEmpty()) return;

        int count = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());

        for (int index = 0; index < markers.size(); index++) {
            // A drawer is requested from the factory for every marker on every draw, and a null
            // drawer simply skips that marker.
            MarkerDrawer overlay = getMarkFactory().createOverlay(markers.get(index));
            if (overlay != null) {
                overlay.draw(canvas);
            }
        }
        canvas.restoreToCount(count);
    }

    @Override
    public void publishInfo(VideoController.ControllerInfo state) {
        seekState = state;
        super.publishInfo(state);
    }

    public long getCurrentPosition() {
        return seekState == null ? 0 : seekState.seekStart;
    }

    public long getDuration() {
        // Returns the info's bufferedPosition field, or 0 before any info was published.
        return seekState == null ? 0 : seekState.bufferedPosition;
    }

    public VideoController.ControllerInfo getSeekState() {
        return seekState;
    }

    @Override
    public void setMarkList(List<NLPlayerSeekBarMarker> markList) {
        this.markers = markList;
        // Each list change calls refresh before requestLayout, so the factory is told of the
        // change before the next layout and draw.
        getMarkFactory().refresh();
        requestLayout();
    }

    @Override
    public void clearMarkers() {
        if (this.markers == null) return;
        // Emptying the list before dropping the reference also empties any list the caller passed
        // to setMarkList.
        markers.clear();
        markers = null;
        getMarkFactory().refresh();
        requestLayout();
    }

    @Override
    public void addMarker(NLPlayerSeekBarMarker marker) {
        if (marker == null) return;
        if (this.markers == null) {
            this.markers = new ArrayList<>();
        }
        // Duplicates are decided by equals and are not added twice, but refresh and requestLayout
        // still run.
        if (!this.markers.contains(marker)) {
            this.markers.add(marker);
        }
        getMarkFactory().refresh();
        requestLayout();
    }

    @Override
    public void removeMarker(NLPlayerSeekBarMarker marker) {
        if (this.markers == null || marker == null) return;
        // Only a marker that was actually present triggers refresh and relayout.
        if (markers.contains(marker)) {
            markers.remove(marker);
            getMarkFactory().refresh();
            requestLayout();
        }
    }

    public MarkerFactory getMarkFactory() {
        // Built lazily around this seek bar; passing null to setMarkFactory means the next call
        // creates a new default factory.
        if (markFactory == null) {
            markFactory = new DefaultMarkerFactory(this);
        }
        return markFactory;
    }

    @Override
    public void setMarkFactory(MarkerFactory factory) {
        this.markFactory = factory;
    }

    public interface MarkerFactory {
        MarkerDrawer createOverlay(NLPlayerSeekBarMarker marker);

        void refresh();
    }

    public interface MarkerDrawer {
        void draw(Canvas canvas);
    }

}
