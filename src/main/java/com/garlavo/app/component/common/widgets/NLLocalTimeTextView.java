/*
 * Shows a date as text, formatted either in the device's time zone and locale or in the zone and
 * locale that DateManager is set to. A shared setting from NLTextManager makes the choice. While
 * attached to a window, the view registers as a local-time observer. When the setting flips, it
 * re-renders the last date and formats given to setDate.
 */
package com.garlavo.app.component.common.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.garlavo.app.core.application.manager.NLTextManager;
import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.engine.application.manager.DateManager;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NLLocalTimeTextView extends NLTextView {

    private Date   mStoredDate;
    private String mLocalTimeFormat;
    private String mDefaultTimeFormat;

    public NLLocalTimeTextView(Context context) {
        super(context);
    }

    public NLLocalTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLLocalTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped in the layout editor's preview, where the app's managers are not set up.
        if (isInEditMode()) {
            return;
        }
        NLTextManager.getInstance().getTextHelper().addLocalTimeObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInEditMode()) {
            return;
        }
        NLTextManager.getInstance().getTextHelper().removeLocalTimeObserver(this);
    }

    @Override
    public void onLocalTimeChanged(boolean on) {
        super.onLocalTimeChanged(on);
        // Re-renders from the stored values, so the text follows the new setting without the
        // caller passing the date again.
        innerSetDate(mStoredDate, mLocalTimeFormat, mDefaultTimeFormat);
    }

    /**
     * The arguments are stored before rendering so that onLocalTimeChanged can later redraw with
     * them.
     */
    public void setDate(Date date, String localTimeFormat, String defaultFormat) {
        mStoredDate = date;
        mLocalTimeFormat = localTimeFormat;
        mDefaultTimeFormat = defaultFormat;
        innerSetDate(date, localTimeFormat, defaultFormat);
    }

    /**
     * The local-time path uses localFormat with the device's TimeZone and Locale; the other path
     * uses defaultFormat with DateManager's own time zone and locale.
     */
    protected void innerSetDate(Date date, String localFormat, String defaultFormat) {
        String time;
        boolean isLocalTime = NLTextManager.getInstance().getTextHelper().shouldShowLocalTime();
        if (isLocalTime) {
            time = DateManager.getDefault().format(date, localFormat, TimeZone.getDefault(), Locale.getDefault(), DateManager.Mode.NORMAL);
        } else {
            time = DateManager.getDefault().format(date, defaultFormat, DateManager.getDefault().getTimeZone_Format(), DateManager.getDefault().getLocale(), DateManager.Mode.NORMAL);
        }
        setText(time);
    }
}
