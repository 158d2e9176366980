/*
 * Shows a score string, or "-" while the shared score display setting is off. The view registers
 * as a score observer with NLTextManager while attached to a window. It keeps the real score in
 * mStoredScore, so the score can be shown again later.
 */
package com.garlavo.app.component.common.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.garlavo.app.core.application.manager.NLTextManager;
import com.garlavo.app.core.ui.widget.NLTextView;

public class NLScoreTextView extends NLTextView {

    public NLScoreTextView(Context context) {
        super(context);
    }

    public NLScoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLScoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null != NLTextManager.getInstance()) {
            NLTextManager.getInstance().getTextHelper().addScoreObserver(this);
        }
        // Re-applies the stored score so the text matches the score setting as it stands at attach
        // time.
        if (!TextUtils.isEmpty(mStoredScore)) {
            setScore(mStoredScore);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (null != NLTextManager.getInstance()) {
            NLTextManager.getInstance().getTextHelper().removeScoreObserver(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * The real score is stored even when "-" is shown, so turning the setting on later can reveal
     * it; a missing NLTextManager also gives "-".
     */
    public void setScore(String score) {
        mStoredScore = score;
        if (null != NLTextManager.getInstance() && NLTextManager.getInstance().getTextHelper().isScoreOn()) {
            setText(mStoredScore);
        } else {
            setText("-");
        }
    }
}
