/*
 * Shows a detail page for one game or one channel. The item is read from the intent into one of
 * two fields. openVideo then passes it to the player fragment and, when the wrapped service object
 * exists, to the info and related fragments. The VideoPlayerDetailCallBack overrides later replace
 * the held item with the detail they receive and refresh the info and related fragments. Game
 * detail callbacks also register a sport alert once per seoName.
 */
package com.garlavo.espnplayer.android.ui.activity.impl

import android.content.Intent
import android.os.Bundle
import androidx.collection.ArrayMap
import com.android.volley.VolleyError
import com.garlavo.android.tracking.core.NLTracking
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams
import com.garlavo.app.component.player.VideoPlayerDetailCallBack
import com.garlavo.app.core.bean.NLCChannel
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.application.manager.PushNotificationManager
import com.garlavo.espnplayer.android.bean.UIChannelScheduleImp
import com.garlavo.espnplayer.android.bean.UIScheduleImp
import com.garlavo.espnplayer.android.ui.activity.AppBaseActivity
import com.garlavo.espnplayer.android.ui.fragment.impl.AppGameChannelInfoFragment
import com.garlavo.espnplayer.android.ui.fragment.impl.AppGameChannelPlayerFragment
import com.garlavo.espnplayer.android.ui.fragment.impl.AppGameChannelRelateFragment
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSGame

class AppGameChannelDetailActivity : AppBaseActivity(), VideoPlayerDetailCallBack{
    /**
     * After getIntentData at most one of these two fields is set, and openVideo checks the channel
     * first.
     */
    private var mNLCChannel: NLCChannel? = null
    private var mNLCGame: NLCGame? = null

