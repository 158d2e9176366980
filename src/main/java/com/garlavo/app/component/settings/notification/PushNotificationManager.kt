/*
 * Process-wide facade over push-notification preferences. One primary INotification answers every
 * read (sections, alerts, teams, games, sports), while each add and remove is sent to every
 * implementation held in a map and then committed with apply. addBaseNotificationManager must run
 * before any call that touches the primary implementation, or the lateinit read throws. The
 * convert helpers turn sections and notifications into flat UINotificationAlert lists, where an
 * optional section label row comes before the entries. getNotificationAlertList chooses which
 * groups to include from a bit mask.
 */
package com.garlavo.app.component.settings.notification

import android.text.TextUtils
import com.garlavo.app.component.settings.NLCDynamicMenu
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.application.manager.TeamSportDataManager
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.engine.application.data.impl.DefaultDynamicMenu
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.notification.INotification
import com.garlavo.notification.bean.NLSortPolicy
import com.garlavo.notification.bean.Section
import com.garlavo.notification.bean.impl.Alert
import com.garlavo.notification.bean.impl.CustomAlert
import com.garlavo.notification.bean.impl.GameNotification
import com.garlavo.notification.bean.impl.SportNotification
import com.garlavo.notification.bean.impl.TeamNotification
import com.garlavo.notification.impl.NotificationWrapper
import java.util.Date
import kotlin.jvm.JvmStatic
import com.garlavo.services.bean.NLSTeam

object PushNotificationManager {

    /**
     * Primary store used for every read; set by addBaseNotificationManager.
     */
    private lateinit var mNotificationImpl: INotification

    /**
     * Becomes true on registration and is not reset anywhere in this object.
     */
    private var mEnable = false

    /**
     * Write targets keyed by the simple class name of each wrapper's implementer; two implementers
     * with the same simple name keep only the last one registered.
     */
    private val mNotificationImpls = HashMap<String, INotification>()

    fun addBaseNotificationManager(notificationImpl: INotification, notificationImplList: List<INotification>) {
        mEnable = true
        mNotificationImpl = notificationImpl
        for (item in notificationImplList) {
            // Every list item must be a NotificationWrapper, otherwise the cast throws
            // ClassCastException.
            mNotificationImpls[(item as NotificationWrapper).implementer.javaClass.simpleName] = item
        }
    }


    fun enable(): Boolean {
        return mEnable
    }

    fun getINotification(): INotification {
        return mNotificationImpl
    }

    fun getGlobeAlert(supportShowSection: Boolean): MutableList<UINotificationAlert> {
        val alerts = mNotificationImpl.globalAlerts
        return convertGlobalAlert(
                getSection("globalAlert"),
                supportShowSection,
                alerts
        )

    }

    fun getSportsNotificationWithAlert(supportShowSection: Boolean): MutableList<UINotificationAlert> {
        val notifications = mNotificationImpl.sports
        return convertSportAlert(
                getSection("sportAlert"),
                supportShowSection,
                notifications
        )
    }

    fun getGameNotification(supportShowSection: Boolean): MutableList<UINotificationAlert> {
        val notifications = mNotificationImpl.games
        return convertGameNotification(
                getSection("gameAlert"),
                supportShowSection,
                notifications
        )
    }

    /**
     * Neither branch filters by alert: favorite mode lists the teams already in the notification
     * store, otherwise every team from TeamSportDataManager.teamsWithFilter is listed, both tagged
     * TEAM.
     */
    fun getTeamNotificationWithoutAlert(supportShowSection: Boolean, isFavoriteNotification: Boolean = true): MutableList<UINotificationAlert> {

        return if (isFavoriteNotification) {
            convertFavoriteTeam(
                    getSection("teamAlert"),
                    supportShowSection
            )
        } else {
            convertTeam(
                    getSection("teamAlert"),
                    supportShowSection
            )
        }
    }


    fun getTeamNotificationWithAlert(supportShowSection: Boolean): MutableList<UINotificationAlert> {
        return convertTeamAlert(getSection("teamAlert"), supportShowSection)
    }

    /**
     * Each custom section contributes its own label and alert rows in section order; a section
     * without alerts contributes nothing, not even its label.
     */
    fun getCustomAlert(supportShowSection: Boolean, customSectionType: String = ""): MutableList<UINotificationAlert> {
        val customList = mutableListOf<UINotificationAlert>()
        val sections = getCustomSection(customSectionType)
        for (section in sections) {
            val customAlert = mNotificationImpl.getAlertsByType(section.type)
            customList.addAll(convertCustomAlert(section, supportShowSection, customAlert))
        }
        return customList
    }

