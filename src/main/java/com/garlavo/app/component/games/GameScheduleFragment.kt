/*
 * Shows one date's games inside a schedule pager. On view creation it builds a
 * GameSchedulePresenter for the argument date, starts a refresh and shows loading. The presenter
 * answers through onScheduleLoaded, which first notifies a GameMasterFragment parent, then shows
 * either the empty error or the sorted, parsed games. Selecting or leaving the page resumes or
 * pauses refreshing, and refreshing stops once no game is live or upcoming.
 */
package com.garlavo.app.component.games

import android.os.Bundle
import android.view.View
import androidx.annotation.Keep
import com.garlavo.app.component.R
import com.garlavo.app.component.common.utils.sortByGameState
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.app.core.presenter.GameSchedulePresenter
import com.garlavo.app.core.response.NLSScoreboardResponse
import com.garlavo.app.core.ui.passiveview.GameSchedulePassiveView
import com.garlavo.app.core.util.DiffDataCallback
import com.garlavo.services.response.NLSGameScheduleResponse

@Keep
open class GameScheduleFragment : BaseScheduleListFragment<NLCGame>(), GameSchedulePassiveView {

    companion object {
        const val EXTRAS_DATE = "com.garlavo.app.component.game.GameScheduleFragment.key.extra.date"
        const val EXTRAS_POSITION = "com.garlavo.app.component.game.GameScheduleFragment.key.extra.position"
    }

    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_game_schedule
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        mPresenter = getGameSchedulePresenter()
        mPresenter?.refreshSchedule()
        showLoading()
    }

    override fun onPageSelected() {
        super.onPageSelected()
        mPresenter?.resumeRefresh()
    }

    override fun onPageUnSelected() {
        super.onPageUnSelected()
        mPresenter?.pauseRefresh()
    }

    protected open fun getGameSchedulePresenter(): GameSchedulePresenter? {
        val pf = parentFragment
        // The request mode comes from a GameMasterFragment parent; any other parent gives 0.
        val mode = if (pf is GameMasterFragment) pf.gameRequestMode else 0
        val p = GameSchedulePresenter(lifecycle, this, mode)
        // Requires arguments holding EXTRAS_DATE, as written by GameScheduleAdapter.resetArgument;
        // otherwise !! throws.
        p.setDate(arguments!!.getString(EXTRAS_DATE)!!)
        return p
    }

    override fun getAdapterItemViewType(position: Int): Int {
        // Each item's gameType is its view type, so getAdapterLayoutId can pick a layout per game
        // type.
        return (recyclerAdapter!!.mDataList[position] as NLCGame).gameType
    }

    override fun getAdapterLayoutId(viewType: Int): Int {
        return mParentFragment!!.getGameLayoutId(viewType)
    }

    override fun onLoadRefresh() {
        mPresenter?.refreshSchedule()
    }

    override fun onScheduleLoaded(scheduleResponse: NLSGameScheduleResponse, scoreboardResponse: NLSScoreboardResponse?) {
        val pf = parentFragment
        if (pf is GameMasterFragment) {
            pf.onChildFragmentDataLoaded(this, scheduleResponse, scoreboardResponse)
        }
        // With null or empty games, the error view is shown and refreshing is destroyed, since
        // nothing can change.
        if (scheduleResponse.games.isNullOrEmpty()) {
            setError(null)
            mPresenter?.destroyRefresh()
        } else {
            // Its result is unused, so any ordering must be applied to the response itself before
            // parsing.
            sortByGameState(scheduleResponse)

            val list = GameParser.parse(scheduleResponse, scoreboardResponse)
            setData(translate(list)!!)

            // Auto-refresh continues only while at least one parsed game is live or upcoming.
            if (!GameParser.hasLiveUpcomingGame(list)) {
                mPresenter?.destroyRefresh()
            }
        }
    }

    /**
     * Open so subclasses can supply their own DiffDataCallback items; the base version casts the
     * game list unchanged.
     */
    protected open fun <T : DiffDataCallback> translate(list: List<NLCGame>): List<T>? {
        return list as MutableList<T>
    }

    protected var mPresenter: GameSchedulePresenter? = null

}
