/*
 * A text view that shows the debug information string passed through the VideoController debug
 * information listener interface, replacing its previous text on each call. Its constructors only
 * pass through to AppCompatTextView.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.garlavo.media.control.VideoController;

public class CommonDebugRender extends AppCompatTextView implements
        VideoController.DebugInformationListener {

    public CommonDebugRender(Context context) {
        super(context);
    }

    public CommonDebugRender(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CommonDebugRender(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public void setDebugInformation(String information) {
        setText(information);
    }
}