    private fun getCustomSection(targetCustomType: String = ""): List<Section> {
        // A null section array is treated as empty; an empty target type returns every custom
        // section, otherwise only those whose type equals it.
        val section = mNotificationImpl.getSections("customListAlert") ?: emptyArray()
        return when {
            TextUtils.isEmpty(targetCustomType) -> section.toList()
            else -> section.filter { TextUtils.equals(targetCustomType, it.type) }
        }
    }


    /**
     * Linear scan of the stored games comparing notificationId; a null id, a null games array or
     * no match all end in null, and null entries are skipped.
     */
    fun getGameNotificationByExtId(gameExtId: String?): GameNotification? {
        if (null == gameExtId) return null
        mNotificationImpl.games?.let { gameNotifications ->
            for (notification in gameNotifications) {
                if (notification != null && TextUtils.equals(notification.notificationId, gameExtId)) {
                    return notification
                }
            }
        }
        return null
    }

    fun getNotificationAlertById(notificationId: String): Array<Alert> {
        if (TextUtils.isEmpty(notificationId)) return emptyArray()
        // Empty ids and a null result both become an empty array, so the converters can test
        // isNotEmpty without null checks.
        return mNotificationImpl.getAlerts(notificationId)?.let { it } ?: emptyArray()
    }


    /**
     * Main api to fetch the UI Model with the dataType and need the label
     *
     */
    fun getNotificationAlertList(alertDataSource: Int, supportShowSection: Boolean, customSectionType: String = ""): MutableList<UINotificationAlert> {
        val notificationList = mutableListOf<UINotificationAlert>()
        //GLOBAL
        if ((alertDataSource and NotificationAlertType.GLOBAL_ALERT) == NotificationAlertType.GLOBAL_ALERT) {
            notificationList.addAll(getGlobeAlert(supportShowSection))
        }

        //CUSTOM
        if ((alertDataSource and NotificationAlertType.CUSTOM_ALERT) == NotificationAlertType.CUSTOM_ALERT) {
            notificationList.addAll(getCustomAlert(supportShowSection, customSectionType))
        }

        //TEAM WITH ALERT
        if ((alertDataSource and NotificationAlertType.TEAM_ALERT) == NotificationAlertType.TEAM_ALERT) {
            notificationList.addAll(getTeamNotificationWithAlert(supportShowSection))
        }

        //GAME
        if ((alertDataSource and NotificationAlertType.GAME_ALERT) == NotificationAlertType.GAME_ALERT) {
            notificationList.addAll(getGameNotification(supportShowSection))
        }

        //SPORT
        if ((alertDataSource and NotificationAlertType.SPORTS_ALERT) == NotificationAlertType.SPORTS_ALERT) {
            notificationList.addAll(getSportsNotificationWithAlert(supportShowSection))
        }

        return notificationList
    }


    fun notificationAlertChange(notificationAlert: UINotificationAlert, isChecked: Boolean) {
        val alert = notificationAlert.getAlert()
        val baseNotification = notificationAlert.baseNotification
        // A row that carries an alert toggles just that alert and commits. A row without an alert
        // stands for a whole game, sport or team subscription: unchecking removes it from every
        // write target, and checking does nothing here.
        when {
            alert != null -> {
                if (alert is CustomAlert) {
                    alert.switchOn(isChecked)
                } else {
                    alert.switchOn(isChecked)
                }
                apply()
            }
            baseNotification is GameNotification -> if (!isChecked) {
                removeGameAlert(baseNotification)
            }
            baseNotification is SportNotification -> if (!isChecked) {
                removeSportAlert(baseNotification)
            }
            baseNotification is TeamNotification -> if (!isChecked) {
                removeTeamAlert(baseNotification)
            }
        }
    }


    fun getSection(type: String): Section? {
        val sections = mNotificationImpl.sections
        // Returns the first section whose type matches, or null, in which case the converters add
        // no label row.
        for (section in sections) {
            if (TextUtils.equals(section.type, type)) {
                return section
            }
        }
        return null
    }

    fun findTeamNotification(teamCode: String?): TeamNotification? {
        if (null == teamCode) return null
        val teams = mNotificationImpl.teams
        for (team in teams) {
            if (TextUtils.equals(team.teamCode, teamCode)) return team
        }
        return null
    }

    fun findGameNotification(gameId: String?): GameNotification? {
        if (null == gameId) return null
        val gameNotification = mNotificationImpl.games
        for (game in gameNotification) {
            if (TextUtils.equals(game.notificationId, gameId)) return game
        }
        return null
    }

