package com.garlavo.app.component.settings.notification

import com.garlavo.app.core.application.manager.TeamSportDataManager
import com.garlavo.services.bean.NLSTeam

/**
 * Team alert entries from getTeams(2), ordered by sortWeight. Codes that findTeam cannot resolve
 * are dropped.
 */
fun TeamSportDataManager.getFavoriteTeams(): List<NLSTeam> {
    val teamList = mutableListOf<NLSTeam>()

    val teamNotifications =
        PushNotificationManager.iNotification.getTeams(2)

    // The entries are sorted in place; one or zero entries need no sort.
    if (teamNotifications.size > 1) {
        teamNotifications.sortWith(Comparator { t1, t2 -> compareValues(t1.sortWeight, t2.sortWeight) })
    }

    teamNotifications.forEach {
        findTeam(it.teamCode)?.let { team -> teamList.add(team) }
    }
    return teamList
}