    /**
     * These lazy lookups resolve on first use, after the layout has been inflated. The cast throws
     * if the id finds no fragment or a fragment of another type.
     */
    private val mAppGameChannelPlayerFragment: AppGameChannelPlayerFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.video_fragment) as AppGameChannelPlayerFragment
    }
    private val mAppGameChannelInfoFragment: AppGameChannelInfoFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.video_info_fragment) as AppGameChannelInfoFragment
    }
    private val mAppGameChannelRelateFragment: AppGameChannelRelateFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.video_relate_fragment) as AppGameChannelRelateFragment
    }

    /**
     * getIntentData must run first, because openVideo only reads the fields it fills.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getIntentData()
        openVideo()
    }

    /**
     * `also` returns its non-null receiver, so each `?:` falls through only when that field is
     * null. The game branch runs only when there is no channel, and with neither set the activity
     * finishes. The info and related fragments are updated here only when the service object is
     * present; otherwise they wait for the detail callbacks.
     */
    private fun openVideo() {
        mNLCChannel?.also {
            it.let{
                trackChannelPage(it.name)
                mAppGameChannelPlayerFragment.openVideo(it)
                it.getNLSChannel()?.let {
                    mAppGameChannelInfoFragment.changeVideo(UIChannelScheduleImp(it))
                    mAppGameChannelRelateFragment.changeVideo()
                }
            }
        }?: mNLCGame?.also {
            it.let{
                trackGamePage(it.name)
                mAppGameChannelPlayerFragment.openVideo(it)
                it.nLSGame?.let {
                    mAppGameChannelInfoFragment.changeVideo(UIScheduleImp(it))
                    mAppGameChannelRelateFragment.changeVideo()
                }
            }
        }?:let{
            finish()
        }
    }

    /**
     * Repeats the same read-then-open sequence as onActivityCreated.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        getIntentData()
        openVideo()
    }

    // Reads the game or channel from the intent extras, falling back to the router host/path.
    private fun getIntentData() {
        // Both fields are cleared so an earlier item does not outlive an intent that carries
        // another kind of item or nothing usable.
        mNLCChannel = null
        mNLCGame = null
        // The game extra takes priority, so a channel extra in the same intent is ignored.
        if (true == intent.hasExtra("com.garlavo.android.intent.GAME")) {
            val o = intent.getSerializableExtra("com.garlavo.android.intent.GAME")
            // Either the wrapper type or the raw service type is accepted. Any other type leaves
            // the field null.
            if (o is NLCGame) {
                mNLCGame = o
            } else if (o is NLSGame) {
                mNLCGame = NLCGame(o)
            }
        } else if (true == intent.hasExtra("com.garlavo.android.intent.CHANNEL")) {
            val o = intent.getSerializableExtra("com.garlavo.android.intent.CHANNEL")
            if (o is NLCChannel) {
                mNLCChannel = o
            } else if (o is NLSChannel) {
                mNLCChannel = NLCChannel(o)
            }
        } else {
            // A missing host becomes "", which matches neither branch and leaves both fields null.
            val host = intent.getStringExtra("router_host")?:""
            when {
                host == "game" ->{
                    mNLCChannel = null
                    // A missing path is passed to the constructor as "".
                    mNLCGame = NLCGame(intent.getStringExtra("router_path")?:"")
                }
                host == "channel" ->{
                    mNLCGame = null
                    mNLCChannel = NLCChannel(intent.getStringExtra("router_path")?:"")
                }
            }
        }
    }

    /**
     * Request errors are ignored in this activity.
     */
    override fun onError(whichRequest: Int, error: VolleyError?) {}

    override fun onNoConnectionError(whichRequest: Int, errorMsg: String) {}

    override fun getActivityLayoutId(): Int {
        return R.layout.activity_game_channel_detail
    }

    /**
     * Keeps the loaded detail as the current channel without reopening the player.
     */
    override fun onDetailLoaded(detail: NLSChannel, extra: Bundle) {
        mNLCChannel = NLCChannel(detail)
        mAppGameChannelInfoFragment.changeVideo(UIChannelScheduleImp(detail))
        mAppGameChannelRelateFragment.changeVideo()
    }

    /**
     * The failure path updates the fragments exactly like a successful load, using the detail it
     * is given.
     */
    override fun onDetailFailed(detail: NLSChannel, code: Int, extra: Bundle) {
        mNLCChannel = NLCChannel(detail)
        mAppGameChannelInfoFragment.changeVideo(UIChannelScheduleImp(detail))
        mAppGameChannelRelateFragment.changeVideo()
    }

    // Games (by SEO name) whose sport alert tag has already been added.
    private var mSportsGameTagRepeatMap = ArrayMap<String, Boolean>()

    /**
     * The seoName check limits addGameSportAlert to once per game for this activity instance. The
     * "WatchGame" tag is added on every successful load: loading one game twice makes one sport
     * alert call and two custom tag calls.
     */
    override fun onDetailLoaded(detail: NLSGame, extra: Bundle) {
        mNLCGame = NLCGame(detail)
        mAppGameChannelInfoFragment.changeVideo(UIScheduleImp(detail))
        mAppGameChannelRelateFragment.changeVideo()
        if(!mSportsGameTagRepeatMap.containsKey(detail.seoName)){
            PushNotificationManager.getDefault().addGameSportAlert(detail)
            mSportsGameTagRepeatMap.put(detail.seoName, true)
        }
        PushNotificationManager.getDefault().addCustomTagAlert("WatchGame")
    }

    /**
     * Applies the same once-per-seoName sport alert as a load, but adds no custom tag.
     */
    override fun onDetailFailed(detail: NLSGame, code: Int, extra: Bundle) {
        mNLCGame = NLCGame(detail)
        mAppGameChannelInfoFragment.changeVideo(UIScheduleImp(detail))
        mAppGameChannelRelateFragment.changeVideo()
        if(!mSportsGameTagRepeatMap.containsKey(detail.seoName)){
            PushNotificationManager.getDefault().addGameSportAlert(detail)
            mSportsGameTagRepeatMap.put(detail.seoName, true)
        }
    }

    /**
     * A null name is rendered by the template, giving "game detail: null".
     */
    private fun trackGamePage(gameName: String?) {
        NLTracking.getInstance().trackPage(NLTrackingPageParams(null,
                "START", "game detail: $gameName"))
    }

    private fun trackChannelPage(channelName: String?) {
        NLTracking.getInstance().trackPage(NLTrackingPageParams(null,
                "START", "channel detail: $channelName"))
    }
}
