/*
 * Wraps the Airship notification manager so the app can manage reminders for single games, sport
 * subscriptions and custom alerts, and resolves prefixed text keys through localization once init
 * finishes. Game reminders are read from the Airship store, and any whose start time is before the
 * API's current date are removed and committed as a side effect of reading. addGameAlert registers
 * a new game in the store, shows a dialog of that game's alerts, and keeps switch changes in a
 * local array until confirm writes them and calls apply. Dismissing a new game's dialog without
 * confirming removes the game again.
 */
package com.garlavo.espnplayer.android.application.manager

import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.util.NLViewUtil
import com.garlavo.common.TextsProvider
import com.garlavo.engine.application.BaseManager
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.engine.application.manager.DateManager
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.bean.UIGame
import com.garlavo.notification.INotification
import com.garlavo.notification.bean.NotificationConfig
import com.garlavo.notification.bean.impl.Alert
import com.garlavo.notification.bean.impl.GameNotification
import com.garlavo.notification.bean.impl.SportNotification
import com.garlavo.notification.impl.airship.AirshipNotificationManager
import com.garlavo.services.bean.NLSGame
import java.util.Date

class PushNotificationManager : BaseManager(), INotification.OnInitFinishedListener {

    fun getRealManager(): INotification {
        return AirshipNotificationManager.getDefault()
    }

    fun onPostCreate(appContext: Context, config: NotificationConfig) {
        // Passing this as the listener makes the Airship init call back into onInitFinished, which
        // installs the text adapter.
        AirshipNotificationManager.getInstance().init(appContext, config, this)
    }

    override fun onInitFinished() {
        // Keys starting with "@nlkey/" have the prefix stripped and are looked up in localization,
        // so "@nlkey/abc" resolves "abc". Other keys, including empty ones, are returned
        // unchanged. replace strips every occurrence of the prefix, not just the leading one.
        TextsProvider.instance.setTextsAdapter(object : TextsProvider.TextsAdapter() {
            override fun getText(key: String): String {
                var realKey = key
                if (!TextUtils.isEmpty(key) && key.startsWith(ConversionRuleStart)) {
                    realKey = ConfigurationManager.NLConfigurations.NLLocalization.getString(
                        key.replace(ConversionRuleStart, "")
                    )
                }
                return realKey
            }

        })
    }

    fun isEnable(context: Context): Boolean {
        return true
    }

    val globalAlert: Array<Alert?>
        get() {
            // A null alert array from the store becomes an empty array, so callers never see null.
            return AirshipNotificationManager.getDefault().globalAlerts ?: arrayOf()
        }

    /**
     * 获取已添加通知的赛程
     * @return Array<GameNotification?>
     */
    val gameNotifications: Array<GameNotification?>
        get() {
            // Reading this property is not side-effect free: filterGameAlert deletes expired games
            // from the store and commits each deletion.
            val games = AirshipNotificationManager.getDefault().games

            // 当前赛程为空或者为0时
            return if (games.isNullOrEmpty()) {
                arrayOf()
            } else {
                // 过滤时间已经过期的
                filterGameAlert(games)
            }
        }

    /**
     * 判断对应赛程是否已添加
     * @param notificationId String
     * @return Boolean
     */
    fun isGameNotificationAdded(notificationId: String): Boolean {
        val games = AirshipNotificationManager.getDefault().games
        if (games.isNullOrEmpty()) return false
        // Null entries are skipped, and if several entries share the id, the last one wins. A game
        // only counts as added if it exists, has alerts, and at least one alert is switched on.
        val game = games.findLast { it != null && TextUtils.equals(it.notificationId, notificationId) }
        val gameNotification = game ?: return false
        val gameNotificationAlertsById =
                getNotificationAlertsById(gameNotification.getNotificationId())
        if (gameNotificationAlertsById.isEmpty()) return false
        return gameNotificationAlertsById.any { alert -> alert.isSwitchOn }
    }

    /**
     * Entries must be non-null because of the !! below. Each expired game is removed from the
     * returned copy and also deleted from the store, with one apply per expired game.
     */
    private fun filterGameAlert(games: Array<GameNotification?>): Array<GameNotification?> {
        val availableGames = games.toMutableList()
        games.forEach {
            if (!isAlertAvailable(it!!.startTime)) {
                availableGames.remove(it)
                deleteGameAlert(it)
            }
        }
        return availableGames.toTypedArray()
    }

