/*
 * Callback that receives a clicked leanback Action and returns a boolean result.
 */
package com.garlavo.media.tv.callback;

import androidx.leanback.widget.Action;

public interface OnControlActionClickListener {

    boolean onActionClicked(Action action);
}
