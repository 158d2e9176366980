package com.garlavo.android.common

import android.content.Context
import android.os.Build
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

object NLPopupWindowUtil {

    fun compatibleUpdate(context: Context, popupWindow: PopupWindow) {
        // On API 24 only, keep the decor view's gravity across update().
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            // Either the decor view or its params may be null, and then update() runs without
            // restoring gravity.
            val popupDecorView = getPopupDecorView(popupWindow)
            val layoutParams = getPopupDecorViewLayoutParams(popupDecorView)
            if (layoutParams != null) {
                // Store the gravity value so it can be restored after update()
                val gravity = layoutParams.gravity
                // update() can change the gravity, so the value read just before it is written
                // back afterwards.
                popupWindow.update()
                // Reset gravity param
                layoutParams.gravity = gravity
                // Re-apply the layout params.
                getWindowManager(context)?.let {
                    // The restored gravity has no effect until it is pushed to the window manager;
                    // without one the restore is silently skipped.
                    it.updateViewLayout(popupDecorView, layoutParams)
                }
            } else {
                popupWindow.update()
            }
        } else {
            popupWindow.update()
        }
    }

    // Returns the PopupWindow's decor view, which is the grandparent of its content view.
    private fun getPopupDecorView(popup: PopupWindow): ViewGroup? = popup.contentView?.parent?.parent as? ViewGroup

    // Returns a WindowManager.LayoutParams for the given popup's window.
    private fun getPopupDecorViewLayoutParams(decorView: ViewGroup?): WindowManager.LayoutParams? = decorView?.layoutParams as? WindowManager.LayoutParams

}