    /**
     * gameTime is epoch milliseconds. When addGameAlert had no game date it stored 0, and Date(0)
     * lies before the current date, so that game counts as expired.
     */
    fun isAlertAvailable(gameTime: Long): Boolean {
        return isAlertAvailable(Date(gameTime))
    }

    fun isAlertAvailable(gameDate: Date?): Boolean {
        if (gameDate == null) return false
        val currentDate = APIManager.getDefault().currentDate
        // A game starting exactly at the current date is still available, because only a strictly
        // earlier date is rejected.
        return !gameDate.before(currentDate)
    }

    /**
     * onAdded is called only after a confirm has written the switch states and committed them.
     */
    interface OnAlertAddedCallBack {

        fun onAdded()

    }

    /**
     * An existing game found by ext id keeps its stored title and alerts, so the dialog shows the
     * earlier choices. Otherwise a title is built: "Away VS Home", only the team name present if
     * the other is empty, the title for non-games, and " · " plus the M/d/yyyy date appended when
     * the title is non-empty. The game is added to the store before the dialog so its alerts can
     * be fetched.
     */
    fun addGameAlert(context: Context, game: UIGame, callBack: OnAlertAddedCallBack?) {
        var isAdded = false
        var isNewAlert = false
        var mGameNotification: GameNotification? = null
        // lateinit is safe here because both branches assign mAlerts before it is read.
        lateinit var mAlerts: Array<Alert>
        val mContentView =
                LayoutInflater.from(context).inflate(R.layout.notification_dialog, null)
        val mAlertName = mContentView.findViewById<TextView>(R.id.mAlertName)
        val mAlertSubName = mContentView.findViewById<TextView>(R.id.mAlertSubName)
        val mConfirmButton = mContentView.findViewById<TextView>(R.id.mConfirmButton)
        val mNotificationsList =
                mContentView.findViewById<LinearLayout>(R.id.mNotificationContainer)


        // 如果已经收藏过，则直接获取现在的，保持和之前的选项一致
        var mGameTitle = ""
        val existNotification = getDefault().getGameNotificationByExtId(game.extId ?: "")
        if (existNotification != null) {
            mGameTitle = existNotification.getName()
            mGameNotification = existNotification
            mAlerts =
                    getNotificationAlertsById(mGameNotification.getNotificationId())
        } else {
            isNewAlert = true
            if (game.isGame) {
                val awayTeamName = game.awayTeamName
                val homeTeamName = game.homeTeamName
                // 设置弹窗title
                if (!TextUtils.isEmpty(awayTeamName) && !TextUtils.isEmpty(homeTeamName)) {
                    mGameTitle = "$awayTeamName VS $homeTeamName"
                } else if (TextUtils.isEmpty(awayTeamName) && !TextUtils.isEmpty(homeTeamName)) {
                    mGameTitle = homeTeamName!!
                } else if (!TextUtils.isEmpty(awayTeamName) && TextUtils.isEmpty(homeTeamName)) {
                    mGameTitle = awayTeamName!!
                }
            } else {
                mGameTitle = game.title ?: ""
            }

            if (!TextUtils.isEmpty(mGameTitle)) {
                val gameTimeStr = DateManager.NLDates.format(game.gameDate, "M/d/yyyy")
                mGameTitle = "$mGameTitle · $gameTimeStr"
            }

            // If the ext id or game id is empty, addGame returns null and no dialog is shown. A
            // missing game date is stored as start time 0.
            mGameNotification =
                    addGame(game.extId, game.id ,mGameTitle, game.gameDate?.time ?: 0L)
                            ?: return
            mAlerts =
                    getNotificationAlertsById(mGameNotification.getNotificationId())
        }


        // 如果该赛事没有提示
        if (mAlerts.isEmpty()) return

        // checkStatus holds the pending switch state per alert, with the same index as mAlerts.
        // Alerts themselves are not changed until confirm.
        val checkStatus = Array(mAlerts.size) { false }
        for (i in mAlerts.indices) {
            val alert = mAlerts[i]
            val alertOn = alert.isSwitchOn
            checkStatus[i] = alertOn

            val alertItemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_notification_dialog, mNotificationsList, false)
            val mNotificationName = alertItemView.findViewById<TextView>(R.id.mNotificationName)
            val mNotificationSwitch =
                    alertItemView.findViewById<SwitchCompat>(R.id.mNotificationSwitch)
            NLViewUtil.setText(mNotificationName, mAlerts[i].name)
            // Clearing the listener first means setting isChecked from the stored state cannot
            // fire a previously attached listener.
            mNotificationSwitch.setOnCheckedChangeListener(null)
            mNotificationSwitch.isChecked = alert.isSwitchOn
            mNotificationSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                checkStatus[i] = isChecked
            }
            mNotificationsList.addView(alertItemView)
        }

        val mBuilder = AlertDialog.Builder(context)
        mBuilder.setView(mContentView)

        val mDialog = mBuilder.create()
        // 设置文本
        NLViewUtil.setText(mAlertName, mGameTitle)
        NLViewUtil.setText(
            mAlertSubName, ConfigurationManager.NLConfigurations.NLLocalization
                .getString("nl.p.notification.dialog.subtitle")
        )
        NLViewUtil.setText(
            mConfirmButton, ConfigurationManager.NLConfigurations.NLLocalization
                .getString("nl.p.notification.dialog.donebutton")
        )

        // 点击确定按钮
        NLViewUtil.setClickListener(mConfirmButton) {
            // 如果在提醒时间范围内
            if (isAlertAvailable(game.gameDate)) {
                // 如果全部未选中，且当前为新添加提醒，则直接关闭弹窗
                if (!isGameAlertOpen(checkStatus) && isNewAlert) {
                    // Returning without setting isAdded lets the dismiss listener remove the newly
                    // added game, so a new game with every switch off is not kept.
                    mDialog.dismiss()
                    return@setClickListener
                }

                // Confirming writes each pending state in order, then sets isAdded so dismissal
                // keeps the game, then commits. If the game has already started, confirm only
                // dismisses: changes are discarded, and a new game is removed by the dismiss
                // listener.
                for (i in mAlerts.indices) {
                    mAlerts[i].switchOn(checkStatus[i])
                }
                isAdded = true
                getDefault().commitActions()
                callBack?.onAdded()
            }
            mDialog.dismiss()
        }

        // This runs on any dismissal, including back press and the dismiss from confirm.
        // mGameNotification is non-null here because addGameAlert returned early when addGame gave
        // null. The removal is not followed by commitActions.
        mDialog.setOnDismissListener {
            if (!isAdded && isNewAlert) {
                cancelGameAlert(mGameNotification!!)
            }
            mDialog.dismiss()
        }
        mDialog.show()
    }

    /**
     * Returns true as soon as any pending switch is on. An empty array gives false.
     */
    private fun isGameAlertOpen(checkStatus: Array<Boolean>): Boolean {
        if (checkStatus.isNullOrEmpty()) return false
        checkStatus.forEach { if (it) return true }
        return false
    }

    /**
     * 添加赛程
     * @param gameExtId String?
     * @param gameId String?
     * @param gameName String
     * @param startTime Long
     * @return GameNotification?
     */
    private fun addGame(gameExtId: String?, gameId: String?, gameName: String, startTime: Long): GameNotification? {
        // Both ids must be non-empty. The game is added to the store but not committed here.
        if (TextUtils.isEmpty(gameExtId) || TextUtils.isEmpty(gameId)) return null
        val game = GameNotification(gameExtId, gameId, gameName, startTime)
        AirshipNotificationManager.getDefault().addGame(game)
        return game
    }

    /**
     * 根据赛程id获取赛程
     * @param gameExtId String
     * @return GameNotification?
     */
    fun getGameNotificationByExtId(gameExtId: String): GameNotification? {
        // Compares each entry's notificationId with the ext id and returns the first match,
        // whereas isGameNotificationAdded takes the last match.
        val games = AirshipNotificationManager.getDefault().games ?: return null
        return games.find { it != null && TextUtils.equals(it.notificationId, gameExtId) }
    }


    /**
     * 获取对应赛程的提示列表
     * @param notificationId String
     * @return Array<Alert>
     */
    fun getNotificationAlertsById(notificationId: String): Array<Alert> {
        // An empty id gives an empty array without querying the store.
        val alerts: Array<Alert> = if (TextUtils.isEmpty(notificationId)) {
            arrayOf()
        } else {
            AirshipNotificationManager.getDefault().getAlerts(notificationId)
        }
        return alerts
    }


    /**
     * Unlike cancelGameAlert, this commits the removal immediately.
     */
    fun deleteGameAlert(game: GameNotification) {
        cancelGameAlert(game)
        commitActions()

    }

    fun cancelGameAlert(game: GameNotification) {
        AirshipNotificationManager.getDefault().removeGame(game)
    }


    fun commitActions() {
        AirshipNotificationManager.getDefault().apply()
    }


    fun registerDataSetChangedListener(listener: INotification.OnDataSetChangedListener) {
        AirshipNotificationManager.getDefault().registerDataSetChangedListener(listener)
    }

    fun unregisterDataSetChangedListener(listener: INotification.OnDataSetChangedListener) {
        AirshipNotificationManager.getDefault().unregisterDataSetChangedListener(listener)
    }

    /**
     * 根据赛程添加SportNotification进行订阅
     * @param nlsGame NLSGame
     */
    fun addGameSportAlert(nlsGame: NLSGame) {
        // Games with an empty sport id are ignored. Otherwise the sport is added and committed in
        // one step.
        if (TextUtils.isEmpty(nlsGame.sportId)) return
        val sport = SportNotification(nlsGame.sportName, nlsGame.sportId)
        AirshipNotificationManager.getDefault().addSport(sport)
        AirshipNotificationManager.getDefault().apply()
    }

    /**
     * 添加对应type的CustomAlert
     * @param customAlertType String
     */
    fun addCustomTagAlert(customAlertType: String) {
        // Only the first custom alert whose type matches is used. If none matches, nothing is
        // changed or committed.
        val alerts = AirshipNotificationManager.getDefault().customAlerts
        var targetAlert: Alert? = null
        for (alert in alerts) {
            if (TextUtils.equals(alert.type, customAlertType)) {
                targetAlert = alert
                break
            }
        }
        if (targetAlert == null) return
        // 打开开关
        targetAlert.switchOn(true)
        // The switch is turned on before the alert is passed to addCustomAlert, and apply then
        // commits both changes.
        AirshipNotificationManager.getDefault().addCustomAlert(targetAlert)
        AirshipNotificationManager.getDefault().apply()
    }


    companion object {
        /**
         * This prefix marks text keys that the adapter installed in onInitFinished resolves
         * through localization.
         */
        private const val ConversionRuleStart = "@nlkey/"
        // ###-------------push key------------###
        const val ACTIVITY_GAME = "game"
        const val ACTIVITY_VIDEO = "video"
        const val ACTIVITY_CHANNEL = "channel"
        const val ACTIVITY_HOST_MAIN = "main"
        const val ACTIVITY_SETTING = "settings"
        const val ACTIVITY_CATEGORY = "category"
        const val SCHEME = "nlespn"

        const val PUSH_KEY_TYPE = "type"
        const val PUSH_KEY_CONTENT_ID = "content_id"
        const val PUSH_KEY_ID = "id"
        const val PUSH_KEY_HOME = "home"
        const val PUSH_KEY_SCHEDULE = "schedule"
        const val PUSH_KEY_SCHEDULE_PARAM = "tab"
        const val PUSH_KEY_SCHEDULE_LIVE = "livenow"
        const val PUSH_KEY_SCHEDULE_UPCOMING = "upcoming"
        const val PUSH_KEY_SCHEDULE_REPLAY = "replay"
        const val PUSH_KEY_SECTION_ID = "section_id"
        const val PUSH_KEY_SECTION = "section"
        const val PUSH_KEY_VIDEOS = "videos"

        const val PUSH_CUSTOM_ALERTLERT_PROGRAM = "WatchFilm"
        const val PUSH_CUSTOM_ALERTLERT_GAME = "WatchGame"
        const val PUSH_CUSTOM_ALERTLERT_DOWNLOAD = "WatchDownloadedFilm"

        /**
         * The registry entry under this key must be a PushNotificationManager, or the cast throws
         * ClassCastException.
         */
        fun getDefault(): PushNotificationManager {
            return BaseManager.NLManagers.getManager("app.manager.pushnotification") as PushNotificationManager
        }
    }
}
