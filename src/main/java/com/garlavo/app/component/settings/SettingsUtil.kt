/*
 * Wrappers over NLNetworkUtil and NLLocationUtil; both string getters turn null into "" so callers
 * can display them directly.
 */
package com.garlavo.app.component.settings

import android.content.Context
import com.garlavo.android.common.NLLocationUtil
import com.garlavo.android.common.NLNetworkUtil

/**
 * Device facts shown in the settings and App info screens.
 */
class SettingsUtil {

    companion object {

        /** The mobile network's operator name, "" when there is none. */
        fun getNetworkOperatorName(context: Context): String = NLNetworkUtil.getNetworkOperatorName(context) ?: ""

        /** "lat, lon" of the last known fix, "" when there is none or no permission. */
        fun getLocation(context: Context): String = NLLocationUtil.getLocation(context) ?: ""

        /** One of NLLocationUtil's STATUS_* values for the enabled location providers. */
        fun getLocationServicesStatus(context: Context): Int = NLLocationUtil.getLocationServicesStatus(context)
    }
}
