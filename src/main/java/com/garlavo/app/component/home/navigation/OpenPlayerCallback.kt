package com.garlavo.app.component.home.navigation

import com.garlavo.app.core.bean.NLCCategory
import com.garlavo.app.core.bean.NLCChannel
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.app.core.bean.NLCProgram

/**
 * Lets a host open game, channel, program, category or link detail pages for DLPagerFragment
 * without that fragment doing the navigation itself.
 */
interface OpenPlayerCallback {
    fun openGameDetailPage(game: NLCGame)

    fun openChannelDetailPage(channel: NLCChannel)

    fun openProgramDetailPage(program: NLCProgram)

    fun openCategoryDetailPage(category: NLCCategory)

    fun openLinkDetailPage(url: String, title: String)
}
