/*
 * Shows one game's detail screen: it reads the game from the launching intent, hands it to the
 * embedded player fragment and builds a header with the title and an info panel. onActivityCreated
 * and onNewIntent both go through getIntentData, which keeps mNLCGame as the shared current game
 * and finishes the activity when none is found. The player fragment reports loaded or failed
 * details back through the callback methods, which replace mNLCGame and refresh the title. It also
 * supplies schedule item layouts and click navigation to the game fragments it hosts.
 */
package com.garlavo.app.component.activity.impl

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.garlavo.app.component.BR
import com.garlavo.app.component.R
import com.garlavo.app.component.category.FragmentPageStyle
import com.garlavo.app.component.common.base.AppCompatActionbar
import com.garlavo.app.component.common.base.BaseComponentActivity
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.android.common.findFragmentById
import com.garlavo.app.component.games.GamePlayerFragment
import com.garlavo.app.component.games.IGameParentFragment
import com.garlavo.app.component.player.VideoPlayerDetailCallBack
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.services.bean.NLSGame

open class GameDetailActivity : BaseComponentActivity(), VideoPlayerDetailCallBack, IGameParentFragment {

    private var mNLCGame: NLCGame? = null

    private lateinit var mPlayerFragment: GamePlayerFragment

    override fun getActivityLayoutId(): Int = R.layout.activity_game_detail

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        appcompatActionbar.setCurrNavigationIcon(AppCompatActionbar.NAVIGATION_ICON_BACK)
        // getIntentData must run before initComponents, which reads the mNLCGame it sets.
        getIntentData()
        initComponents()
    }

    private fun initComponents() {
        // getIntentData runs first and finishes the activity when no game was found; nothing is
        // set up then.
        val game = mNLCGame ?: return
        mPlayerFragment = findFragmentById(R.id.game_video_fragment)
        mPlayerFragment.changeGame(game)
        resetDetailHeader(game)
    }

    protected open fun resetDetailHeader(game: NLCGame) {
        // The header is only built when the current game carries an NLSGame; otherwise the
        // existing header is left as it is.
        mNLCGame?.takeIf { it.nLSGame != null }?.let {
            updateTitle(it.awayHomeTeam)
            val containerLayout = findViewById<ViewGroup>(R.id.game_detail_info_container)
            // Existing views are cleared first, so that calling this again from onNewIntent does
            // not stack a second info panel.
            containerLayout.removeAllViews()
            val layout = if (game.isGame) {
                R.layout.comp_game_detail_gameinfo
            } else {
                R.layout.comp_game_detail_eventinfo
            }
            val binding = DataBindingUtil.bind<ViewDataBinding>(layoutInflater.inflate(layout, containerLayout, false))
            binding?.setVariable(BR.data, game)
            // Every info panel is given the same date and time pattern through the formatStyle
            // binding variable.
            binding?.setVariable(BR.formatStyle, "yyyy-MM-dd HH:mm")
            binding?.let { containerLayout.addView(it.root) }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The player and header are only reset when the game's seoName changed, so reopening the
        // same game keeps current playback.
        if (getIntentData())
            mNLCGame?.let {
                mPlayerFragment.changeGame(it)
                resetDetailHeader(it)
            }
    }

    /**
     * Reads the game from the intent; returns true if it differs from the current one.
     */
    private fun getIntentData(): Boolean {
        // A "router_path" extra wins over a serialized game when both are present.
        val game = if (intent.hasExtra("router_path")) {
            NLCGame(intent.getStringExtra("router_path")!!)
        } else if (intent.hasExtra("com.garlavo.android.intent.GAME")) {
            intent.getSerializableExtra("com.garlavo.android.intent.GAME") as? NLCGame
        } else {
            null
        }
        // With no usable game the activity finishes and false is returned, so callers skip any
        // update.
        game ?: run {
            finish()
            return false
        }
        // TextUtils.equals treats two nulls as equal: on the first call mNLCGame is null, so the
        // result is true unless the new game also has a null seoName. For example, current "a" and
        // new "b" gives true.
        val changed = !TextUtils.equals(game.seoName, mNLCGame?.seoName)
        mNLCGame = game
        return changed
    }

    override fun getGameLayoutId(viewType: Int): Int {
        return when (viewType) {
            // Each view type looks up a style-specific layout, falling back to item_schedule_event
            // for event types and item_schedule_game for game types; unknown and unmatched types
            // use item_schedule_game.
            NLCGame.GameType.UNKNOWN -> FragmentPageStyle.getLayout(this, "unknownStyle", R.layout.item_schedule_game)
            NLCGame.GameType.EVENT_UPCOMING -> FragmentPageStyle.getLayout(this, "upcomingEventStyle", R.layout.item_schedule_event)
            NLCGame.GameType.EVENT_LIVE -> FragmentPageStyle.getLayout(this, "liveEventStyle", R.layout.item_schedule_event)
            NLCGame.GameType.EVENT_LIVE_DVR -> FragmentPageStyle.getLayout(this, "liveDvrEventStyle", R.layout.item_schedule_event)
            NLCGame.GameType.EVENT_ARCHIVE -> FragmentPageStyle.getLayout(this, "archiveEventStyle", R.layout.item_schedule_event)
            NLCGame.GameType.EVENT_UNAVAILABLE -> FragmentPageStyle.getLayout(this, "unavailableEventStyle", R.layout.item_schedule_event)
            NLCGame.GameType.EVENT_PENDING -> FragmentPageStyle.getLayout(this, "pendingEventStyle", R.layout.item_schedule_event)
            NLCGame.GameType.GAME_UPCOMING -> FragmentPageStyle.getLayout(this, "upcomingGameStyle", R.layout.item_schedule_game)
            NLCGame.GameType.GAME_LIVE -> FragmentPageStyle.getLayout(this, "liveGameStyle", R.layout.item_schedule_game)
            NLCGame.GameType.GAME_LIVE_DVR -> FragmentPageStyle.getLayout(this, "liveDvrGameStyle", R.layout.item_schedule_game)
            NLCGame.GameType.GAME_ARCHIVE -> FragmentPageStyle.getLayout(this, "archiveGameStyle", R.layout.item_schedule_game)
            NLCGame.GameType.GAME_UNAVAILABLE -> FragmentPageStyle.getLayout(this, "unavailableGameStyle", R.layout.item_schedule_game)
            NLCGame.GameType.GAME_PENDING -> FragmentPageStyle.getLayout(this, "pendingGameStyle", R.layout.item_schedule_game)
            else -> R.layout.item_schedule_game
        }
    }

    override fun onGameClick(nlcGame: NLCGame) {
        // Another game opens a new detail screen through the navigation manager, tagged with
        // "GameScheduleFragment".
        ActivityNavigationManager.linkToGameDetailActivity(this, "GameScheduleFragment", nlcGame)
    }

    override fun onDetailLoaded(detail: NLSGame, extra: Bundle) {
        // Loaded and failed details update the game and title the same way; the info panel is not
        // rebuilt here.
        mNLCGame = NLCGame(detail)
        updateTitle(mNLCGame?.awayHomeTeam)
    }

    override fun onDetailFailed(detail: NLSGame, code: Int, extra: Bundle) {
        mNLCGame = NLCGame(detail)
        updateTitle(mNLCGame?.awayHomeTeam)
    }

    override fun onBackPressed() {
        // The player fragment gets the first chance to consume back, and the activity closes only
        // when it declines.
        if (!mPlayerFragment.onBackPressed())
            super.onBackPressed()
    }
}
