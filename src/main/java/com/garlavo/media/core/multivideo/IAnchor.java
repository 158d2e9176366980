/*
 * Describes an on-screen target that reports resizing, screen movement, visibility changes and
 * destruction to one callback, and exposes its current geometry and touch handling.
 */
package com.garlavo.media.core.multivideo;

import android.view.MotionEvent;

public interface IAnchor {

    interface IAnchorCallback {
        void onSizeChanged(int newWidth, int neHeight);

        void onScreenLocationChanged(int screenX, int screenY);

        void onShownChanged(boolean isShown);

        void onDestroyed();
    }

    void setCallback(IAnchorCallback callback);

    int[] getLocationOnScreen();

    int getWidth();

    int getHeight();

    boolean isShown();

    boolean onTouchEvent(MotionEvent event);
}
