/*
 * Builds a settings menu from a DynamicMenu in the fragment arguments, filtered by sign-in and
 * subscription state, and shows it in a DiffRecyclerView. Row layouts, the header and the footer
 * are chosen through FragmentPageStyle parameters. onViewCreated must run first: it creates the
 * header data and the adapter that later setMenuList and onAuthenticate calls reuse. Header taps
 * and row clicks come back to the fragment, which forwards login, logout and menu selection to the
 * MoreMenuCallback taken in onAttach. Switch rows update their own binding data instead.
 */
package com.garlavo.app.component.settings.menu

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.CompoundButton
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.garlavo.android.diffrecycler.DiffRecyclerAdapter
import com.garlavo.android.diffrecycler.DiffRecyclerView
import com.garlavo.android.diffrecycler.holder.DiffViewHolder
import com.garlavo.android.diffrecycler.listener.OnItemClickListener
import com.garlavo.android.nlwidgetkit.imageview.NLImageView
import com.garlavo.app.component.BR
import com.garlavo.app.component.R
import com.garlavo.app.component.category.FragmentPageStyle
import com.garlavo.app.component.common.ClickListener
import com.garlavo.app.component.common.base.BaseTrackingFragment
import com.garlavo.app.component.settings.NLCDynamicMenu
import com.garlavo.app.component.settings.notification.PushNotificationManager
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.engine.application.data.DynamicMenu

/**
 * Settings menu screen with an optional header and footer.
 */
