/*
 * Holds one day's schedule, in the three status lists and in the full list.
 */
package com.garlavo.espnplayer.android.bean

data class GameSchedule(val day: String, val liveNow: List<UISchedule>, val upcoming: List<UISchedule>, val replay: List<UISchedule>, val list: List<UISchedule>) {
    /**
     * Builds a new list on every read, ordered live, then upcoming, then replay.
     */
    val scheduleList: List<UISchedule>
        get() {
            val list = ArrayList<UISchedule>()
            list.addAll(liveNow)
            list.addAll(upcoming)
            list.addAll(replay)
            return list
        }

    /**
     * Computed on first access from the full list. mutableMapOf keeps insertion order, so keys
     * come in ascending group name order.
     */
    val scheduleListByGroup: Map<String, List<UISchedule>> by lazy {
        list.sortedBy { it.getGroupName() }.groupByTo(mutableMapOf()) { game -> game.getGroupName() }
    }

    /**
     * The timestamp is not a constructor property, so equals ignores it. isValid turns false 30000
     * ms (30 seconds) after creation.
     */
    private val timeStamp: Long = System.currentTimeMillis()

    fun isValid(): Boolean = System.currentTimeMillis() - timeStamp < 30000
}
