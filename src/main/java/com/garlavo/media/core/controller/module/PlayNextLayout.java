/*
 * Shows an "up next" panel whose title and content TextViews are named by layout attributes and
 * looked up among its descendants once inflation finishes. The title text comes from
 * NLMediaTextManager under a fixed key. show() makes the panel visible and fills in the content
 * line, while hide() removes the panel from layout. The ids must be resolved in onFinishInflate,
 * because the children do not exist yet when the constructor reads the attributes.
 */
package com.garlavo.media.core.controller.module;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavo.media.core.NLMediaTextManager;
import com.garlavo.media.nlplayer.R;

public class PlayNextLayout extends LinearLayout {

    /**
     * -1 means the attribute was absent, and the matching lookup in onFinishInflate is then
     * skipped.
     */
    private int mUpNextTitleId = -1, mUpNextContentId = -1;

    private TextView mUpNextContent;

    public PlayNextLayout(Context context) {
        this(context, null);
    }

    public PlayNextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayNextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            initStyleable(context, attrs);
        }
    }

    private void initStyleable(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.M_PlayNextLayout, 0, 0);
        mUpNextTitleId = ta.getResourceId(R.styleable.M_PlayNextLayout_m_upNextTitleTextId, mUpNextTitleId);
        mUpNextContentId = ta.getResourceId(R.styleable.M_PlayNextLayout_m_upNextContentTextId, mUpNextContentId);
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mUpNextTitleId != -1) {
            ((TextView) findViewById(mUpNextTitleId)).setText(NLMediaTextManager.getText(getContext(), "nl.player.upnext"));
        }
        if (mUpNextContentId != -1) {
            mUpNextContent = (TextView) findViewById(mUpNextContentId);
        }
    }

    /**
     * If no content id was given, only the visibility changes and str is dropped.
     */
    public void show(String str) {
        setVisibility(VISIBLE);
        if (mUpNextContent != null) {
            mUpNextContent.setText(str);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }
}
