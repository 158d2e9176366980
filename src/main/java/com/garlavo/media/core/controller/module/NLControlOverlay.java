/*
 * Control-bar subclass that switches clickability off after each superclass constructor runs,
 * overriding any clickable setting made there or in XML.
 */
package com.garlavo.media.core.controller.module;

import android.content.Context;
import android.util.AttributeSet;

import com.garlavo.media.core.controller.module.controlbar.NLControlBar;

public class NLControlOverlay extends NLControlBar {

    public NLControlOverlay(Context context) {
        super(context);
        this.setClickable(false);
    }

    public NLControlOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setClickable(false);
    }

    public NLControlOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setClickable(false);
    }

}
