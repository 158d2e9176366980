/*
 * Extends the marker seek bar with a position label in its popup: when popup content is set, a
 * view stub inside it is inflated and a TextView is found there by a configurable id. Each
 * controller state update writes the subtitle into that label.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoController;

/**
 * the common marker seek bar to support the position.
 */
@SuppressWarnings("UnusedDeclaration")
public class CommonPositionSeekBar extends CommonMarkerSeekBar {

    public CommonPositionSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize4(context, attrs);
    }

    public CommonPositionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize4(context, attrs);
    }

    public CommonPositionSeekBar(Context context) {
        super(context);
        initialize4(context, null);
    }

    private void initialize4(Context context, AttributeSet attrs) {
        // Without attributes the label id falls back to R.id.m_popup_position, the same default
        // used when the attribute is absent.
        if (context == null || attrs == null) {
            positionTextId = R.id.m_popup_position;
        } else {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.M_CommonPositionSeekBar, 0, 0);
            positionTextId = a.getResourceId(R.styleable.M_CommonPositionSeekBar_m_popupPositionId, R.id.m_popup_position);
            a.recycle();
        }
    }

    @Override
    protected void setPopupView(View popupContentView) {
        super.setPopupView(popupContentView);

        if (getPopupContent() != null) {
            // Once inflated, a ViewStub is replaced in the hierarchy, so the same content yields
            // no stub on a later call and the existing position view is kept.
            ViewStub stub = (ViewStub) getPopupContent().findViewById(R.id.m_popup_position_viewstub);
            if (stub != null) {
                setPositionContentView(stub.inflate());
            }
        }
    }

    protected void setPositionContentView(View positionContentView) {
        // Setting the same view again does nothing; otherwise the previous label reference is
        // dropped before looking up the new one.
        if (this.positionContentView == positionContentView) {
            return;
        }

        positionText = null;
        this.positionContentView = positionContentView;
        int resId = positionTextId;
        // An id of 0 disables the lookup. The last known subtitle is applied at once so a new
        // label does not start blank.
        if (resId != 0 && this.positionContentView != null) {
            positionText = (TextView) this.positionContentView.findViewById(resId);
            if (positionText != null) {
                positionText.setText(positionLabel);
            }
        }
    }

    protected View getPositionContentView() {
        return positionContentView;
    }

    @Override
    protected void onStateUpdated(VideoController.ControllerInfo info) {
        // The subtitle is cached even when no label is visible, so a position view set later shows
        // the current value.
        CharSequence subtitle = (positionLabel = info.subtitle);
        TextView positionText = this.positionText;
        if (positionText != null && positionText.getVisibility() == View.VISIBLE) {
            positionText.setText(subtitle);
        }

        // The superclass update runs after the label is written.
        super.onStateUpdated(info);
    }

    /* fields. */
    private View positionContentView;
    private TextView positionText;
    private int positionTextId;
    private CharSequence positionLabel;
}
