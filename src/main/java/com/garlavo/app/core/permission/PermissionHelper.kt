/*
 * Checks and requests Android runtime permissions for an activity, and reads the grant results
 * that come back after a request. A missing activity or any failure counts as not granted.
 */
package com.garlavo.app.core.permission

import android.app.Activity
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionHelper {

    /**
     * Returns true only when every listed permission is granted. An empty array returns true
     * because the loop never runs, while a null activity returns false.
     */
    fun checkPermissions(activity: Activity?, requestPermissions: Array<String>): Boolean {
        if (activity == null) return false

        for (permission in requestPermissions) {
            if (!checkSinglePermission(activity, permission)) return false
        }

        return true
    }

    /**
     * Any Throwable thrown by the check is reported as not granted.
     */
    private fun checkSinglePermission(activity: Activity, requestPermission: String): Boolean {
        return try {
            ContextCompat.checkSelfPermission(activity, requestPermission) == PackageManager.PERMISSION_GRANTED
        } catch (e: Throwable) {
            false
        }
    }

    fun requestPermissions(activity: Activity?, requestPermissions: Array<String>, requestCode: Int) {
        if (activity == null) return

        ActivityCompat.requestPermissions(activity, requestPermissions, requestCode)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        return verifyPermissions(permissions, grantResults)
    }

    /**
     * Empty results count as denied. For example, [GRANTED, DENIED] returns false when it reaches
     * the second entry.
     */
    private fun verifyPermissions(permissions: Array<String>, grantResults: IntArray): Boolean {
        if (grantResults.isNotEmpty()) {
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
            return true
        }
        return false
    }
}
