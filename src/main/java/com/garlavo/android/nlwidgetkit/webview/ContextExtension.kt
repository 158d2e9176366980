/*
 * Builds an ACTION_VIEW intent for the link and starts it with FLAG_ACTIVITY_NEW_TASK, which a
 * context that is not an Activity needs in order to start an activity.
 */
package com.garlavo.android.nlwidgetkit.webview

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the link in the app that handles it (a browser, a mail app); an empty link does nothing.
 */
internal fun Context.openExternalBrowser(url: String?) {
    if (url.isNullOrEmpty()) return
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
