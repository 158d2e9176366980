/*
 * Shared empty schedule; its isValid turns false 30 seconds after initialization.
 */
package com.garlavo.espnplayer.android.bean

import kotlin.collections.emptyList

val EMPTY_SCHEDULE: GameSchedule = GameSchedule("", emptyList(), emptyList(), emptyList(), emptyList())
