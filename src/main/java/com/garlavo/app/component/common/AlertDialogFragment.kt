/*
 * Shows a reminder dialog for one game or program, with one switch row per alert, and saves the
 * chosen switch states through PushNotificationManager. A newInstance factory packs an id, display
 * name, alert time and seo name into the arguments Bundle, and onViewCreated reads them back. It
 * then finds the matching GameNotification, or adds a provisional one and marks it new, and adds a
 * switch row for each Alert. Toggles only update a status array kept in step with the alerts. Done
 * copies that array onto the alerts and applies it, and onDestroyView removes a provisional
 * notification that was never applied.
 */
package com.garlavo.app.component.common

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import com.garlavo.app.component.R
import com.garlavo.app.component.settings.notification.PushNotificationManager
import com.garlavo.app.core.ui.widget.NLTextView
import com.garlavo.app.core.util.NLViewUtil
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.engine.application.manager.DateManager
import com.garlavo.notification.bean.impl.Alert
import com.garlavo.notification.bean.impl.GameNotification
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.bean.NLSProgram
import java.util.Date
import java.util.TimeZone
import kotlin.jvm.JvmStatic

class AlertDialogFragment : DialogFragment(), View.OnClickListener {

    /**
     * Resolved on first access through view!!, so these views must only be read after onCreateView
     * has returned a view; the result is then cached.
     */
    private val mTitle: NLTextView by lazy {
        view!!.findViewById<NLTextView>(R.id.dialog_alert_title)
    }

    private val mSubTitle: NLTextView by lazy {
        view!!.findViewById<NLTextView>(R.id.dialog_alert_subtitle)
    }

    private val mDoneBtn: NLTextView by lazy {
        view!!.findViewById<NLTextView>(R.id.dialog_alert_done_button)
    }

    private val mAlertContainer: LinearLayout by lazy {
        view!!.findViewById<LinearLayout>(R.id.dialog_alert_container)
    }

    private var mGameAlerts: Array<Alert> = emptyArray()

    /**
     * Same length and order as mGameAlerts; holds the pending switch states until Done copies them
     * onto the alerts.
     */
    private var mAlertCheckStatus: Array<Boolean> = emptyArray()

    private lateinit var mAlertId: String

    private lateinit var mAlertName: String

    /**
     * Milliseconds since the epoch; 0 when neither an explicit time nor a parseable begin time was
     * supplied.
     */
    private var mAlertTime = 0L

    /**
     * Cleared only after a successful apply in onClick, which is what keeps onDestroyView from
     * deleting a saved notification.
     */
    private var isNewAlert: Boolean = false // 是否是新的Alert，新的Alert没关闭的话就移除提醒对象

    private lateinit var mAlertSeoName: String

    private var gameNotification: GameNotification? = null