    /**
     * sortWeight is the current team count plus one, read from the primary store before adding;
     * with 3 teams stored the new one gets 4 and so sorts last in the favorite lists.
     */
    fun addTeamAlert(teamCode: String, teamName: String): TeamNotification {
        val teamNotification = TeamNotification(teamCode, teamName, teamCode).apply {
            this.sortWeight = mNotificationImpl.teams.size + 1
        }
        // Added to each write target, then committed once with apply.
        for (notificationImpl in mNotificationImpls.values) {
            notificationImpl.addTeam(teamNotification)
        }
        apply()
        return teamNotification
    }

    fun removeTeamAlert(team: TeamNotification) {
        // Removal, like addition, goes to every write target before a single apply.
        for (notificationImpl in mNotificationImpls.values) {
            notificationImpl.removeTeam(team)
        }
        apply()
    }

    fun addSportAlert(sportCode: String, sportName: String): SportNotification {
        val sportNotification = SportNotification(sportCode, sportName)
        for (notificationImpl in mNotificationImpls.values) {
            notificationImpl.addSport(sportNotification)
        }
        apply()
        return sportNotification
    }

    fun removeSportAlert(sport: SportNotification) {
        for (notificationImpl in mNotificationImpls.values) {
            notificationImpl.removeSport(sport)
        }
        apply()
    }


    fun addGameAlert(gameId: String, gameName: String, startTime: Long, deepLink: String?): GameNotification {
        val params = hashMapOf("eventName" to gameName)
        // The localized start message, with eventName replaced by the game name, is what goes into
        // the notification's league name argument.
        val leagueName = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.alert.local.start", params)
        val gameNotification = GameNotification(gameId, gameId, gameName, leagueName, startTime)
        // A null or empty deep link leaves the notification's deepLink as constructed.
        if (!TextUtils.isEmpty(deepLink)) {
            gameNotification.deepLink = deepLink
        }

        for (notificationImpl in mNotificationImpls.values) {
            notificationImpl.addGame(gameNotification)
        }
        apply()
        return gameNotification
    }

    fun removeGameAlert(gameNotification: GameNotification) {
        for (notificationImpl in mNotificationImpls.values) {
            notificationImpl.removeGame(gameNotification)
        }
        apply()
    }

    fun hasTeamNotification(teamCode: String): Boolean {
        mNotificationImpl.teams.forEach {
            if (TextUtils.equals(it.teamCode, teamCode)) {
                return true
            }
        }
        return false
    }


    @JvmStatic
    fun hasGameNotification(gameId: String?): Boolean {
        if (null == gameId) return false
        val gameNotification = mNotificationImpl.games
        for (game in gameNotification) {
            if ( TextUtils.equals(game.notificationId, gameId) ) return true
        }
        return false
    }

    /**
     * Applies the pending changes on every registered notification implementation.
     */
    fun apply() {
        // Only the write targets are committed; the primary read store is committed only if it is
        // also one of them.
        for (notificationImpl in mNotificationImpls.values) {
            notificationImpl.apply()
        }
    }

    private fun convertGlobalAlert(section: Section?, showLabel: Boolean, alertArray: Array<Alert>?): MutableList<UINotificationAlert> {
        val list = mutableListOf<UINotificationAlert>()
        // Null or empty input returns an empty list without a label row, so an empty group never
        // shows a bare heading.
        if (null == alertArray || alertArray.isEmpty()) {
            return list
        }
        section?.let {
            if (showLabel) {
                list.add(UINotificationAlert(it))
            }
        }
        for (alert in alertArray) {
            list.add(UINotificationAlert(NotificationAlertType.GLOBAL_ALERT, alert))
        }
        return list
    }

    private fun convertCustomAlert(section: Section?, showLabel: Boolean, alertArray: Array<Alert>?): MutableList<UINotificationAlert> {
        val list = mutableListOf<UINotificationAlert>()
        if (null == alertArray || alertArray.isEmpty()) {
            return list
        }
        section?.let {
            if (showLabel) {
                list.add(UINotificationAlert(it))
            }
        }
        for (alert in alertArray) {
            list.add(UINotificationAlert(NotificationAlertType.CUSTOM_ALERT, alert))
        }
        return list
    }

