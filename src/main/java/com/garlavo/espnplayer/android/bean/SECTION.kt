/*
 * Integer codes for section types; UIChannelScheduleImp reports SECTION_TITLE.
 */
package com.garlavo.espnplayer.android.bean

interface SECTION {
    companion object {
        const val SECTION_TITLE = 101
        const val SECTION_SEEALL = 102
    }
}
