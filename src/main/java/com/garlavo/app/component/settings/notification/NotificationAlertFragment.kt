/*
 * Shows a screen of push-notification alert settings: global and custom switches, plus sport, team
 * and game entries that each hold their own group of switches. onViewCreated works out which alert
 * types to show, either from a DynamicMenu argument or from a flag argument, and then calls
 * reloadPageData. reloadPageData takes a fresh list from PushNotificationManager into
 * mUINotificationAlertList. Both the view-type lookup and row binding index that list, so it and
 * the adapter data must always be replaced together. Toggled switches come back through
 * onCheckedChanged and are written to PushNotificationManager. mUIMode decides whether delete
 * icons show. mAlertDataSource and mCustomAlertType must be set before the first reload.
 */
package com.garlavo.app.component.settings.notification

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLRecyclerViewDivider
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseRecyclerFragment
import com.garlavo.app.component.common.base.BaseViewHolder
import com.garlavo.app.component.common.utils.dpToPx
import com.garlavo.app.component.common.widgets.NLLocalTimeTextView
import com.garlavo.app.core.ui.widget.NLTextView
import com.garlavo.app.core.util.NLViewUtil
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.notification.bean.impl.Alert
import com.garlavo.notification.bean.impl.GameNotification
import com.garlavo.notification.bean.impl.SportNotification
import com.garlavo.notification.bean.impl.TeamNotification
import java.util.Date

/**
 * The fragment is the single OnCheckedChangeListener for every switch it binds, and each switch's
 * tag tells onCheckedChanged what the switch controls.
 */
