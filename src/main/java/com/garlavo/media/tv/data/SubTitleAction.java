/*
 * Leanback MultiAction for subtitles with two states: index 0 shows the stock subtitle icon, and
 * index 1 shows a copy tinted with a highlight color. The one-argument constructor takes that
 * color from the theme through getIconHighlightColor, and createBitmap produces the tinted copy
 * from the stock icon's bitmap.
 */
package com.garlavo.media.tv.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.PlaybackControlsRow;

import com.garlavo.media.tv.R;

public class SubTitleAction extends PlaybackControlsRow.MultiAction {

    /**
     * Indexes into the drawable and label arrays set in the constructor, which are given in the
     * same order.
     */
    public static final int INDEX_OFF = 0;
    public static final int INDEX_ON = 1;

    public SubTitleAction(Context context) {
        this(context, getIconHighlightColor(context));
    }

    public SubTitleAction(Context context, int iconColor){
        super(R.id.lb_control_subtitle);
        // The cast requires the resource to load as a BitmapDrawable, because its bitmap is what
        // gets tinted; any other drawable type throws ClassCastException here.
        BitmapDrawable onDrawable = (BitmapDrawable)
            ContextCompat.getDrawable(context, R.drawable.lb_control_subtitle);
        setDrawables(new Drawable[]{onDrawable,
            new BitmapDrawable(context.getResources(),
                createBitmap(onDrawable.getBitmap(), iconColor))});
        setLabels(new String[]{context.getString(R.string.lb_playback_controls_subtitle_enable),
            context.getString(R.string.lb_playback_controls_subtitle_disable)});
    }

    static int getIconHighlightColor(Context context) {
        final TypedValue value = new TypedValue();
        // With resolveRefs true, a reference is followed so value.data holds the final color; if
        // the theme lacks the attribute, the leanback no-theme color is used.
        if (context.getTheme().resolveAttribute(androidx.leanback.R.attr.playbackControlsIconHighlightColor, value,
            true)) {
            return value.data;
        } else {
            return context.getResources()
                .getColor(androidx.leanback.R.color.lb_playback_icon_highlight_no_theme);
        }
    }

    static Bitmap createBitmap(Bitmap source, int color) {
        // Drawing onto a mutable copy with a SRC_ATOP color filter keeps the source alpha, so
        // opaque icon pixels take the color and transparent pixels stay transparent.
        Bitmap dest = source.copy(source.getConfig(), true);
        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(source, 0, 0, paint);
        return dest;
    }
}