    companion object {

        private const val ALERT_ID: String = "com.garlavo.app.component.alert.id"
        private const val ALERT_NAME: String = "com.garlavo.app.component.alert.name"
        private const val ALERT_TIME: String = "com.garlavo.app.component.alert.time"
        private const val AlERT_SEONAME: String = "com.garlavo.app.component.alert.seoname"

        /**
         * Title example: away "A" and home "B" gives "A VS B"; only home "B" gives "B"; both empty
         * falls back to the game name or "". Non-games always use the name.
         */
        @JvmStatic
        fun newInstance(nlsGame: NLSGame, gameAlertTime: Long = -1): AlertDialogFragment {
            var title = ""
            val requestId: String? = nlsGame.extId
            title = if (nlsGame.isGame) {
                val awayTeamName: String = nlsGame.awayTeam.name ?: ""
                val homeTeamName: String = nlsGame.homeTeam.name ?: ""
                if (!TextUtils.isEmpty(awayTeamName)
                        && !TextUtils.isEmpty(homeTeamName)) {
                    "$awayTeamName VS $homeTeamName"
                } else if (TextUtils.isEmpty(awayTeamName)) {
                    if (TextUtils.isEmpty(homeTeamName)) {
                        nlsGame.name ?: ""
                    } else {
                        homeTeamName
                    }
                } else {
                    awayTeamName
                }
            } else {
                nlsGame.name ?: ""
            }

            // 首先判断gameAlertTime，否则使用beginTime作为游戏开始时间获取GameAlert
            val beginTime: String? = nlsGame.dateTimeGMT
            val beginDate: Date? = DateManager.NLDates.parse(beginTime, "yyyy-MM-dd'T'HH:mm:ss",
                    TimeZone.getTimeZone("GMT"))
            // A non-positive gameAlertTime, including the default -1, falls back to the GMT begin
            // time; a null or unparseable begin time yields 0.
            var time: Long = gameAlertTime
            if (time <= 0) {
                time = beginDate?.time ?: 0
            }
            val seoname: String? = nlsGame.seoName
            val args: Bundle = Bundle()
            args.putString(ALERT_ID, requestId)
            args.putString(ALERT_NAME, title)
            args.putLong(ALERT_TIME, time)
            args.putString(AlERT_SEONAME, seoname)
            val fragment: AlertDialogFragment = AlertDialogFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Uses the program's id and name directly, with the same time fallback as the game
         * variant.
         */
        @JvmStatic
        fun newInstance(nlsProgram: NLSProgram, programAlertTime: Long = -1): AlertDialogFragment {
            val requestId: String? = nlsProgram.id
            val beginTime: String? = nlsProgram.beginDateTimeGMT
            val beginDate: Date? = DateManager.NLDates.parse(beginTime, "yyyy-MM-dd'T'HH:mm:ss", TimeZone.getTimeZone("GMT"))
            var time: Long = programAlertTime
            if (time <= 0) {
                time = beginDate?.time ?: 0
            }
            val title: String? = nlsProgram.name
            val seoname: String? = nlsProgram.seoName
            val args: Bundle = Bundle()
            args.putString(ALERT_ID, requestId)
            args.putString(ALERT_NAME, title)
            args.putLong(ALERT_TIME, time)
            args.putString(AlERT_SEONAME, seoname)
            val fragment: AlertDialogFragment = AlertDialogFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Stores the values as given, with no time fallback.
         */
        @JvmStatic
        fun newInstance(alertId: String, alertName: String, alertTime: Long, alertSeoName: String): AlertDialogFragment {
            val args: Bundle = Bundle()
            args.putString(ALERT_ID, alertId)
            args.putString(ALERT_NAME, alertName)
            args.putLong(ALERT_TIME, alertTime)
            args.putString(AlERT_SEONAME, alertSeoName)
            val fragment: AlertDialogFragment = AlertDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the dialog width is set explicitly in onStart.
        return inflater.inflate(R.layout.fragment_alert_dialog, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        NLViewUtil.setClickListener(mDoneBtn, this)
        // Missing keys read back as "" or 0; arguments!! throws if the fragment was not built by a
        // newInstance factory.
        mAlertId = arguments!!.getString(ALERT_ID, "")
        mAlertName = arguments!!.getString(ALERT_NAME, "")
        mAlertTime = arguments!!.getLong(ALERT_TIME, 0)
        mAlertSeoName = arguments!!.getString(AlERT_SEONAME, "")
        NLViewUtil.setText(mTitle, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.alert.title"))
        NLViewUtil.setText(mSubTitle, mAlertName)
        NLViewUtil.setText(mDoneBtn, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.alert.done"))

        // When a notification already exists it is reused and isNewAlert stays false, so
        // dismissing never deletes it.
        gameNotification = PushNotificationManager.getGameNotificationByExtId(mAlertId)
        if (gameNotification != null) {
            val gameName: String? = gameNotification?.name
        } else {
            // if this alert don't exists in notification's list. we need insert it.
            // and when the dialog to be dismiss, we need remove it.
            isNewAlert = true
            gameNotification = PushNotificationManager.addGameAlert(mAlertId, "",
                    mAlertTime, "")
        }

        // gets the alerts information;
        mGameAlerts = PushNotificationManager.getNotificationAlertById(gameNotification?.notificationId
                ?: "")
        // With no alerts, no rows are added and the status array stays empty, so Done can only
        // apply for an existing notification.
        if (mGameAlerts.isEmpty()) return

        // 将初始化Switch的状态放到数组
        mAlertCheckStatus = Array(mGameAlerts.size) {
            mGameAlerts[it].isSwitchOn
        }
        mGameAlerts.forEachIndexed { index: Int, alert: Alert ->
            // update alert init switch status
            val itemView: View = LayoutInflater.from(activity)
                    .inflate(R.layout.item_dialog_notification_game_alert, null)
            val itemName: TextView = itemView
                    .findViewById(R.id.dialog_item_notification_name)
            val itemSwitch: SwitchCompat = itemView
                    .findViewById(R.id.dialog_item_notification_switch)
            val alertName: String? = mGameAlerts[index].name
            NLViewUtil.setText(itemName, alertName)
            // Removing the listener first stops the initial isChecked assignment from firing a
            // stale callback.
            itemSwitch.setOnCheckedChangeListener(null)
            itemSwitch.isChecked = alert.isSwitchOn
            // The lambda captures index, so each row writes only its own slot in
            // mAlertCheckStatus.
            itemSwitch.setOnCheckedChangeListener { _, isChecked ->
                mAlertCheckStatus[index] = isChecked
            }
            mAlertContainer.addView(itemView)
        }
    }

    override fun onStart() {
        super.onStart()
        // resize the dialog width.
        if (dialog != null) {
            // Example: on a 1080 px wide screen the dialog is round(486.0) = 486 px wide, with
            // height wrapping its content.
            val scale = 0.45f
            val width = activity!!.resources.displayMetrics.widthPixels * scale
            dialog?.window?.setLayout(Math.round(width), WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // if this dialog isn't final state, we need remove the new alert.
        if (!isAdded) {
            // is new and not be added. remove it
            if (isNewAlert && gameNotification != null) {
                // This is reached only when Done never applied, because a successful apply clears
                // isNewAlert.
                PushNotificationManager.removeGameAlert(gameNotification!!)
            }
        }
    }

    override fun onClick(v: View?) {
        // check the switch state. and create the new notification game alert.
        if (v?.id == R.id.dialog_alert_done_button) {
            // When the manager reports the alert time as unavailable, nothing is saved and the
            // dialog just closes.
            if (PushNotificationManager.isGameAlertAvailable(mAlertTime)) {
                // A new notification is saved only if at least one switch is on. An existing one
                // is saved even with every switch off, so the user can turn all alerts off.
                if (isGameAlertOpen(mAlertCheckStatus) || !isNewAlert) {
                    mGameAlerts.indices.forEach {
                        mGameAlerts[it].switchOn(mAlertCheckStatus[it])
                    }
                    PushNotificationManager.apply()
                    // Clearing the flag marks the notification as kept for onDestroyView.
                    isNewAlert = false
                }
            }
            dialog?.dismiss()
        }
    }

    /**
     * Returns true at the first checked entry through the non-local return; if forEach finishes,
     * let maps its Unit result to false. For example, [false, true] gives true and [false, false]
     * gives false.
     */
    private fun isGameAlertOpen(checkStatus: Array<Boolean>): Boolean {
        if (checkStatus.isEmpty()) return false
        return checkStatus.forEach { isCheck ->
            if (isCheck) return isCheck
        }.let { false }
    }

}
