/*
 * Builds the app version label by prefixing "v" to the package's versionName, or returns an empty
 * string when the package lookup fails.
 */
package com.garlavo.app.component.settings.menu

import android.content.Context
import android.content.pm.PackageManager

fun getVersion(context: Context): String {
    return try {
        "v" + context.packageManager?.getPackageInfo(context.packageName, 1)?.versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        ""
    }
}