open class MoreMasterFragment : BaseTrackingFragment(), APIManager.NLAPIListener, ClickListener<MoreHeaderBindingData>,
        OnItemClickListener<MoreMenuBindingData> {

    /**
     * Only valid between onViewCreated and view destruction; each access looks it up in the
     * current view, so a recreated view is used.
     */
    protected val mDiffRecyclerView: DiffRecyclerView get() = view!!.findViewById(R.id.more_recycler_view) as DiffRecyclerView

    /**
     * Set in onAttach and cleared in onDetach; every use goes through ?. so a click outside that
     * window does nothing.
     */
    protected var mFragmentCallback: MoreMenuCallback? = null
    /**
     * Created in initComponents; calling setMenuList before onViewCreated fails on the
     * uninitialized lateinit.
     */
    protected lateinit var mAdapter: DiffRecyclerAdapter<MoreMenuBindingData>
    /**
     * Shared by the header binding, onClick and onAuthenticate; its sign-in state decides whether
     * a header tap means login or logout.
     */
    protected lateinit var mHeaderBindingData: MoreHeaderBindingData

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // May be null, in which case every forwarded action is skipped.
        mFragmentCallback = getFragmentCallback(MoreMenuCallback::class.java)
    }

    override fun onDetach() {
        // Cleared before super so no callback reaches a host the fragment is leaving.
        mFragmentCallback = null
        super.onDetach()
    }

    override fun getFragmentLayoutId() = R.layout.fragment_more_style1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before setMenuList, which writes into mAdapter.
        initComponents(view)

        setMenuList(getMenus())
    }

    private fun initComponents(view: View) {
        // Created before setHeader so the header binding receives it.
        mHeaderBindingData = getHeaderBindingData()
        mAdapter = MenuAdapter(layoutInflater, this)
        mDiffRecyclerView.adapter = mAdapter
        setHeader(view)
        setFooter(view)
    }

    protected open fun setHeader(view: View) {
        // Defaults to "none"; any value other than pinned or scrollable leaves headerView null and
        // binds nothing.
        val mode = FragmentPageStyle.getParam(this, HEADER_MODE, MODE_NONE)
        if (MODE_NONE != mode) {
            val layout = FragmentPageStyle.getLayout(this, HEADER_STYLE, R.layout.comp_more_header_style1)
            val headerView = when (mode) {
                MODE_PINNED -> {
                    // Pinned: the header is inflated into the layout's ViewStub, outside the list,
                    // so it does not scroll.
                    view.findViewById<ViewStub>(R.id.more_header_stub).let { stub ->
                        stub.layoutResource = layout
                        stub.inflate()
                    }
                }
                // Scrollable: inflated with the recycler only for layout params (attach false),
                // then added as a list header so it scrolls with the rows.
                MODE_SCROLLABLE -> layoutInflater.inflate(layout, mDiffRecyclerView, false)
                        .also { mDiffRecyclerView.addHeader(it) }
                else -> null
            }

            // bind yields null for a layout without data binding, and the ?. calls then skip both
            // variables.
            val binding: ViewDataBinding? = headerView?.let { DataBindingUtil.bind(it) }
            binding?.setVariable(BR.data, mHeaderBindingData)
            binding?.setVariable(BR.listener, this@MoreMasterFragment)
        }

    }

    protected open fun setFooter(view: View) {
        if (MODE_NONE != FragmentPageStyle.getParam(this, FOOTER_MODE, MODE_NONE)) {
            val fragment = this
            // Runs once the main thread's queue goes idle, after pending layout work; returning
            // false removes the handler after that single run.
            Looper.myQueue().addIdleHandler {
                // The fragment may have lost its activity by then, and the footer is then skipped.
                fragment.activity?.let {
                    // Only "light" selects the light logo; "dark" or any other value selects the
                    // dark one, and a missing parameter defaults to light.
                    val url = if (FragmentPageStyle.getParam(fragment, LOGO_STYLE, LIGHT) == LIGHT) LOGO_URL else LOGO_DARK_URL
                    val layout = FragmentPageStyle.getLayout(fragment, FOOTER_STYLE, R.layout.comp_more_footer_style1)
                    val itemView = fragment.layoutInflater.inflate(layout, fragment.mDiffRecyclerView, false)
                    itemView.findViewById<TextView>(R.id.mMoreAppVersion).let {
                        it.text = getVersion(fragment.activity!!)
                    }
                    itemView.findViewById<NLImageView>(R.id.mMorePoweredLogo).let {
                        it.fetchImage(url)
                    }
                    fragment.mDiffRecyclerView.addFooter(itemView)
                }
                false
            }

        }
    }

    /**
     * Overridable so subclasses can supply their own header data.
     */
    protected open fun getHeaderBindingData(): MoreHeaderBindingData {
        return MoreHeaderBindingData()
    }

    /**
     * Header state is updated first, then the whole list is rebuilt because its filtering depends
     * on sign-in state.
     */
    override fun onAuthenticate(authenticated: Boolean) {
        mHeaderBindingData.setAuthChanged(authenticated)
        setMenuList(getMenus())
    }

    override fun onClick(view: View, viewModel: MoreHeaderBindingData) {
        // The sign-out view logs out only while signed in; any header tap while signed out tracks
        // the event and starts login; other taps while signed in do nothing.
        if (view.id == R.id.more_master_sign_out && mHeaderBindingData.isSignIn()) {
            mFragmentCallback?.logout()
        } else if (!mHeaderBindingData.isSignIn()) {
            trackCustomEvent("settings:signin")
            mFragmentCallback?.login()
        }
    }

    override fun onItemClick(view: View, t: MoreMenuBindingData) {
        when (t.nlcDynamicMenu.viewType) {
            1 //Separator
            -> return
            3, 8 // Switch and Alert Switch
            -> t.switch_()
            4 // Sign In
            -> mFragmentCallback?.login()
            5 // Sign Out
            -> mFragmentCallback?.logout()
            else -> { //Menu and Subscription
                // The item's source is handed to the host for every remaining view type.
                mFragmentCallback?.onMenuSelected(t.nlcDynamicMenu.source)
            }
        }
    }


    open fun setMenuList(list: List<NLCDynamicMenu>) {
        // Replaces the whole adapter list, wrapping each item through the overridable
        // getMoreMenuBindingData.
        mAdapter.setData(list.map { getMoreMenuBindingData(it) })
    }

    open fun getMoreMenuBindingData(dynamicMenu: NLCDynamicMenu): MoreMenuBindingData {
        return MoreMenuBindingData(dynamicMenu)
    }

    @Suppress("UNCHECKED_CAST")
    protected open fun <T : NLCDynamicMenu> translateCategory(dataList: MutableList<NLCDynamicMenu>): MutableList<T> {
        // Casts the list reference only; no element is checked, and the same list instance is
        // returned.
        return dataList as MutableList<T>
    }

    protected open fun getMenus(): MutableList<NLCDynamicMenu> {
        //Init data
        val menu = arguments!!.getSerializable("com.garlavo.android.intent.Menu") as DynamicMenu
        val signIn = APIManager.getDefault().isAuthenticated
        // The short-circuit keeps the authentication response from being read while signed out.
        val hasSubscription = signIn && APIManager.getDefault().getNLSAuthenticationResponse().isHasSubscription
        //Convert dynamic menus
        val menuList = menu.children
                .asSequence()
                .filter { signIn || !it.isLoginrequired }
                .filterNot { hasSubscription && it.uiComponent == "PackagesPage" }
                .map { NLCDynamicMenu(it, signIn) }
                .toMutableList()
        //Replace the notification placeholder item with the notification setting items
        val index = menuList.indexOfFirst { 7 == it.viewType }
        // Only the first viewType 7 item is replaced, and the notification items take its place in
        // order, e.g. [A, 7, B] becomes [A, n1, n2, B].
        if (index != -1) {
            menuList.removeAt(index)
            menuList.addAll(index, PushNotificationManager.getSettingDynamicWidgetData())
        }
        return menuList
    }

    @LayoutRes
    protected open fun getItemViewStyle(viewType: Int) = when (viewType) {
        1 -> FragmentPageStyle.getLayout(this, SEPARATOR_STYLE, R.layout.item_more_separator_style1)
        3 -> FragmentPageStyle.getLayout(this, SWITCH_STYLE, R.layout.item_more_switch_style1)
        4 -> FragmentPageStyle.getLayout(this, SIGNIN_STYLE, R.layout.item_more_signin_style1)
        5 -> FragmentPageStyle.getLayout(this, SIGNOUT_STYLE, R.layout.item_more_signout_style1)
        8 -> FragmentPageStyle.getLayout(this, NOTIFICATION_ALERT_STYLE, R.layout.item_more_switch_style1)
        9 -> FragmentPageStyle.getLayout(this, NOTIFICATION_SECTION_STYLE, R.layout.item_more_menu_style1)
        10 -> FragmentPageStyle.getLayout(this, SUBSCRIPTION_STYLE, R.layout.item_more_subscription_style1)
        else -> FragmentPageStyle.getLayout(this, MENU_STYLE, R.layout.item_more_menu_style1)
    }

    private inner class MenuAdapter(inflater: LayoutInflater, listener: OnItemClickListener<MoreMenuBindingData>)
        : DiffRecyclerAdapter<MoreMenuBindingData>(inflater, listener) {

        /**
         * The wrapped menu item's view type drives both layout choice and the binding rules below.
         */
        override fun getViewType(position: Int) = getItem(position).nlcDynamicMenu.viewType

        override fun getViewHolderLayout(viewType: Int) = getItemViewStyle(viewType)

        override fun onBindViewHolder(holder: DiffViewHolder<MoreMenuBindingData>, t: MoreMenuBindingData, position: Int) {
            // Variables are bound by name, so the row layouts must declare matching variable
            // names.
            holder.viewDataBindingInterface.setVariable("data", getItem(position))
            // Separators get no click listener, so they cannot be clicked.
            if (getViewType(position) != 1) {
                holder.viewDataBindingInterface.setVariable("itemClickListener", this)
            }
            // Only switch rows get a listener, which writes the new checked state into the item.
            if (getViewType(position) == 3 || getViewType(position) == 8) {
                holder.viewDataBindingInterface.setVariable("checkedChangeListener", CompoundButton.OnCheckedChangeListener { _, b ->
                    getItem(position).setSwitch(b)
                })
            }
            // Applies bindings now so a recycled row does not briefly show the previous item.
            holder.viewDataBindingInterface.executePendingBindings()
        }
    }

    companion object {

        /**
         * Footer logo image chosen by the logoStyle parameter.
         */
        private const val LOGO_URL = "https://assets.example/mobile/logo/poweredby-light.png"
        private const val LOGO_DARK_URL = "https://assets.example/mobile/logo/poweredby-dark.png"

        /**
         * Parameter keys read through FragmentPageStyle to pick layouts, modes and the logo.
         */
        private const val HEADER_STYLE = "headerStyle"
        private const val FOOTER_STYLE = "footerStyle"
        private const val SEPARATOR_STYLE = "separatorStyle"
        private const val MENU_STYLE = "menuStyle"
        private const val SWITCH_STYLE = "switchStyle"
        private const val SIGNIN_STYLE = "signInStyle"
        private const val SIGNOUT_STYLE = "signOutStyle"
        private const val NOTIFICATION_SECTION_STYLE = "notificationSectionStyle"
        private const val NOTIFICATION_ALERT_STYLE = "notificationAlertStyle"
        private const val HEADER_MODE = "headerMode"
        private const val FOOTER_MODE = "footerMode"
        private const val LOGO_STYLE = "logoStyle"
        private const val SUBSCRIPTION_STYLE = "subscriptionStyle"
        private const val DARK = "dark"
        private const val LIGHT = "light"
        /**
         * Values compared against the headerMode and footerMode parameters.
         */
        private const val MODE_NONE = "none"
        private const val MODE_PINNED = "pinned"
        private const val MODE_SCROLLABLE = "scrollable"

        /**
         * A null bundle becomes an empty one, but getMenus still needs the menu entry inside it.
         */
        fun newInstance(bundle: Bundle?): MoreMasterFragment = MoreMasterFragment().apply {
            arguments = bundle ?: Bundle()
        }
    }

}
