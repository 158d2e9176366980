/*
 * Shows download progress as a ring with a status icon centered on it. A FrameLayout holds a
 * full-size NLBaseProgressCircle and an ImageView whose LevelListDrawable holds four icons tinted
 * with the border color. Colors and stroke width come from XML attributes, with the theme's
 * colorPrimaryDark as the border fallback. They are handed to the circle through a
 * ProgressCircleConfig, where -1 leaves the circle's own default. setProgress forwards to the
 * circle, and setDownloadStatus switches the icon by drawable level.
 */
package com.garlavo.android.nlwidgetkit.progressbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import com.garlavo.android.nlwidgetkit.R;
import com.garlavo.android.nlwidgetkit.helper.TintHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NLDownloadProgressView extends FrameLayout {

    /**
     * -1 means not set; these values go into the circle's config, which ignores -1.
     */
    private int mBorderColor = -1;
    private int mProgressStrokeColor = -1;
    private float mProgressStrokeWidth = -1;

    private ImageView mIndicator;

    private NLBaseProgressCircle mProgressCircle;

    public NLDownloadProgressView(Context context) {
        super(context);
        init(null);
    }

    public NLDownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public NLDownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NLDownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Resizes the icon to half the view's size and requests a new layout pass when that size
        // changes.
        LayoutParams params = (LayoutParams) mIndicator.getLayoutParams();
        // The inequality check keeps this from looping, since setLayoutParams triggers another
        // layout pass that calls back here. A 96x96 view settles on a 48x48 icon after one extra
        // pass.
        if (params.width != getWidth() / 2 || params.height != getHeight() / 2) {
            params.width = getWidth() / 2;
            params.height = getHeight() / 2;
            mIndicator.setLayoutParams(params);
        }
    }

    /**
     * Styleable values must be read before the two attach calls, which copy mBorderColor and the
     * stroke settings into the circle and the icon tint.
     */
    private void init(AttributeSet attrs) {
        setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        initStyleable(attrs);

        attachProgressCircle();
        attachIndicators();
    }

    private void initStyleable(AttributeSet attrs) {
        // With no attributes, the border comes from the theme while the stroke color and width
        // stay -1.
        if (attrs == null) {
            getThemeColor(); // fall back to the theme color
            return;
        }

        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NLDownloadProgressView);

        if (a.hasValue(R.styleable.NLDownloadProgressView_borderColor)) {
            mBorderColor = a.getColor(R.styleable.NLDownloadProgressView_borderColor, -1);
            // Because -1 is the int form of 0xFFFFFFFF, an explicit white border also falls back
            // to the theme color.
            if (mBorderColor == -1) {
                getThemeColor(); // in-case wrong xml color value being set
            }
        } else {
            getThemeColor(); // fall back to the theme color
        }
        // Without these attributes the values stay -1, so the circle keeps colorPrimary and its
        // default width.
        if (a.hasValue(R.styleable.NLDownloadProgressView_progressStrokeColor)) {
            mProgressStrokeColor = a.getColor(R.styleable.NLDownloadProgressView_progressStrokeColor, -1);
        }
        if (a.hasValue(R.styleable.NLDownloadProgressView_progressStrokeWidth)) {
            mProgressStrokeWidth = a.getDimension(R.styleable.NLDownloadProgressView_progressStrokeWidth, -1);
        }
        a.recycle();
    }

    private void getThemeColor() {
        TypedArray a = getContext().obtainStyledAttributes(null,
                new int[]{R.attr.colorPrimaryDark});
        try {
            // Becomes 0 when the theme does not define colorPrimaryDark.
            mBorderColor = a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    private void attachProgressCircle() {
        // The config is built from the fields as they are now, so later changes to those fields do
        // not reach the circle.
        NLBaseProgressCircle.ProgressCircleConfig config = new NLBaseProgressCircle.ProgressCircleConfig
                .Builder()
                .borderColor(mBorderColor)
                .progressStrokeColor(mProgressStrokeColor)
                .progressStrokeWidth(mProgressStrokeWidth)
                .build();
        mProgressCircle = new NLBaseProgressCircle(getContext(), config);
        // The circle fills the frame. It is added first so that the icon, added later, draws over
        // it.
        mProgressCircle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mProgressCircle);
    }

    private void attachIndicators() {
        // One state set paired with one color, so every icon gets mBorderColor as its tint.
        final int[][] statusStateList = new int[][]{TintHelper.EMPTY_STATE_SET};
        final int[] tailColor = new int[]{mBorderColor};
        ColorStateList tintStateList = new ColorStateList(statusStateList, tailColor);

        LevelListDrawable indicatorDrawable = new LevelListDrawable();

        Drawable play = TintHelper.tintDrawable(
                ContextCompat.getDrawable(getContext(), R.drawable.icon_play),
                tintStateList);
        Drawable pause = TintHelper.tintDrawable(
                ContextCompat.getDrawable(getContext(), R.drawable.icon_pause),
                tintStateList);
        Drawable ready = TintHelper.tintDrawable(
                ContextCompat.getDrawable(getContext(), R.drawable.icon_download),
                tintStateList);
        Drawable error = TintHelper.tintDrawable(
                ContextCompat.getDrawable(getContext(), R.drawable.icon_error),
                tintStateList);

        // Each level maps to exactly one icon, and the ImageView starts at level 0, the play icon.
        indicatorDrawable.addLevel(0, 0, play);
        indicatorDrawable.addLevel(1, 1, pause);
        indicatorDrawable.addLevel(2, 2, ready);
        indicatorDrawable.addLevel(3, 3, error);

        mIndicator = new ImageView(getContext());
        // onLayout replaces these sizes with half of the frame's size once the frame is laid out.
        final LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mIndicator.setLayoutParams(layoutParams);
        mIndicator.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mIndicator.setImageDrawable(indicatorDrawable);
        addView(mIndicator);
    }

    public void setProgress(int percentage) {
        mProgressCircle.setProgress(percentage);
    }

    public void setDownloadStatus(@DOWNLOAD_STATUS int status) {
        // Status constants are one above their levels: PAUSE (1) shows level 0, the play icon;
        // PROCESSING (2) the pause icon; COMPLETE (3) the download icon; FAIL (4) the error icon.
        // Any other value leaves the icon unchanged.
        switch (status) {
            case DOWNLOAD_STATUS_PAUSE:
                mIndicator.setImageLevel(0);
                break;
            case DOWNLOAD_STATUS_PROCESSING:
                mIndicator.setImageLevel(1);
                break;
            case DOWNLOAD_STATUS_COMPLETE:
                mIndicator.setImageLevel(2);
                break;
            case DOWNLOAD_STATUS_FAIL:
                mIndicator.setImageLevel(3);
                break;
        }
    }

    /**
     * Source-retained annotation that lets lint restrict setDownloadStatus arguments to the four
     * constants below.
     */
    @IntDef({DOWNLOAD_STATUS_PAUSE, DOWNLOAD_STATUS_PROCESSING, DOWNLOAD_STATUS_COMPLETE, DOWNLOAD_STATUS_FAIL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DOWNLOAD_STATUS {
    }

    public static final int DOWNLOAD_STATUS_PAUSE = 1;
    public static final int DOWNLOAD_STATUS_PROCESSING = 2;
    public static final int DOWNLOAD_STATUS_COMPLETE = 3;
    public static final int DOWNLOAD_STATUS_FAIL = 4;
}
