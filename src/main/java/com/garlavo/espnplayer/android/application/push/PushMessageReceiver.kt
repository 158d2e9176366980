/*
 * Handles Airship push events by starting LaunchDispatcherActivity when a notification or one of
 * its action buttons is opened, and by recording the push channel id when it is created or
 * updated. For an opened push, handlePushMessage reads and removes the section and id fields from
 * the payload bundle and collects the remaining entries as extras. It then starts the activity
 * with the push's URL action if there is one, or else with a route that RouteUriBuilder builds
 * from those values.
 */
package com.garlavo.espnplayer.android.application.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.collection.ArrayMap
import android.text.TextUtils
import com.garlavo.android.nlrouter.api.RouteUriBuilder
import com.garlavo.android.tracking.core.NLTracking
import com.garlavo.app.component.settings.notification.PushNotificationManager
import com.garlavo.espnplayer.android.ui.activity.LaunchDispatcherActivity
import com.garlavo.notification.impl.airship.AirShipNotificationReceiver
import com.urbanairship.AirshipReceiver
import com.urbanairship.UAirship
import com.urbanairship.push.PushMessage

class PushMessageReceiver : AirShipNotificationReceiver() {

    /**
     * Payload keys tried in this order for the route section; the first non-empty value wins.
     */
    private val sectionIdKey: String = "section_id"
    private val sectionKey: String = "section"
    private val typeKey: String = "type"

    /**
     * Payload keys tried in this order for the content id; both may be absent.
     */
    private val contentIdKey: String = "content_id"
    private val idKey: String = "id"


    /**
     * Returns true only when the push had a section and this receiver started an activity itself,
     * otherwise false.
     */
    override fun onNotificationOpened(context: Context, notificationInfo: AirshipReceiver.NotificationInfo): Boolean {
        return handlePushMessage(notificationInfo.message)
    }

    /**
     * Action button taps are handled the same as opening the notification; the button info is not
     * used.
     */
    override fun onActionButtonOpened(context: Context, notificationInfo: AirshipReceiver.NotificationInfo,
                   actionButtonInfo: AirshipReceiver.ActionButtonInfo): Boolean {
        return handlePushMessage(notificationInfo.message)
    }

    override fun onChannelCreated(context: Context, channelId: String) {
        super.onChannelCreated(context, channelId)
        // The tracking value is read from the shared Airship push manager, not from the channelId
        // argument, and it is skipped when no tracking instance exists yet.
        PushNotificationManager.updateAirshipChannelId(channelId)
        if (NLTracking.getInstance() != null) {
            NLTracking.getInstance().globalParams.put("pnId", UAirship.shared().pushManager.channelId)
        }
    }

    override fun onChannelUpdated(context: Context, channelId: String) {
        super.onChannelUpdated(context, channelId)
        // Same handling as onChannelCreated, so the stored and tracked ids follow each update.
        PushNotificationManager.updateAirshipChannelId(channelId)
        if (NLTracking.getInstance() != null) {
            NLTracking.getInstance().globalParams.put("pnId", UAirship.shared().pushManager.channelId)
        }
    }

    // Opens the launch activity with the push's URL, or with a route built from its section, id and remaining extras.
    private fun handlePushMessage(message: PushMessage): Boolean {
        var url = getUrlAction(message)

        val pushBundle = message.pushBundle

        var sectionId = pushBundle.getString(sectionIdKey)
        // Each key is removed right after it is read so that it does not reappear in the extras
        // gathered below.
        pushBundle.remove(sectionIdKey)
        var section = pushBundle.getString(sectionKey)
        pushBundle.remove(sectionKey)
        var type = pushBundle.getString(typeKey)
        pushBundle.remove(typeKey)

        // Example: section_id null, section "" and type "news" give finalSection "news".
        var finalSection = firstNonEmpty(sectionId, section, type)
        // A push without any section is not handled, even when it carries a URL action.
        if (TextUtils.isEmpty(finalSection)) {
            return false
        }

        var contentId = pushBundle.getString(contentIdKey)
        pushBundle.remove(contentIdKey)
        var id = pushBundle.getString(idKey)
        pushBundle.remove(idKey)

        // Example: content_id "" and id "42" give "42"; if both are empty, the route gets "".
        var finalId = firstNonEmpty(contentId, id)

        val ext: MutableMap<String, String> = ArrayMap()
        // Only keys that were not removed above are left here; entries whose string value is null
        // or empty are dropped, so {foo: bar, x: ""} yields {foo: bar}.
        for (key in pushBundle.keySet()) {
            val value = pushBundle.getString(key)
            if (TextUtils.isEmpty(value)) {
                continue
            }
            ext[key] = value
        }

        val intent = Intent()
        // A URL action takes priority; the section, id and extras are used only for the built
        // route.
        if (!TextUtils.isEmpty(url)) {
            intent.data = Uri.parse(url)
        } else {
            intent.data = RouteUriBuilder.buildUri(finalSection, finalId, ext)
        }
        // Needed because the activity is started from the application context rather than from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setClass(UAirship.getApplicationContext(), LaunchDispatcherActivity::class.java)
        UAirship.getApplicationContext().startActivity(intent)
        return true
    }

    /**
     * Empty means null or zero length, as TextUtils.isEmpty defines it, so a string of spaces
     * still counts as a value.
     */
    private fun firstNonEmpty(s1: String?, s2: String?, s3: String?): String {
        return when {
            !TextUtils.isEmpty(s1) -> s1!!
            !TextUtils.isEmpty(s2) -> s2!!
            !TextUtils.isEmpty(s3) -> s3!!
            else -> ""
        }
    }

    private fun firstNonEmpty(s1: String?, s2: String?): String {
        return when {
            !TextUtils.isEmpty(s1) -> s1!!
            !TextUtils.isEmpty(s2) -> s2!!
            else -> ""
        }
    }

    /**
     * Returns the string stored under the "^d" action, or null when there are no actions or that
     * key is missing.
     */
    private fun getUrlAction(message: PushMessage): String? {
        val actions = message.actions
        if (!actions.isEmpty()) {
            val `val` = actions["^d"]
            if (`val` != null) {
                return `val`.string
            }
        }
        return null
    }

}
