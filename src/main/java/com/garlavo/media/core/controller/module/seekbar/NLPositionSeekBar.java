/*
 * Adds a position text to the popup of a marker seek bar. When popup content is set, a view stub
 * with a fixed id inside it is inflated, and a text view is looked up in the result by an id read
 * from XML, or a default id. Each seek state update stores the position string and writes it to
 * that view before the parent places the popup. The stored text is also applied whenever a new
 * position view is attached.
 */
package com.garlavo.media.core.controller.module.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.garlavo.media.core.controller.ISeekStateSupport;
import com.garlavo.media.nlplayer.R;

public class NLPositionSeekBar extends NLMarkerSeekBar {

    /**
     * The latest positionString, kept so a text view found later starts with the current text.
     */
    private CharSequence mPositionText;

    private TextView mPositionTextView;

    private int mPositionTextViewId;

    private View mPositionContentView;

    public NLPositionSeekBar(Context context) {
        super(context);
    }

    public NLPositionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLPositionSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initStyle(context, attrs, defStyleAttr);
        // Runs from the constructor, so the id is set before onFinishInflate inflates any popup
        // content.
        if (context != null && attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.M_CommonPositionSeekBar, 0, 0);
            this.mPositionTextViewId = a.getResourceId(R.styleable.M_CommonPositionSeekBar_m_popupPositionId, R.id.m_popup_position);
            a.recycle();
        } else {
            this.mPositionTextViewId = R.id.m_popup_position;
        }
    }

    @Override
    protected void onPopupContentViewChanged(View newContentView) {
        super.onPopupContentViewChanged(newContentView);

        if (getPopupContentView() != null) {
            ViewStub positionViewStub = (ViewStub) getPopupContentView().findViewById(R.id.m_popup_position_viewstub);
            // A stub can inflate only once. If new content has no stub, or the content is null,
            // the earlier position view stays referenced.
            if (positionViewStub != null) {
                setPositionContentView(positionViewStub.inflate());
            }
        }
    }

    protected void setPositionContentView(View contentView) {
        if (mPositionContentView == contentView)
            return;

        mPositionTextView = null;
        mPositionContentView = contentView;
        // An id of 0 in XML turns off the text lookup.
        if (mPositionTextViewId != 0 && contentView != null) {
            this.mPositionTextView = (TextView) contentView.findViewById(mPositionTextViewId);
            if (mPositionTextView != null) {
                mPositionTextView.setText(mPositionText);
            }
        }
    }

    protected View getPositionContentView() {
        return mPositionContentView;
    }

    @Override
    protected void onUpdatePopupState(ISeekStateSupport.SeekState seekState) {
        this.mPositionText = seekState.positionString;
        // The text is always stored, but a text view that is not visible is not updated here;
        // setPositionContentView applies the text without that check.
        if (mPositionTextView != null && mPositionTextView.getVisibility() == View.VISIBLE) {
            mPositionTextView.setText(mPositionText);
        }
        // The text changes before the parent measures and places the popup, so the popup's size
        // follows the new text.
        super.onUpdatePopupState(seekState);
    }
}
