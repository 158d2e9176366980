/*
 * A RelativeLayout that hosts one full-size normal PipVideoView with floating pip views stacked
 * above it. The constructor inflates the normal view from a configurable layout, optionally adds a
 * default pip, and installs a layout listener that resets each view's movable rectangle to the
 * layout's bounds. setNormalView replaces the normal view. swapNormalView exchanges roles between
 * the normal view and a pip view, crossing their fullscreen state and surface views through
 * PipSurfaceHelper. The overridden add and remove methods refresh the fullscreen kept-view list in
 * every video view.
 */
package com.garlavo.media.control.pip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoSurfaceView;
import com.garlavo.media.control.VideoView;
import com.garlavo.media.control.assist.SavedViewState;
import com.garlavo.media.control.pip.api.PipView;

import java.util.ArrayList;
import java.util.List;

public class PipVideoLayout extends RelativeLayout {

    public static final String TAG = PipVideoLayout.class.getSimpleName();
    public static final int DEFAULT_LAYOUT_RES = R.layout.m_comp_pip_video_view;

    /**
     * Only the floating pip views, in insertion order; index 0 is what getFirstPipView and
     * getDefaultPipVideoView return.
     */
    private final List<PipVideoView> pipViews = new ArrayList<>();
    /**
     * The normal view plus every pip view; addPipView checks it to ignore duplicates, and layout
     * and kept-view updates iterate it.
     */
    private final List<PipVideoView> allPipViews = new ArrayList<>();

    private PipVideoView normalPipView;

    private int innerPipLayoutRes;
    private boolean showInnerPipByDefault;
    private int defaultPipWidth;
    private int defaultPipHeight;
    private float defaultPipX;
    private float defaultPipY;

    private final PipSurfaceHelper surfaceViewHelper = new PipSurfaceHelper(this);

    public PipVideoLayout(Context context) {
        this(context, null);
    }

    public PipVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PipVideoLayout(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);

        showInnerPipByDefault = false;
        innerPipLayoutRes = DEFAULT_LAYOUT_RES;
        // Pixel fallbacks of 640x360 for default pips, used when no styled attribute overrides
        // them.
        defaultPipWidth = 640;
        defaultPipHeight = 360;
        defaultPipX = 0;
        defaultPipY = 0;

        // Attributes are read before the normal view is inflated, so a custom inner_pip_layout
        // applies to the normal view too.
        if (attrs != null) {
            readAttributes(context, attrs);
        }

        normalPipView = (PipVideoView)LayoutInflater.from(getContext()).inflate(innerPipLayoutRes, this, false);
        // The view is put in allPipViews before addView, so the kept-view refresh that addView
        // triggers already includes it.
        allPipViews.add(normalPipView);
        normalPipView.switchToNormal();
        addView(normalPipView);
        normalPipView.attachToPipLayout(this);

        if (showInnerPipByDefault) {
            addPipViewAtDefaultLocation(createDefaultPipView());
        }

