/*
 * Models one row of the notification settings list. Each secondary constructor stores one source:
 * a section, an alert, a team or a base notification. Text, switch state and logo URL are derived
 * on demand from whichever source fields are set, and switchOn writes the switch state back into
 * the wrapped Alert.
 */
package com.garlavo.app.component.settings.notification

import com.garlavo.app.core.util.DiffDataCallback
import com.garlavo.app.core.util.NLImagesUtil
import com.garlavo.notification.bean.BaseNotification
import com.garlavo.notification.bean.Section
import com.garlavo.notification.bean.impl.Alert
import com.garlavo.notification.bean.impl.TeamNotification
import com.garlavo.services.bean.NLSTeam
import java.io.Serializable

/**
 * Only type is in the primary constructor, so the generated equals, hashCode and copy consider
 * type alone. Two rows with the same type but different alerts therefore compare equal, and copy
 * drops the source fields.
 */
data class UINotificationAlert(@PushNotificationManager.NotificationAlertType private val type: Int) : Serializable, DiffDataCallback {

    /**
     * setNotificationAlert stores the caller's list reference, so later changes to that list show
     * through baseNotificationAlertList.
     */
    private var mBaseNotificationAlertList: MutableList<Alert> = ArrayList()

    private var mBaseNotification: BaseNotification? = null

    private var mAlert: Alert? = null

    private var mNLSTeam: NLSTeam? = null

    private var mSection: Section? = null

    constructor(type: Int, alert: Alert) : this(type) {
        this.mAlert = alert
    }

    constructor(type: Int, baseNotification: BaseNotification) : this(type) {
        this.mBaseNotification = baseNotification
    }

    constructor(section: Section) : this(PushNotificationManager.NotificationAlertType.SECTION_LABEL) {
        this.mSection = section
    }

    constructor(type: Int, nlsTeam: NLSTeam) : this(type) {
        this.mNLSTeam = nlsTeam
    }

    fun setNotificationAlert(baseNotificationAlertList: MutableList<Alert>) {
        this.mBaseNotificationAlertList = baseNotificationAlertList
    }

    /**
     * Setting or clearing the team changes text and getImageUrl for rows that have no section and
     * no alert.
     */
    fun setNLSTeam(nlsTeam: NLSTeam?) {
        this.mNLSTeam = nlsTeam
    }

    val itemViewType: Int get() {
        return type
    }

    /**
     * Checks the sources in the order section, alert, team, base notification and returns the
     * first one's name, or "" if that name is null. A row with an alert and a team added later
     * shows the alert name.
     */
    val text: String get() {
        mSection?.let { section ->
            return section.name ?: ""
        } ?: kotlin.run {
            mAlert?.let { alert ->
                return alert.name ?: ""
            } ?: kotlin.run {
                mNLSTeam?.let { nlsTeam ->
                    return nlsTeam.name ?: ""
                } ?: kotlin.run {
                    mBaseNotification?.let { baseNotification ->
                        return baseNotification.name ?: ""
                    }
                }
            }
        }
        return ""
    }

    val isChecked: Boolean
        get() {
            // Only alert rows carry a switch state; every other row reports false.
            mAlert?.let { alert ->
                return alert.isSwitchOn
            }
            return false
        }

    fun getAlert(): Alert? {
        return mAlert
    }

    val baseNotification: BaseNotification? get() {
        return mBaseNotification
    }

    val baseNotificationAlertList: MutableList<Alert> get() {
        return mBaseNotificationAlertList
    }

    /**
     * If the base notification is a TeamNotification with a null teamCode, the team is not
     * consulted and code stays "".
     */
    fun getImageUrl(imageSize :String ="sImg"): String {
        var code = ""
        var url: String? = null
        if (mBaseNotification is TeamNotification) {
            url = (mBaseNotification as TeamNotification).teamCode
            if (url != null) {
                code = url
            }
        } else {
            val team: NLSTeam? =mNLSTeam
            if (team != null) {
                code = team.getCode() ?: ""
            }
        }

        val params = HashMap<String, String>()
        params["teamCode"] = code
        return NLImagesUtil.getTeamLogoUrl("nl.image.team.project.logo", code, imageSize, params)
    }

    val nlsTeam: NLSTeam? get() {
        return mNLSTeam
    }

    /**
     * Does nothing for rows without an alert.
     */
    fun switchOn(isSwitchOn: Boolean) {
        mAlert?.let { alert ->
            alert.switchOn(isSwitchOn)
        }
    }




}
