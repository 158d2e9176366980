package com.garlavo.app.component.games

import androidx.annotation.Keep
import androidx.annotation.LayoutRes
import com.garlavo.app.core.bean.NLCGame

/**
 * Parent contract for game lists: a layout per game type, a request mode defaulting to 1, and game
 * click handling.
 */
interface IGameParentFragment {

    @Keep
    @LayoutRes
    fun getGameLayoutId(@NLCGame.GameType viewType: Int): Int

    val gameRequestMode: Int
        get() = 1

    fun onGameClick(nlcGame: NLCGame)

}
