/*
 * Shows only the live games from today's schedule, reusing the schedule screen of its parent
 * class. At construction the date argument is forced to "today", the presenter is built in mode 0
 * (the day mode in GameParser.parseMode), and translate drops every game not in the LIVE state
 * before the list reaches the adapter.
 */
package com.garlavo.app.component.games

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.garlavo.app.component.R
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.app.core.presenter.GameSchedulePresenter
import com.garlavo.app.core.util.DiffDataCallback
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSGame

/**
 *  Filter the Live Games from GameSchedule Response.
 */
class GameLiveFragment : GameScheduleFragment() {
    /**
     * Runs at construction, so the date extra is "today" whatever arguments the caller passed; a
     * missing Bundle is created rather than left null.
     */
    init {
        val bundle = arguments
        if (bundle == null) {
            arguments = Bundle().apply {
                putSerializable("com.garlavo.app.component.game.GameScheduleFragment.key.extra.date", "today")
            }
        } else {
            bundle.putSerializable("com.garlavo.app.component.game.GameScheduleFragment.key.extra.date", "today")
        }
    }

    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_game_live
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun initView(view: View) {
        val liveLabel = view.findViewById<TextView>(R.id.label_live_now)
        liveLabel?.text = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.game.state.livenow")
    }

    override fun getGameSchedulePresenter(): GameSchedulePresenter {
        return GameSchedulePresenter(lifecycle, this, 0)
    }


    /**
     * Keeps the input order and yields an empty list when no game is live; the cast is unchecked,
     * so T must be a type the NLCGame items fit.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : DiffDataCallback> translate(list: List<NLCGame>): List<T> = ArrayList<NLCGame>().apply {
        list.forEach {gs->
            if (gs.gameState == NLSGame.GameState.LIVE)
                this.add(gs)
        }
    } as MutableList<T>

}
