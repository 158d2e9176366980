/*
 * Hosts a GamePlayerFragment whose settings start it in full screen. The game comes from the
 * router_path extra when present, otherwise from the serialized game extra. With neither, the
 * activity finishes before any fragment is shown.
 */
package com.garlavo.app.component.player

import android.os.Bundle
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseComponentActivity
import com.garlavo.app.component.games.GamePlayerFragment
import com.garlavo.app.core.bean.NLCGame

/**
 * The full-screen player (route "fullscreen"): plays the game named by the route path or the
 * game extra, starting in full screen; without a game it closes.
 */
open class FullScreenPlayerActivity : BaseComponentActivity() {

    override fun getActivityLayoutId(): Int {
        return R.layout.activity_fullscreen_player
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // router_path wins even when the game extra is also present; its text goes to NLCGame's
        // constructor unchanged.
        val game = if (intent.hasExtra("router_path")) {
            NLCGame(intent.getStringExtra("router_path")!!)
        } else {
            // as? gives null for a missing extra or one of another type, which leads to finish
            // below.
            intent.getSerializableExtra("com.garlavo.android.intent.GAME") as? NLCGame
        }
        if (game == null) {
            finish()
            return
        }
        // Only defaultFullScreen is changed; every other setting keeps VideoPlayerPageSetting's
        // defaults.
        val setting = VideoPlayerPageSetting().apply { defaultFullScreen = true }
        showPrimaryFragment(GamePlayerFragment.newInstance(game, setting), "")
    }
}
