/*
 * Shows a dialog while keeping an activity's immersive mode. The window is made non-focusable,
 * given the owner activity's system UI flags, shown, and then made focusable again.
 */
package com.garlavo.android.common

import android.app.Dialog
import android.view.WindowManager

object NLDialogUtil {

    /**
     * 兼容沉浸式模式弹框问题
     */
    fun compatSystemUiShow(dialog: Dialog) {
        //Set the dialog to not focusable.
        val dialogWindow = dialog.window
        dialogWindow?.run {
            setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
        }

        val windowParams = dialog.ownerActivity?.window
        if (dialogWindow != null && windowParams != null) {
            // Skipped when the dialog has no owner activity, which leaves the dialog's own flags
            // in place.
            dialogWindow.decorView.systemUiVisibility = windowParams.decorView.windowSystemUiVisibility
        }

        dialog.show()

        //Clear the flag again.
        dialogWindow?.run {
            // Cleared only after show, so the window is added unfocused and can still take input
            // afterwards.
            clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }

    }

}
