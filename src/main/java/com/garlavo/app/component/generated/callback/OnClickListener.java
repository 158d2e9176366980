/*
 * Forwards each click to a shared Listener along with the clicked view and the fixed source id the
 * instance was built with, so one listener can serve many views.
 */
package com.garlavo.app.component.generated.callback;

import android.view.View;

// callbacks
public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener; final int mSourceId;
    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener; mSourceId = sourceId;
    }
    @Override
    public void onClick(android.view.View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId , callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0);
    }
}
