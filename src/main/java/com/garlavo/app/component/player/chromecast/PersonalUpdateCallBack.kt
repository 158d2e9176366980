/*
 * Callback handed to CastPersonalizationHelper to report watch-history progress for an item.
 */
package com.garlavo.app.component.player.chromecast

interface PersonalUpdateCallBack{
    fun onUpdateWatchHistoryPosition(id: String, type: String, position: Long, isCompleted: Boolean)
}