    private fun convertGameNotification(section: Section?, showLabel: Boolean, baseNotificationArray: Array<GameNotification>?): MutableList<UINotificationAlert> {
        val list = mutableListOf<UINotificationAlert>()
        if (null == baseNotificationArray || baseNotificationArray.isEmpty()) {
            return list
        }
        section?.let {
            if (showLabel) {
                list.add(UINotificationAlert(it))
            }
        }
        for (baseNotification in baseNotificationArray) {
            // A null notification id is looked up as empty and so finds no alerts; a game is
            // listed only when at least one alert exists for its id.
            val alertList = getNotificationAlertById(baseNotification.notificationId ?: "")
            if (alertList.isNotEmpty()) {
                val notificationAlert = UINotificationAlert(NotificationAlertType.GAME_ALERT, baseNotification)
                val alerts = mutableListOf<Alert>()
                for (alert in alertList) {
                    alerts.add(alert)
                }
                // The alert array is copied into a mutable list before it is attached to the row.
                notificationAlert.setNotificationAlert(alerts)
                list.add(notificationAlert)
            }
        }
        return list
    }

    private fun convertTeamAlert(section: Section?, showLabel: Boolean): MutableList<UINotificationAlert> {
        // Reads the teams in ascending sort order, the same list convertFavoriteTeam reads.
        val notifications = mNotificationImpl.getTeams(NLSortPolicy.ASC)
        val list = mutableListOf<UINotificationAlert>()
        if (null == notifications || notifications.isEmpty()) {
            return list
        }
        section?.let {
            if (showLabel) {
                list.add(UINotificationAlert(it))
            }
        }
        for (baseNotification in notifications) {
            val alertList = getNotificationAlertById(baseNotification.notificationId ?: "")
            // Teams without any alert are dropped, so this list can be shorter than the favorite
            // list built from the same teams.
            if (alertList.isNotEmpty()) {
                val notificationAlert = UINotificationAlert(NotificationAlertType.TEAM_ALERT, baseNotification)
                val alerts = mutableListOf<Alert>()
                for (alert in alertList) {
                    alerts.add(alert)
                }
                notificationAlert.setNotificationAlert(alerts)
                list.add(notificationAlert)
            }
        }
        return list
    }

    private fun convertTeam(section: Section?, showLabel: Boolean): MutableList<UINotificationAlert> {
        val list = mutableListOf<UINotificationAlert>()
        // Unlike the alert converters, the label row is added even when no teams follow.
        section?.let {
            if (showLabel) {
                list.add(UINotificationAlert(it))
            }
        }

        for (notification in TeamSportDataManager.teamsWithFilter) {
            list.add(UINotificationAlert(NotificationAlertType.TEAM, notification))
        }
        return list
    }


    private fun convertFavoriteTeam(section: Section?, showLabel: Boolean): MutableList<UINotificationAlert> {
        val list = mutableListOf<UINotificationAlert>()
        section?.let {
            if (showLabel) {
                list.add(UINotificationAlert(it))
            }
        }
        val favoriteList = mNotificationImpl.getTeams(NLSortPolicy.ASC)
        // Re-sorted by sortWeight after the ascending fetch; Kotlin's sortBy is stable, so teams
        // with equal weights keep their ascending order, and weights 2, 1, 3 come out as 1, 2, 3.
        if (favoriteList.size > 1) {
            favoriteList.sortBy {
                it.sortWeight
            }
        }
        for (notification in favoriteList) {
            UINotificationAlert(NotificationAlertType.TEAM, notification).apply {
                // The row is added whatever findTeam returns, whereas getFavoriteTeams drops codes
                // it cannot resolve.
                val findTeam = TeamSportDataManager.findTeam(notification.teamCode)
                this.setNLSTeam(findTeam)
                list.add(this)
            }
        }
        return list
    }

    private fun convertSportAlert(section: Section?, showLabel: Boolean, baseNotificationArray: Array<SportNotification>?): MutableList<UINotificationAlert> {
        val list = mutableListOf<UINotificationAlert>()
        if (null == baseNotificationArray || baseNotificationArray.isEmpty()) {
            return list
        }
        section?.let {
            if (showLabel) {
                list.add(UINotificationAlert(it))
            }
        }
        for (baseNotification in baseNotificationArray) {
            val alertList = getNotificationAlertById(baseNotification.notificationId ?: "")
            if (alertList.isNotEmpty()) {
                val notificationAlert = UINotificationAlert(NotificationAlertType.SPORTS_ALERT, baseNotification)
                val alerts = mutableListOf<Alert>()
                for (alert in alertList) {
                    alerts.add(alert)
                }
                notificationAlert.setNotificationAlert(alerts)
                list.add(notificationAlert)
            }
        }
        return list
    }

    fun isGameAlertAvailable(date: Long): Boolean = isGameAlertAvailable(Date(date))

