/*
 * Collects Android helpers: a shared main-thread handler, browser and email intents, dp-to-pixel
 * conversion, soft keyboard control and a one-button alert dialog. Most methods take a nullable
 * context. With a null context they either do nothing or fall back to the unscaled dp value.
 */
package com.garlavo.android.common

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Pair
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import java.util.Locale

object NLCommonUtil {

    /**
     * The handler is created once, when the object is first used, and is shared by every caller of
     * getMainHandler.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Handler bound to the main looper.
     */
    fun getMainHandler(): Handler {
        return mainHandler
    }

    fun getScaledBitmap(context: Context?, resId: Int): Bitmap? {
        return if (context != null) context.getScaledBitmap(resId) else null
    }

    fun isOpenBrowserIntent(intent: Intent?): Boolean {
        // Only ACTION_VIEW intents qualify; send, share or null intents return false at once.
        if (intent == null || Intent.ACTION_VIEW != intent.action) {
            return false
        }
        val data: Uri? = intent.data
        // Lowercasing with Locale.US makes "HTTPS" match, and the device language cannot change
        // how the letters map.
        val scheme = data?.scheme?.lowercase(Locale.US)
        return "http" == scheme || "https" == scheme
    }

    fun openExternalBrowser(url: String?, context: Context?) {
        if (context == null) return
        // A null or empty url returns quietly, so no intent is built.
        if (url == null || url.isEmpty()) return
        val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(url))
        context.startActivity(intent)
    }

    /**
     * Send an email via email application.
     */
    fun sendEmailTo(
        context: Context?,
        emailAddress: String, emailSubject: String?,
        appInfoList: List<Pair<String, String>>?, chooserTitle: String = "Send Email"
    ) {
        // Each pair becomes one CRLF-ended line, for example ("Model", "X") gives "Model: X\r\n".
        // A null list leaves the body empty.
        val messageBody = StringBuilder()
        if (appInfoList != null) {
            for (pair in appInfoList) {
                messageBody.append(pair.first)
                messageBody.append(": ")
                messageBody.append(pair.second)
                messageBody.append("\r\n")
            }
        }
        val intent =
            Intent(Intent.ACTION_SEND).setType("text/html")
                .putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAddress))
                .putExtra(Intent.EXTRA_SUBJECT, emailSubject)
                .putExtra(
                    Intent.EXTRA_TEXT, messageBody.toString()
                )
        // The intent is built even when the context is null, but it is only started when a context
        // is present.
        if (context != null) {
            context.startActivity(Intent.createChooser(intent, chooserTitle))
        }
    }

    /**
     * dp to px.
     *
     * @param context .
     * @param dpValue .
     * @return [Int]
     */
    fun dp2Px(context: Context?, dpValue: Float): Int {
        val scale = context?.resources?.displayMetrics?.density
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
        // density 2.625 gives 26.25 + 0.5, which becomes 26. Without a context the dp value is
        // just truncated.
        return if (null == scale) dpValue.toInt() else (dpValue * scale + 0.5f).toInt()
    }

    /**
     * dp to px.
     *
     * @param context .
     * @param dpValue .
     * @return [Float]
     */
    fun dp2Float(context: Context?, dpValue: Float): Float {
        // Unlike dp2Px this keeps the fraction, so 10dp at density 2.625 stays 26.25.
        var result = dpValue
        val scale = context?.resources?.displayMetrics?.density
        if(null != scale) result *= scale
        return result
    }

    fun hideKeyboard(context: Context, view: View) {
        val inputMethodManager = getInputMethodManager(context)
        if (inputMethodManager != null) {
            // HIDE_NOT_ALWAYS hides the keyboard only if it was not forced open. If no input
            // method manager is found, nothing happens.
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }


    fun showKeyBoard(context: Context, view: View) {
        val inputMethodManager = getInputMethodManager(context)
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * The default listener cancels the dialog, so the button just closes it. setCancelable(true)
     * also lets back or an outside tap dismiss it.
     */
    fun showSimpleAlertDialog(context: Context, msg: String?, positiveBtnText: String?, okOnClickListener: DialogInterface.OnClickListener = DialogInterface.OnClickListener { di, _ -> di.cancel() }) {
        AlertDialog.Builder(context)
            .setMessage(msg)
            .setCancelable(true)
            .setPositiveButton(positiveBtnText, okOnClickListener)
            .create()
            .show()
    }
}
