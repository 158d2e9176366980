/*
 * The tag is a separate String, distinct from View.getTag on the anchor.
 */
package com.garlavo.android.nlwidgetkit.inlinelayout.interfaces;

import android.view.View;

/**
 * A list row that can carry inline content: its anchor view and a tag that names it.
 */
public interface INLInlineViewHolder {

    View getAnchor();

    String getTag();
}
