/*
 * Text view that shows localized text by key and looks it up again whenever the localization
 * changes. It registers itself as an observer with the text helper only while it is attached to a
 * window. It can also swap a score for a placeholder when score access is turned off, and put the
 * score back when access returns.
 */
package com.garlavo.app.core.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.garlavo.app.core.application.manager.NLTextManager;
import com.garlavo.engine.application.manager.ConfigurationManager;

public class NLTextView extends AppCompatTextView implements INLTextView {

    public static final String s_SCORE_OFF_CONTENT = "-";

    /**
     * Score shown again when access returns; it is not assigned in this class, and while it is
     * null, restoring access shows empty text.
     */
    protected String mStoredScore;

    /**
     * Localization key last passed to setLocalizationText; while it is empty, localization changes
     * leave the text alone.
     */
    private String mDisplayKey;

    public NLTextView(Context context) {
        super(context);
    }

    public NLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is skipped in the layout editor preview and when the manager does not exist
        // yet, so the view still renders in both cases.
        if (!isInEditMode() && NLTextManager.getInstance() != null) {
            NLTextManager.getInstance().getTextHelper().addLocalizationObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the observer before the super call, so the view stops receiving updates as soon
        // as it leaves the window.
        if (!isInEditMode() && NLTextManager.getInstance() != null) {
            NLTextManager.getInstance().getTextHelper().removeLocalizationObserver(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onLocalizationChanged() {
        if (TextUtils.isEmpty(mDisplayKey)) {
            return;
        }
        setText(ConfigurationManager.NLConfigurations.NLLocalization.getString(mDisplayKey));
    }

    @Override
    public void onScoreAccessChanged(boolean isAccess) {
        if (isAccess) {
            setText(mStoredScore);
        } else {
            setText(s_SCORE_OFF_CONTENT);
        }
    }

    @Override
    public void onLocalTimeChanged(boolean isLocalTime) {

    }

    /**
     * Stores the key first so later localization changes look it up again; a null or empty key
     * clears the text and turns off those updates.
     */
    public void setLocalizationText(String key) {
        mDisplayKey = key;
        setText(TextUtils.isEmpty(mDisplayKey) ? "" : ConfigurationManager.NLConfigurations.NLLocalization.getString(mDisplayKey));
    }
}