class NotificationAlertFragment : BaseRecyclerFragment<UINotificationAlert>(),
    CompoundButton.OnCheckedChangeListener {
    /**
     * MODE_NONE means the screen has no deletable rows. MODE_DONE is the normal view, where the
     * button reads the edit text. MODE_EDIT shows the delete icons on sport, team and game rows.
     */
    companion object {
        const val MODE_NONE = -1
        const val MODE_EDIT = 0
        const val MODE_DONE = 1
    }

    /**
     * Resolved from the host in onAttach and cleared in onDetach; it is only used when the bottom
     * card is tapped, and a null value makes that tap do nothing.
     */
    private var mNotificationAlertPageCallBack: NotificationAlertPageCallBack? = null

    /**
     * Passed to PushNotificationManager when the list is built; when true it also forces the page
     * title hidden.
     */
    private var mSupportShowSection: Boolean = false
    /**
     * Holds the rows currently given to the adapter. getAdapterItemViewType and
     * onAdapterBindViewHolder both read it by position, and each reload replaces the whole list.
     */
    private var mUINotificationAlertList :List<UINotificationAlert> = mutableListOf()

    /**
     * Lazy lookups that use requireView are only valid once the view exists, so first access must
     * happen in or after onViewCreated.
     */
    private val mAlertNotificationTitle: NLTextView by lazy {
        requireView().findViewById(R.id.alert_notification_title)
    }

    private val mAlertEditModeBtn: NLTextView by lazy {
        // This view is looked up in the host activity, not in the fragment's own layout, so the
        // activity layout must contain this id.
        requireActivity().findViewById(R.id.notification_alert_edit)
    }

    private val mAlertTeamBottom: CardView by lazy {
        requireView().findViewById(R.id.alert_bottom)
    }

    private val mAlertTeamBottomText: NLTextView by lazy {
        requireView().findViewById(R.id.alert_bottom_text)
    }

    private var mUIMode: Int = MODE_NONE
    /**
     * A value of -1 means no alert type has been resolved yet. Other values are type flags from
     * NotificationAlertType, tested with bitwise and, so several types can be combined.
     */
    private var mAlertDataSource: Int = -1
    /**
     * Set only when the menu id matches none of the known ids; otherwise it stays empty and is
     * passed to the manager as is.
     */
    private var mCustomAlertType: String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mNotificationAlertPageCallBack =
            getFragmentCallback(NotificationAlertPageCallBack::class.java)
    }

    override fun onDetach() {
        mNotificationAlertPageCallBack = null
        super.onDetach()
    }

    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_notificaction_alert
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // When opened from a menu, the menu id decides the alert type and the bottom done card is
        // hidden; without a menu the card is shown.
        if (requireArguments().containsKey("com.garlavo.android.intent.Menu")) {
            mDynamicMenu =
                requireArguments().getSerializable("com.garlavo.android.intent.Menu") as DynamicMenu
            mAlertDataSource = parseMenuConfigAlertData()
            mAlertTeamBottom.visibility = View.GONE
        } else {
            mAlertTeamBottom.visibility = View.VISIBLE
        }

        // The argument is read only if the menu did not already set a type. If the key is missing,
        // the default combines the global and custom flags.
        if (mAlertDataSource == -1 && requireArguments().containsKey("com.garlavo.android.intent.extras.notification_data_type")) {
            mAlertDataSource = requireArguments().getInt(
                "com.garlavo.android.intent.extras.notification_data_type",
                PushNotificationManager.NotificationAlertType.GLOBAL_ALERT or PushNotificationManager.NotificationAlertType.CUSTOM_ALERT
            )
        }
        mSupportShowSection = requireArguments().getBoolean(
            "com.garlavo.android.intent.extras.notification_support_show_section",
            false
        )
        val pageGroupTitle = requireArguments().getString("com.garlavo.android.intent.extras.group.title", "")
        mAlertNotificationTitle.setText(pageGroupTitle)
        // The title shows only when the group title argument is non-empty.
        NLViewUtil.setVisibility(mAlertNotificationTitle, pageGroupTitle.isNullOrEmpty().not())

        // Showing sections overrides the check above and always hides the title.
        if (mSupportShowSection) {
            NLViewUtil.setVisibility(mAlertNotificationTitle, mSupportShowSection.not())
        }

        // The edit button appears only when the page came from a menu and the data source has the
        // game, team or sport flag set. For example, menu id teamAlert gives TEAM_ALERT, so the
        // button is shown in MODE_DONE. Menu id globalAlert leaves it hidden with MODE_NONE.
        if (mDynamicMenu != null && ((mAlertDataSource and PushNotificationManager.NotificationAlertType.GAME_ALERT) == PushNotificationManager.NotificationAlertType.GAME_ALERT || (mAlertDataSource and PushNotificationManager.NotificationAlertType.TEAM_ALERT) == PushNotificationManager.NotificationAlertType.TEAM_ALERT || (mAlertDataSource and PushNotificationManager.NotificationAlertType.SPORTS_ALERT) == PushNotificationManager.NotificationAlertType.SPORTS_ALERT)) {
            NLViewUtil.setVisibility(mAlertEditModeBtn, true)
            mUIMode = MODE_DONE
            mAlertEditModeBtn.setLocalizationText("nl.alert.edit")
            // Each tap flips between MODE_DONE and MODE_EDIT and swaps the button text. Then every
            // row is rebound, so delete icon visibility follows the new mode.
            mAlertEditModeBtn.setOnClickListener {
                mUIMode = if (mUIMode == MODE_EDIT) {
                    mAlertEditModeBtn.setLocalizationText("nl.alert.edit")
                    MODE_DONE
                } else if (mUIMode == MODE_DONE) {
                    mAlertEditModeBtn.setLocalizationText("nl.alert.done")
                    MODE_EDIT
                } else {
                    MODE_NONE
                }
                val recyclerAdapter = recyclerAdapter
                recyclerAdapter?.notifyDataSetChanged()
            }
        } else {
            mUIMode = MODE_NONE
            mAlertEditModeBtn.text = ""
            NLViewUtil.setVisibility(mAlertEditModeBtn, false)
        }

        mAlertTeamBottomText.setLocalizationText("nl.alert.done")

        setItemDecoration(NLRecyclerViewDivider(dpToPx(1f)))
        setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))

        // The list is also reloaded in onResume. Returning from the app-details settings screen
        // opened by onGlobalChecked therefore re-checks the permission and refreshes the global
        // switch.
        reloadPageData()

        // Tapping the bottom card reports to the host that the page is finished.
        mAlertTeamBottom.setOnClickListener {
            mNotificationAlertPageCallBack?.let { callback ->
                callback.onNotificationAlertPageDone()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        reloadPageData()
    }

    /**
     * showContent runs first so an earlier no-data message is cleared before the new list is
     * shown.
     */
    private fun reloadPageData() {
        showContent()
        mUINotificationAlertList = PushNotificationManager.getNotificationAlertList(
            mAlertDataSource,
            mSupportShowSection,
            mCustomAlertType
        )

        // Without notification permission the global alert is forced off
        if (!hasNotificationPermission()){
            // Only the first global-alert row is changed. The off state is stored through the
            // manager and also set on the in-memory item, so the switch binds as off.
            mUINotificationAlertList.firstOrNull { it.itemViewType ==  PushNotificationManager.NotificationAlertType.GLOBAL_ALERT } ?.let {
                PushNotificationManager.notificationAlertChange(it,false)
                it.switchOn(false)
            }
        }

        setAdapterData(mUINotificationAlertList, false)
        // An empty list still goes to the adapter first, and then the localized no-data message
        // replaces the content.
        if (mUINotificationAlertList.size == 0) {
            val noDataText =
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.alert.nodata")
            showErrorMsg(noDataText)
        }
    }

    /**
     * Each branch casts item.baseNotification to the concrete type for its view type. A row whose
     * notification is of a different class would throw ClassCastException here.
     */
    override fun onAdapterBindViewHolder(holder: BaseViewHolder?, position: Int) {
        super.onAdapterBindViewHolder(holder, position)

        val item = mUINotificationAlertList[position]

        when (getAdapterItemViewType(position)) {
            PushNotificationManager.NotificationAlertType.SECTION_LABEL -> {
                val pageHeadTitle =
                    holder?.getView<NLTextView>(R.id.alert_section_title)
                pageHeadTitle?.setText(item.text)
            }
            PushNotificationManager.NotificationAlertType.SPORTS_ALERT -> {
                val sportNotification = item.baseNotification as SportNotification

                val sportTitle = holder?.getView<NLTextView>(R.id.alert_sport_title)
                sportTitle?.setText(sportNotification.name)

                val sportDelete = holder?.getView<AppCompatImageView>(R.id.alert_sport_delete)
                sportDelete?.visibility = if (mUIMode == MODE_EDIT) View.VISIBLE else View.GONE
                // Deleting removes the sport through the manager and rebuilds the whole list,
                // rather than removing one adapter position.
                sportDelete?.setOnClickListener {
                    PushNotificationManager.removeSportAlert(sportNotification)
                    reloadPageData()
                }

                val alertContainer = holder?.getView<LinearLayout>(R.id.alert_sport_container)
                // Holders are recycled, so child switch rows from an earlier bind are cleared
                // before this item's alerts are inflated again.
                alertContainer?.removeAllViews()
                for (alert in item.baseNotificationAlertList) {
                    val childView = LayoutInflater.from(activity)
                        .inflate(R.layout.item_notification_alert_switch, null)
                    val title = childView.findViewById<NLTextView>(R.id.alert_content_title)
                    title?.text = alert.name
                    val switch = childView.findViewById<SwitchCompat>(R.id.alert_content_switch)
                    // The Alert travels in the tag so onCheckedChanged can update it directly.
                    switch?.tag = alert
                    // The listener is removed before isChecked is set, so restoring the stored
                    // state does not fire onCheckedChanged and write it back. It is attached again
                    // afterwards.
                    switch?.setOnCheckedChangeListener(null)
                    switch?.isChecked = alert.isSwitchOn
                    switch?.setOnCheckedChangeListener(this)
                    alertContainer?.addView(
                        childView,
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    )
                }
            }
            // A TEAM row is only a header holding the item's text, with no switches.
            PushNotificationManager.NotificationAlertType.TEAM -> {
                val pageHeadTitle = holder?.getView<NLTextView>(R.id.alert_team_title)
                pageHeadTitle?.setText(item.text)
            }
            PushNotificationManager.NotificationAlertType.TEAM_ALERT -> {
                val teamNotification = item.baseNotification as TeamNotification

                val teamTitle = holder?.getView<NLTextView>(R.id.alert_team_title)
                teamTitle?.setText(teamNotification.name)

                val teamDelete = holder?.getView<AppCompatImageView>(R.id.alert_team_delete)
                teamDelete?.visibility = if (mUIMode == MODE_EDIT) View.VISIBLE else View.GONE
                // Same delete flow as sport rows, but through removeTeamAlert.
                teamDelete?.setOnClickListener {
                    PushNotificationManager.removeTeamAlert(teamNotification)
                    reloadPageData()
                }

                val alertContainer = holder?.getView<LinearLayout>(R.id.alert_team_container)
                alertContainer?.removeAllViews()
                for (alert in item.baseNotificationAlertList) {
                    val childView = LayoutInflater.from(activity)
                        .inflate(R.layout.item_notification_alert_switch, null)
                    val title = childView.findViewById<NLTextView>(R.id.alert_content_title)
                    title?.text = alert.name
                    val switch = childView.findViewById<SwitchCompat>(R.id.alert_content_switch)
                    switch?.tag = alert
                    switch?.setOnCheckedChangeListener(null)
                    switch?.isChecked = alert.isSwitchOn
                    switch?.setOnCheckedChangeListener(this)
                    alertContainer?.addView(
                        childView,
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    )
                }
            }
            PushNotificationManager.NotificationAlertType.GLOBAL_ALERT -> {

                val globalTitle = holder?.getView<NLTextView>(R.id.alert_global_title)
                globalTitle?.setText(item.text)

                val globalSwitch =holder?.getView<SwitchCompat>(R.id.alert_global_switch)
                // For the global and custom rows the tag is the UINotificationAlert itself, and
                // the switch state comes from item.isChecked rather than from an Alert.
                globalSwitch?.tag=item
                globalSwitch?.setOnCheckedChangeListener(null)
                globalSwitch?.isChecked = item.isChecked
                globalSwitch?.setOnCheckedChangeListener(this)!!
            }
            PushNotificationManager.NotificationAlertType.GAME_ALERT -> {
                val gameNotification = item.baseNotification as GameNotification
                val gameTitle = holder?.getView<NLTextView>(R.id.alert_game_title)
                gameTitle?.setText(gameNotification.name)

                val gameSubtitle =
                    holder?.getView<NLLocalTimeTextView>(R.id.alert_game_subtitle)
                // The same time format string is passed for both format arguments of setDate.
                gameSubtitle?.setDate(
                    Date(gameNotification.startTime),
                    getString(R.string.game_alert_time),
                    getString(R.string.game_alert_time)
                )

                val gameDelete = holder?.getView<AppCompatImageView>(R.id.alert_game_delete)
                gameDelete?.visibility = if (mUIMode == MODE_EDIT) View.VISIBLE else View.GONE
                // Same delete flow as sport rows, but through removeGameAlert.
                gameDelete?.setOnClickListener {
                    PushNotificationManager.removeGameAlert(gameNotification)
                    reloadPageData()
                }

                val alertContainer = holder?.getView<LinearLayout>(R.id.alert_game_container)
                alertContainer?.removeAllViews()
                for (alert in item.baseNotificationAlertList) {
                    val childView = LayoutInflater.from(activity)
                        .inflate(R.layout.item_notification_alert_switch, null)
                    val title = childView.findViewById<NLTextView>(R.id.alert_content_title)
                    title?.text = alert.name
                    val switch = childView.findViewById<SwitchCompat>(R.id.alert_content_switch)
                    switch?.tag = alert
                    switch?.setOnCheckedChangeListener(null)
                    switch?.isChecked = alert.isSwitchOn
                    switch?.setOnCheckedChangeListener(this)
                    alertContainer?.addView(
                        childView,
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    )
                }
            }
            else -> {
                // Custom alerts, and any view type not matched above, bind as a single titled
                // switch.
                val customTitle = holder?.getView<NLTextView>(R.id.alert_custom_title)
                customTitle?.setText(item.text)

                val customSwitch = holder?.getView<SwitchCompat>(R.id.alert_custom_switch)
                customSwitch?.tag = item
                customSwitch?.setOnCheckedChangeListener(null)
                customSwitch?.isChecked = item.isChecked
                customSwitch?.setOnCheckedChangeListener(this)
            }
        }
    }

    /**
     * Each view type must map to a layout holding the ids its branch in onAdapterBindViewHolder
     * looks up. Unmatched types fall back to the custom layout, just as binding falls back to the
     * custom branch.
     */
    override fun getAdapterLayoutId(viewType: Int): Int {
        return when (viewType) {
            PushNotificationManager.NotificationAlertType.SECTION_LABEL -> {
                R.layout.item_notification_alert_label
            }
            PushNotificationManager.NotificationAlertType.GLOBAL_ALERT -> {
                R.layout.item_notification_global_alert
            }
            PushNotificationManager.NotificationAlertType.SPORTS_ALERT -> {
                R.layout.item_noticaction_sport_alert
            }
            PushNotificationManager.NotificationAlertType.TEAM -> {
                R.layout.item_notification_team
            }
            PushNotificationManager.NotificationAlertType.TEAM_ALERT -> {
                R.layout.item_notification_team_alert
            }
            PushNotificationManager.NotificationAlertType.GAME_ALERT -> {
                R.layout.item_notification_game_alert
            }
            else -> {
                R.layout.item_notification_custom_alert
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The tag type selects the path: a UINotificationAlert is a global or custom row, and an
        // Alert is a child switch inside a sport, team or game row.
        val tag = buttonView.tag
        if (tag is UINotificationAlert){
            // Turning the global switch on under Android 13 or later stores the result of
            // onGlobalChecked, not the switch state. For example, without permission the stored
            // value is false even though the switch shows on until the next reload. Turning it
            // off, or any toggle on older versions, stores isChecked directly.
            if (tag.itemViewType == PushNotificationManager.NotificationAlertType.GLOBAL_ALERT && isChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
                val consumed = onGlobalChecked()
                PushNotificationManager.notificationAlertChange(tag,consumed)
            }else{
                PushNotificationManager.notificationAlertChange(tag,isChecked)
            }
        }else if (tag is Alert){
            // A child Alert is changed in memory first, and apply then persists the manager's
            // state.
            tag.switchOn(isChecked)
            PushNotificationManager.apply()
        }
    }

    /**
     * Registered as a property initializer, so registration happens while the fragment is being
     * constructed, before it starts. The result is ignored: reloadPageData re-checks the
     * permission and forces the global alert off if it was denied.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            kotlin.run {
                reloadPageData()
            }
        }

    // Returns true only when the notification permission is already granted
    private fun onGlobalChecked():Boolean{
        // Once the system says a rationale should be shown, the user is sent to the app's details
        // settings page instead of getting the request dialog, and false is returned for now.
        if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)){
            val intent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity?.packageName, null)
            )
            startActivity(intent)
            return false
        }
        // Otherwise the system permission dialog is launched, and its answer arrives later in
        // requestPermissionLauncher's callback.
        if (!hasNotificationPermission()){
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            return false
        }
        return true
    }

    /**
     * Below Android 13 there is no runtime notification permission, so it counts as granted.
     */
    private fun hasNotificationPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else
            true
    }

    /**
     * Reads the same list that binding uses, so a position's view type and its bound item always
     * agree.
     */
    override fun getAdapterItemViewType(position: Int): Int {
        return mUINotificationAlertList[position].itemViewType
    }

    /**
     * Maps the menu id to one type flag. Any id outside the four known ones becomes CUSTOM_ALERT,
     * with the id itself kept in mCustomAlertType for the manager to filter by.
     */
    private fun parseMenuConfigAlertData(): Int {
        // onViewCreated calls this only after setting mDynamicMenu, so the null branch is a guard
        // that returns the global type.
        if (mDynamicMenu==null)return PushNotificationManager.NotificationAlertType.GLOBAL_ALERT
        when (mDynamicMenu?.id) {
            "globalAlert" -> {
                return PushNotificationManager.NotificationAlertType.GLOBAL_ALERT
            }
            "teamAlert" -> {
                return PushNotificationManager.NotificationAlertType.TEAM_ALERT
            }
            "sportAlert" -> {
                return PushNotificationManager.NotificationAlertType.SPORTS_ALERT
            }
            "gameAlert" -> {
                return PushNotificationManager.NotificationAlertType.GAME_ALERT
            }
            else -> {
                mCustomAlertType = mDynamicMenu!!.id
                return PushNotificationManager.NotificationAlertType.CUSTOM_ALERT
            }
        }
    }

    /**
     * The host implements this and is found through getFragmentCallback in onAttach; it is told
     * when the user taps the bottom done card.
     */
    interface NotificationAlertPageCallBack {
        fun onNotificationAlertPageDone()
    }
    

}