        addOnLayoutChangeListener(layoutChangeListener);
        // Forces a black background when none is set or the layout reports itself as not opaque.
        if (getBackground() == null || !isOpaque()) {
            setBackgroundColor(Color.BLACK);
        }
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        // Each attribute falls back to the value the constructor just set, so unset attributes
        // keep those defaults.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PipVideoLayout, 0, 0);
        showInnerPipByDefault = ta.getBoolean(R.styleable.PipVideoLayout_default_show_inner_pip, showInnerPipByDefault);
        innerPipLayoutRes = ta.getResourceId(R.styleable.PipVideoLayout_inner_pip_layout, innerPipLayoutRes);
        defaultPipWidth = ta.getDimensionPixelSize(R.styleable.PipVideoLayout_default_inner_pip_width, defaultPipWidth);
        defaultPipHeight = ta.getDimensionPixelSize(R.styleable.PipVideoLayout_default_inner_pip_height, defaultPipHeight);
        defaultPipX = ta.getFloat(R.styleable.PipVideoLayout_default_inner_pip_x, defaultPipX);
        defaultPipY = ta.getFloat(R.styleable.PipVideoLayout_default_inner_pip_y, defaultPipY);
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Refreshes kept views once more after XML children are inflated.
        updateFullScreenKeptViews();
    }

    public PipView getDefaultPipView() {
        return getFirstPipView();
    }

    public void setNormalView(final PipView normalView) {
        setNormalView((PipVideoView) normalView);
    }

    private OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right,
                int bottom, int oldLeft, int oldTop, int oldRight,
                int oldBottom) {
            // Runs only when the bounds actually change; the rectangle is in the layout's own
            // coordinates, e.g. left 100 and right 1180 give a width of 1080.
            if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                // iterate over a copy of the pip views
                final List<PipVideoView> list = new ArrayList<>(allPipViews);
                for (final PipVideoView pipView: list) {
                    pipView.setMovableRect(new Rect(0, 0, right - left, bottom - top));
                }
            }
        }
    };

    public PipVideoView createDefaultPipView() {
        return createPipView(defaultPipWidth, defaultPipHeight);
    }

    public PipVideoView createPipView(final int width, final int height) {
        // Inflated without attaching, then given explicit width and height params and switched to
        // pip mode before being returned unattached.
        final PipVideoView pipView = (PipVideoView)LayoutInflater.from(getContext()).inflate(innerPipLayoutRes, this, false);
        pipView.setLayoutParams(new LayoutParams(width, height));
        pipView.switchToPip();
        pipView.setPipModeSize(width, height);
        return pipView;
    }

    public void addPipViewAtDefaultLocation(final PipVideoView pipView) {
        addPipView(pipView, defaultPipX, defaultPipY);
    }

    /**
     * A view already in allPipViews is ignored. The movable rect uses getWidth and getHeight,
     * which are 0 before the first layout; the layout listener later replaces it with the real
     * bounds.
     */
    public void addPipView(final PipVideoView pipView, float x, float y) {
        if (!allPipViews.contains(pipView)) {
            // 1: pip mode
            if (pipView.getCurrentMode() != 1) {
                pipView.switchToPip();
            }
            pipView.setLocationInParent(x, y, false);
            pipViews.add(pipView);
            allPipViews.add(pipView);
            pipView.setMovableRect(new Rect(0, 0, getWidth(), getHeight()));
            addView(pipView);
            pipView.attachToPipLayout(this);
        }
    }

    public void bindSurfaceView(final PipVideoView pipView, final SurfaceView surfaceView) {
        surfaceViewHelper.bindSurfaceView(pipView, surfaceView);
    }

    public void attachSurfaceView(final SurfaceView surfaceView) {
        if (surfaceView != null) {
            surfaceViewHelper.attachSurfaceView(surfaceView);
        }
    }

    public Boolean isSurfaceViewBound(final SurfaceView surfaceView) {
        return surfaceViewHelper.isSurfaceViewBound(surfaceView);
    }

    public void setSurfaceViewSize(final SurfaceView surfaceView, final int width, final int height) {
        if (surfaceView != null) {
            surfaceViewHelper.setSurfaceViewSize(surfaceView, width, height);
        }
    }

    public void setSurfaceViewX(final SurfaceView surfaceView, final float x) {
        if (surfaceView != null) {
            surfaceViewHelper.setSurfaceViewX(surfaceView, x);
        }
    }

    public void setSurfaceViewY(final SurfaceView surfaceView, final float y) {
        if (surfaceView != null) {
            surfaceViewHelper.setSurfaceViewY(surfaceView, y);
        }
    }

    /**
     * Passing the current normal view does nothing. A view taken from the pip list is first
     * detached from both lists. The old normal view is released and dropped rather than kept as a
     * pip. The new view takes the old normal view's child index, or 0 if that view was not a
     * child.
     */
    public void setNormalView(final PipVideoView videoView) {
        if (videoView != normalPipView) {
            if (pipViews.remove(videoView)) {
                allPipViews.remove(videoView);
                removeView(videoView);
            }
            final int index = indexOfChild(normalPipView);
            normalPipView.release();
            removeView(normalPipView);
            allPipViews.remove(normalPipView);
            allPipViews.add(videoView);
            videoView.switchToNormal();
            addView(videoView, index < 0 ? 0 : index);
            videoView.attachToPipLayout(this);
            // The normal view is raised to the front here, then the existing pip views are raised
            // above it; pip views added later still stack above it.
            videoView.bringToFront();
            for (final PipVideoView pipView: pipViews) {
                pipView.bringToFront();
            }
            normalPipView = videoView;
        }
    }

    public void swapNormalView(final PipVideoView videoView) {
        // Uses the incoming view's current position, so the outgoing normal view lands where the
        // pip was.
        swapNormalView(videoView, videoView.getX(), videoView.getY());
    }

    public void swapNormalView(final PipVideoView videoView, final float targetPipX, final float targetPipY) {
        final PipVideoView oldVideoView = normalPipView;

        if (videoView == oldVideoView) {
            return;
        }

        // Both surfaces are captured and unbound before either view changes mode, so they can be
        // rebound crosswise below.
        VideoSurfaceView oldSurfaceView = oldVideoView.getVideoSurfaceView();
        VideoSurfaceView newSurfaceView = videoView.getVideoSurfaceView();

        oldVideoView.unbindSurfaceView();
        videoView.unbindSurfaceView();

        // Both fullscreen snapshots are taken before any mode change and then restored crosswise,
        // so each role keeps its fullscreen state.
        SavedViewState.ViewStateSnapshot oldSnapshot = oldVideoView.getFullScreenManager().saveState();
        SavedViewState.ViewStateSnapshot newSnapshot = videoView.getFullScreenManager().saveState();
        boolean oldFullscreenState = oldVideoView.isFullScreen();
        boolean oldSupportVerticalFullscreenState = oldVideoView.isSupportVerticalFullScreen();

        // newNormalView is the former normal view, which is switched to pip here; newPipView is
        // the incoming view that becomes the normal view.
        final PipVideoView newNormalView = oldVideoView;
        final PipVideoView newPipView = videoView;

        newPipView.getFullScreenManager().restoreState(oldSnapshot);
        newNormalView.getFullScreenManager().restoreState(newSnapshot);

        // Removed first so the pip list never holds the view that is becoming normal.
        pipViews.remove(newPipView);
        newNormalView.switchToPip(targetPipX, targetPipY);

        newPipView.onSetSupportVerticalFullscreen(oldSupportVerticalFullscreenState);
        // The incoming view inherits the outgoing view's fullscreen and vertical-fullscreen flags,
        // both read before either switch.
        newPipView.switchToNormal(oldFullscreenState);

        // Surfaces stay with their role: the former pip surface moves to the view now in pip mode,
        // and the former normal surface to the new normal view.
        if (newSurfaceView != null) {
            surfaceViewHelper.rebindSurfaceView(newNormalView, newSurfaceView);
            newNormalView.setSurfaceView(newSurfaceView, true);
        }
        if (oldSurfaceView != null) {
            surfaceViewHelper.rebindSurfaceView(newPipView, oldSurfaceView);
            newPipView.setSurfaceView(oldSurfaceView, false);
        }

        normalPipView = newPipView;
        pipViews.add(newNormalView);

        // Updates every remaining pip surface and raises each view so all pips stack above the new
        // normal view.
        for (final PipVideoView pipView: pipViews) {
            surfaceViewHelper.updateSurfaceView(pipView.getVideoSurfaceView());
            pipView.bringToFront();
        }
    }

    public void setSurfaceViewBackgroundColor(final int color) {
        surfaceViewHelper.setSurfaceViewBackgroundColor(color);
    }

    /**
     * Copies the view's width and height; a view in mode 0 is also centered, so a 640x360 normal
     * view sits in the middle of the layout.
     */
    public LayoutParams createPipLayoutParams(final PipVideoView pipView) {
        final ViewGroup.LayoutParams pipLayoutParams = pipView.getLayoutParams();
        final LayoutParams result = new LayoutParams(pipLayoutParams.width, pipLayoutParams.height);
        // 0: normal mode
        if (pipView.getCurrentMode() == 0) {
            result.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
        }
        return result;
    }

    public PipVideoView getFirstPipView(){
        // Returns null when there are no pip views.
        return pipViews.size() > 0 ? pipViews.get(0) : null;
    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateFullScreenKeptViews();
    }

    @Override
    public void removeView(final View view) {
        super.removeView(view);
        updateFullScreenKeptViews();
    }

    @Override
    public void removeViews(final int start, final int count) {
        super.removeViews(start, count);
        updateFullScreenKeptViews();
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        updateFullScreenKeptViews();
    }

    @Override
    public void removeViewAt(final int index) {
        super.removeViewAt(index);
        updateFullScreenKeptViews();
    }

    @Override
    public void removeViewsInLayout(final int start, final int count) {
        super.removeViewsInLayout(start, count);
        updateFullScreenKeptViews();
    }

    @Override
    public void removeViewInLayout(final View view) {
        super.removeViewInLayout(view);
        updateFullScreenKeptViews();
    }

    @Override
    public void removeAllViewsInLayout() {
        super.removeAllViewsInLayout();
        updateFullScreenKeptViews();
    }

    private void updateFullScreenKeptViews() {
        // The kept-view list is computed once from this layout and handed to every video view.
        final List<android.view.View> keptViews = PipUtils.getFullScreenKeptViews(this);
        for (final PipVideoView videoView: allPipViews) {
            videoView.setFullScreenKeptViews(keptViews);
        }
    }

    public List<VideoView> getAllVideoViews() {
        // Returns a copy, so callers cannot change the internal list.
        return new ArrayList<VideoView>(allPipViews);
    }

    public VideoView getNormalVideoView() {
        return normalPipView;
    }

    /**
     * Same result as getFirstPipView, but visible only inside this package.
     */
    PipVideoView getDefaultPipVideoView() {
        return pipViews.size() > 0 ? pipViews.get(0) : null;
    }
}