    private fun isGameAlertAvailable(gameDate: Date): Boolean {
        val currentDate = APIManager.getDefault().currentDate
        // Inclusive of the current moment: a game dated exactly at the server's current date
        // counts as available, and only earlier dates return false.
        return !gameDate.before(currentDate)
    }

    fun getSettingDynamicWidgetData(): List<NLCDynamicMenu> {
        val data = mutableListOf<NLCDynamicMenu>()
        val sections = mNotificationImpl.sections
        // A grouped section gives one section widget whose id is the section type. A section shown
        // outside gives one alert widget per alert, with an empty id and the alert attached so the
        // row can read and toggle it. Any other section is handled like a grouped one. The grouped
        // check wins when both flags are set.
        for (section in sections) {
            if (section.isGroupNotifications) {
                val dynamicMenu = DefaultDynamicMenu().apply {
                    title = UINLDataPrimitive(section.name)
                    type = DynamicMenu.Type.WIDGET
                    setUiView("section")
                    trackingTag = "alert"
                    router = "alert"
                    id = section.type
                }
                val nlcDynamicMenu = NLCDynamicMenu(dynamicMenu, false)
                data.add(nlcDynamicMenu)
            } else if (section.isDisplayOutside) {
                val customAlerts = mNotificationImpl.getAlertsByType(section.type)
                for (alert in customAlerts) {
                    val dynamicMenu = DefaultDynamicMenu().apply {
                        title = UINLDataPrimitive(alert.name)
                        type = DynamicMenu.Type.WIDGET
                        setUiView("alert")
                        trackingTag = "alert"
                        router = "alert"
                        id = ""
                    }
                    val nlcDynamicMenu = NLCDynamicMenu(dynamicMenu, false).apply {
                        this.alert = alert
                    }
                    data.add(nlcDynamicMenu)
                }
            } else {
                val dynamicMenu = DefaultDynamicMenu().apply {
                    title = UINLDataPrimitive(section.name)
                    type = DynamicMenu.Type.WIDGET
                    setUiView("section")
                    trackingTag = "alert"
                    router = "alert"
                    id = section.type
                }
                val nlcDynamicMenu = NLCDynamicMenu(dynamicMenu, false)
                data.add(nlcDynamicMenu)
            }
        }
        return data
    }

    private var mAirshipChannelId: String = ""

    fun getAirshipChannelId(): String {
        return mAirshipChannelId
    }

    fun updateAirshipChannelId(airshipId: String?) {
        // A null id is stored as an empty string, so the getter never returns null.
        mAirshipChannelId = airshipId ?: ""
    }

    /**
     * Holds the flag constants only; the three alert kinds after TEAM are derived by shifting 0x10
     * right.
     */
    annotation class NotificationAlertType {
        companion object {
            /**
             * GLOBAL_ALERT, GAME_ALERT, TEAM_ALERT, SPORTS_ALERT and CUSTOM_ALERT are the bits
             * getNotificationAlertList tests; TEAM and SECTION_LABEL are not tested there.
             */
            val GLOBAL_ALERT = 0x0040// 1000000

            val GAME_ALERT = 0x0020// 0100000

            val TEAM = 0x0010   // 0010000

            /**
             * 0x10 shr 2 = 4, a single bit distinct from every other alert flag, so kinds can be
             * combined with or and tested with and.
             */
            val TEAM_ALERT = 0x0010 shr 0x0002 // 0000100

            val SPORTS_ALERT = 0x0010 shr 0x0003 // 0000010

            val CUSTOM_ALERT = 0x0010 shr 0x0004 // 0000001

            val SECTION_LABEL = 0x0080 // 1000 0000
        }
    }

}

/**
 * Team alert entries from getTeams(NLSortPolicy.ASC), ordered by sortWeight. Codes that findTeam cannot resolve
 * are dropped.
 */
fun TeamSportDataManager.getFavoriteTeams(): List<NLSTeam> {
    val teamList = mutableListOf<NLSTeam>()

    val teamNotifications =
        PushNotificationManager.getINotification().getTeams(NLSortPolicy.ASC)

    if (teamNotifications.size > 1) {
        // Sorts in place the list returned by getTeams, and the comparison is stable, so equal
        // weights keep their ascending order; with one or zero teams there is nothing to order.
        teamNotifications.sortWith(Comparator { t1, t2 -> compareValues(t1.sortWeight, t2.sortWeight) })
    }

    teamNotifications.forEach {
        // findTeam is called on the receiving TeamSportDataManager.
        findTeam(it.teamCode)?.let { team -> teamList.add(team) }
    }
    return teamList
}
