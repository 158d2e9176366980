/*
 * Turns an opened Airship push into a Uri to navigate to. A "^d" deep link action wins if present.
 * Otherwise a router Uri is built from a host taken from section_id, section or type, a path taken
 * from content_id or id, and the remaining non-empty string extras as arguments. Each key that is
 * read is removed from the bundle so it is not repeated among the arguments.
 */
package com.garlavo.espnplayer.android.utils

import android.net.Uri
import android.text.TextUtils
import androidx.collection.ArrayMap
import com.garlavo.android.nlrouter.api.NLRouter
import com.urbanairship.actions.ActionValue
import com.urbanairship.push.PushMessage

class PushUtils {
    companion object {
        fun innerOnNotificationOpened(pushMessage: PushMessage): Uri? {
            val adlStr: String? = getAirShipDeepLinkAction(pushMessage)
            val bundle = pushMessage.pushBundle
            var section_id = bundle.getString("section_id")
            bundle.remove("section_id")

            var section = bundle.getString("section")
            bundle.remove("section")

            var type = bundle.getString("type")
            bundle.remove("type")

            var host = getHost(section_id, section, type)
            // This runs before the deep link is checked, so an empty host returns null even when a
            // "^d" action exists.
            if (TextUtils.isEmpty(host)) {
                return null
            }

            var content_id = bundle.getString("content_id")
            bundle.remove("content_id")

            var guid = bundle.getString("id")
            bundle.remove("id")

            var path = getPath(content_id, guid)

            // remaining non-empty extras become navigation arguments
            val argumentMaps = ArrayMap<String, String>()
            for (key in bundle.keySet()) {
                // Extras that are not strings come back null from getString and are skipped with
                // the empty ones.
                val value = bundle.getString(key)
                if (TextUtils.isEmpty(value)) {
                    continue
                }
                argumentMaps[key] = value
            }
            return if (!TextUtils.isEmpty(adlStr)) {
                Uri.parse(adlStr)
            } else NLRouter.composeNavigationUri(host, path, argumentMaps)
        }

        /**
         * Order of preference is section_id, then section, then type, and an empty string if all
         * are empty; for example, section_id "" and section "nba" give "nba".
         */
        private fun getHost(section_id: String?, section: String?, type: String?): String? {
            var host = section_id
            if (TextUtils.isEmpty(section_id)) {
                if (!TextUtils.isEmpty(section)) {
                    host = section
                } else if (!TextUtils.isEmpty(type)) {
                    host = type
                } else {
                    host = ""
                }
            }
            return host
        }

        /**
         * content_id wins over id; if both are empty the path is an empty string while the host
         * may still be set.
         */
        private fun getPath(content_id: String?, guid: String?): String? {
            var path = content_id
            if (TextUtils.isEmpty(content_id)) {
                if (!TextUtils.isEmpty(guid)) {
                    path = guid
                } else {
                    path = ""
                }
            }
            return path
        }

        // "^d" is the Airship deep link action
        private fun getAirShipDeepLinkAction(pushMessage: PushMessage): String? {
            val actions: MutableMap<String, ActionValue> = pushMessage.actions
            if (actions.isNotEmpty()) {
                val actionValue: ActionValue? = actions.get("^d")
                // Null when the message has no "^d" action.
                return actionValue?.string
            }
            return null
        }
    }
}
