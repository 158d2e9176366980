/*
 * Drives the landing screen shown before a purchase, picking one of several layouts from whether
 * the user is authenticated, already subscribed, or holds a valid store receipt. onViewCreated
 * registers a bind listener, a purchase listener and an auth-with-bind listener, then draws the
 * first state through refreshUI. onDestroyView unregisters all three. refreshUI stores an action
 * tag on the top button, and onClick reads that tag back to choose between purchase, register and
 * link. Link results come back through mBindIapListener, which hides the loading views and then
 * redraws the screen or shows an error message; mJustAuthenticate makes the next bindReceipt take
 * the deviceLink path instead.
 */
package com.garlavo.app.component.accounts.purchase

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garlavo.android.nlwidgetkit.progressbar.NLProgressBar
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseTrackingFragment
import com.garlavo.app.component.common.widgets.WaitingView
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.application.manager.IapManager
import com.garlavo.app.core.bean.LinkResult
import com.garlavo.app.core.util.NLViewUtil
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization
import com.garlavo.iap.core.Result
import com.garlavo.iap.core.payment.IapReceipt
import com.garlavo.iap.core.payment.PurchasableItem

open class LandingFragment : BaseTrackingFragment(), View.OnClickListener, IapManager.OnPurchasePackageListener {

    /**
     * Filled in onViewCreated from the landing data argument when that key is present; otherwise
     * it stays null.
     */
    var mEntry: Any? = null

    /**
     * Obtained from the host in onAttach and cleared in onDetach; every navigation call uses ?. so
     * it does nothing while the fragment is detached.
     */
    var mLandingFragmentCallBack: LandingFragmentCallBack? = null
    var mProgressBar: NLProgressBar? = null
    var mLandingTitle: TextView? = null
    var mLandingDes: TextView? = null
    var mLandingMsg: TextView? = null
    var mTopBtn: TextView? = null
    var mBottomBtn: TextView? = null
    var mLinkingBtn: WaitingView? = null
    /**
     * Set only by the "device link failed" and "access token failed" results and reset by the next
     * bindReceipt, so it affects exactly one retry.
     */
    var mJustAuthenticate: Boolean = false

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle): LandingFragment {
            val fragment = LandingFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * These values are stored as the top button's tag by refreshUI and compared in onClick, so
         * both places must use the same constants.
         */
        private const val LANDING_LINK_ACCOUNT = "LINK_ACCOUNT"
        private const val LANDING_REGISTER = "REGISTER"
        private const val LANDING_PURCHASE = "PURCHASE"

    }

    /**
     * Implemented by the host and looked up in onAttach; this fragment only asks for navigation
     * and never opens pages itself.
     */
    interface LandingFragmentCallBack {
        fun openPurchasePage(isAutoOpen: Boolean)
        fun openLoginPage()
        fun openRegisterPage()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mLandingFragmentCallBack = getFragmentCallback(LandingFragmentCallBack::class.java)
        // TextUtils.equals accepts null, so a missing menu or uiComponent leaves mDynamicMenu
        // unchanged; only the "PackagesPage" value clears it.
        if(TextUtils.equals(mDynamicMenu?.uiComponent, "PackagesPage")){
            mDynamicMenu = null
        }
    }

    override fun onDetach() {
        mLandingFragmentCallBack = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_landing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            if (arguments!!.containsKey("com.garlavo.android.intent.landing.data"))
                mEntry = arguments!!.getSerializable("com.garlavo.android.intent.landing.data") as Any
        }
        // The listeners are registered before refreshUI(true) because that first draw may call
        // bindReceipt, and its result reaches this fragment only through mBindIapListener.
        IapManager.getDefault().registerIapBindListener(mBindIapListener)
        IapManager.getDefault().registerPurchaseListener(this)
        APIManager.getDefault().registerNLAuthWithBindIapListener(mNLAuthWithBindIapListener)
        initComponent(view)
        refreshUI(true)
    }

    private fun initComponent(view: View) {
        mProgressBar = view.findViewById(R.id.common_progressbar)
        mLandingTitle = view.findViewById(R.id.Landing_title)
        mLandingDes = view.findViewById(R.id.landing_description)
        mLandingMsg = view.findViewById(R.id.landing_message)
        mTopBtn = view.findViewById(R.id.landing_top_btn)
        NLViewUtil.setClickListener(mTopBtn, this)
        mBottomBtn = view.findViewById(R.id.landing_bottom_btn)
        NLViewUtil.setClickListener(mBottomBtn, this)
        mLinkingBtn = view.findViewById(R.id.landing_linking_btn)
    }

    /**
     * autoBind is passed as false after a bind result, so the redraw does not start another bind.
     * For example, logged in with a valid receipt: the first draw shows the link state and binds
     * at once; if that bind returns "no available receipt", refreshUI(false,false) redraws the
     * same state without binding again.
     */
    open fun refreshUI(isInit: Boolean, autoBind: Boolean = true) {

        // A subscriber sees a no-access message with both buttons hidden on the first draw; on any
        // later refresh, such as after a purchase or a successful link, the host activity is
        // finished.
        if (hasSubscription()) {
            if (isInit) {
                NLViewUtil.setText(mLandingMsg, NLLocalization.getString("nl.purchase.landing.noaccess"))
                NLViewUtil.setVisibility(mBottomBtn, false)
                NLViewUtil.setVisibility(mTopBtn, false)
            } else {
                activity?.finish()
            }
            return
        }

        val logined = APIManager.getDefault().isAuthenticated
        val validReceipt = IapManager.getDefault().hasValidReceipt(true)
        if (logined) {
            if (validReceipt) {
                //show link order
                NLViewUtil.setText(mLandingTitle, NLLocalization.getString("nl.purchase.landing.linkaccount.title"))
                NLViewUtil.setText(mLandingDes, NLLocalization.getString("nl.purchase.landing.linkaccount.loginedcontent"))
                NLViewUtil.setText(mLandingMsg, "")
                NLViewUtil.setTag(mTopBtn, LANDING_LINK_ACCOUNT)
                NLViewUtil.setText(mTopBtn, NLLocalization.getString("nl.purchase.landing.linkaccount"))
                NLViewUtil.setVisibility(mBottomBtn, false)
                if (autoBind)
                    bindReceipt()
            } else {
                //show sub
                NLViewUtil.setText(mLandingTitle, NLLocalization.getString("nl.purchase.landing.title"))
                NLViewUtil.setText(mLandingDes, NLLocalization.getString("nl.purchase.landing.description"))
                NLViewUtil.setText(mLandingMsg, NLLocalization.getString("nl.purchase.landing.nosubscriptioncontent", hashMapOf("firstname" to APIManager.getDefault().nlsAuthenticationResponse.firstName)))
                NLViewUtil.setTag(mTopBtn, LANDING_PURCHASE)
                NLViewUtil.setText(mTopBtn, NLLocalization.getString("nl.purchase.landing.purchase"))
                NLViewUtil.setVisibility(mBottomBtn, false)

                // The auto-jump to the package page happens only on the first draw, so returning
                // here through a later refresh does not reopen it; subclasses can turn it off
                // through isAutoToPackage.
                if (isAutoToPackage() && isInit) {
                    disableTrackingHelper()
                    goToPackage(true)
                }
            }
        } else {
            if (validReceipt) {
                //show link account
                NLViewUtil.setText(mLandingTitle, NLLocalization.getString("nl.purchase.landing.linkaccount.title"))
                NLViewUtil.setText(mLandingDes, NLLocalization.getString("nl.purchase.landing.linkaccount.description"))
                NLViewUtil.setText(mLandingMsg, NLLocalization.getString("nl.purchase.landing.linkaccount.noaccountcontent"))
                NLViewUtil.setTag(mTopBtn, LANDING_REGISTER)
                NLViewUtil.setText(mTopBtn, NLLocalization.getString("nl.purchase.landing.register"))
                NLViewUtil.setVisibility(mBottomBtn, true)
                NLViewUtil.setText(mBottomBtn, NLLocalization.getString("nl.purchase.landing.login"))
            } else {
                //show sub
                NLViewUtil.setText(mLandingTitle, NLLocalization.getString("nl.purchase.landing.title"))
                NLViewUtil.setText(mLandingDes, NLLocalization.getString("nl.purchase.landing.description"))
                NLViewUtil.setText(mLandingMsg, "")
                NLViewUtil.setTag(mTopBtn, LANDING_PURCHASE)
                NLViewUtil.setText(mTopBtn, NLLocalization.getString("nl.purchase.landing.purchase"))
                // In both logged-out states the bottom button is shown as login, and onClick sends
                // it to goToLogin.
                NLViewUtil.setVisibility(mBottomBtn, true)
                NLViewUtil.setText(mBottomBtn, NLLocalization.getString("nl.purchase.landing.login"))
                if (isAutoToPackage() && isInit) {
                    disableTrackingHelper()
                    goToPackage(true)
                }
            }
        }
    }

    override fun onDestroyView() {
        // These are the unregister calls matching the three registrations in onViewCreated, so no
        // callback reaches a destroyed view.
        APIManager.getDefault().unregisterNLAuthWithBindIapListener(mNLAuthWithBindIapListener)
        IapManager.getDefault().unregisterPurchaseListener(this)
        IapManager.getDefault().unregisterIapBindListener(mBindIapListener)
        super.onDestroyView()
    }

    /**
     * Returns false when the user is not authenticated. A VIP flag on the auth response returns
     * true. Otherwise the result depends on whether the subscriptions list is non-empty: a
     * response with subs = [] gives false, and one with a single entry gives true.
     */
    private fun hasSubscription(): Boolean {
        if (!APIManager.getDefault().isAuthenticated) {
            return false
        }

        if (APIManager.getDefault().nlsAuthenticationResponse != null) {
            if (APIManager.getDefault().nlsAuthenticationResponse.isVIP) {
                return true
            }
        }

        val nlsSubscriptionsResponse = APIManager.getDefault().nlsSubscriptionsResponse
        return nlsSubscriptionsResponse != null && nlsSubscriptionsResponse.subs != null && !nlsSubscriptionsResponse.subs.isEmpty()
    }

    /**
     * A null link result signals a plain auth change and only redraws the screen; any other result
     * is handled exactly like a direct bind result.
     */
    private val mNLAuthWithBindIapListener = APIManager.NLAuthWithBindIapListener { _, linkResult ->
        if (linkResult === null) {
            refreshUI(false)
        } else {
            mBindIapListener.onBindFinished(linkResult)
        }
    }

    open fun isAutoToPackage(): Boolean {
        return true
    }

    open fun goToPackage(isAutoOpen: Boolean) {
        mLandingFragmentCallBack?.openPurchasePage(isAutoOpen)
    }

    open fun goToLogin() {
        trackCustomEvent("onboarding:signin")
        mLandingFragmentCallBack?.openLoginPage()
    }

    open fun goToRegister() {
        mLandingFragmentCallBack?.openRegisterPage()
    }

    /**
     * showLoading hides the top button so it cannot be tapped again until hideLoading runs in
     * onBindFinished.
     */
    open fun bindReceipt() {
        showLoading()
        if (mJustAuthenticate) {
            mJustAuthenticate = false
            // After an auth failure, this branch calls deviceLink with a locally built "success"
            // result instead of calling bindReceipt.
            val result = LinkResult()
            result.code = "success"
            IapManager.getDefault().deviceLink(result)
        } else {
            IapManager.getDefault().bindReceipt(true)
        }
    }

    /**
     * Paired with hideLoading: the progress bar and linking view replace the top button while a
     * link is running.
     */
    fun showLoading(){
        NLViewUtil.setVisibility(mProgressBar, true)
        NLViewUtil.setVisibility(mLinkingBtn, true)
        mLinkingBtn?.startUpdate()
        NLViewUtil.setVisibility(mTopBtn, false)
    }

    fun hideLoading(){
        NLViewUtil.setVisibility(mProgressBar, false)
        mLinkingBtn?.stopUpdate()
        NLViewUtil.setVisibility(mLinkingBtn, false)
        NLViewUtil.setVisibility(mTopBtn, true)
    }

    private val mBindIapListener = object : IapManager.OnBindIapListener{
        override fun onBindFailed(receipt: IapReceipt, errorCode: String) {
            bindReceiptFailed(receipt, errorCode)
        }

        override fun onBindFinished(linkResult: LinkResult) {

            // A result that arrives off the main thread returns here before touching any view, so
            // the loading views stay as they are.
            if(!isMainThread()) return
            hideLoading()

            when(linkResult.code){
                "success"->{
                    refreshUI(false)
                }
                "no available receipt"->{
                    // The screen is redrawn without a new bind, and then the message line is
                    // overwritten with the no-receipt text.
                    refreshUI(false,false)
                    NLViewUtil.setText(mLandingMsg, NLLocalization.getString("nl.purchase.landing.noavailablereceipt"))
                }

                "device link failed", "access token failed"->{
                    // The link layout is redrawn by hand here instead of through refreshUI, and
                    // the flag routes the next link tap to deviceLink.
                    mJustAuthenticate = true
                    NLViewUtil.setText(mLandingTitle, NLLocalization.getString("nl.purchase.landing.linkaccount.title"))
                    NLViewUtil.setText(mLandingDes, NLLocalization.getString("nl.purchase.landing.linkaccount.loginedcontent"))
                    NLViewUtil.setText(mLandingMsg, "")
                    NLViewUtil.setTag(mTopBtn, LANDING_LINK_ACCOUNT)
                    NLViewUtil.setText(mTopBtn, NLLocalization.getString("nl.purchase.landing.linkaccount"))
                    NLViewUtil.setVisibility(mBottomBtn, false)
                    // errorcode defaults to a single space, so the template is still filled when
                    // no error text exists; the first non-empty external error replaces it. For
                    // example, the list ["", "E12"] yields "E12".
                    val textMap = hashMapOf<String,String>(
                            "firstname" to APIManager.getDefault().nlsAuthenticationResponse.firstName
                            ,"errorcode" to " "
                    )
                    for(fe in linkResult.getExternalErrorList()){
                        if(!TextUtils.isEmpty(fe)){
                            textMap.put("errorcode",fe)
                            break
                        }
                    }
                    NLViewUtil.setText(mLandingMsg,NLLocalization.getString("nl.purchase.landing.linkaccount.linkfailedcontent",textMap))
                }
                else->{
                    // This case covers any code not listed above. Unlike the previous case,
                    // firstName falls back to an empty string when the auth response or its name
                    // is null.
                    refreshUI(false,false)
                    var firstName = ""
                    val authenticationResponse = APIManager.getDefault().nlsAuthenticationResponse
                    if(authenticationResponse!=null){
                        firstName = authenticationResponse.firstName ?: ""
                    }
                    val textMap = hashMapOf<String,String>(
                            "firstname" to firstName
                    )


                    textMap.put("errorcode", " ")
                    val errorEntries = linkResult.getErrorList()
                    // Only the first entry with a non-empty value is used; later errors are
                    // ignored.
                    for(fe in errorEntries){
                        val error = fe.value
                        if(!TextUtils.isEmpty(error)){
                            textMap.put("errorcode",error)
                            break
                        }
                    }
                    NLViewUtil.setText(mLandingMsg, NLLocalization.getString("nl.purchase.landing.linkaccount.linkfailedcontent",textMap))
                }
            }
        }
    }

    /**
     * This is a hook for subclasses and is empty by default. It is called from onBindFailed, which
     * neither hides the loading views nor redraws the screen.
     */
    open fun bindReceiptFailed(receipt: IapReceipt, errorCode: String) {

    }

    /**
     * The bottom button always means login. The top button's meaning comes from the tag last set
     * by refreshUI or by the link-failure branch.
     */
    override fun onClick(v: View) {
        if (v == mBottomBtn) {
            goToLogin()
        } else if (v == mTopBtn) {

            val topEntry = v.tag as String
            if (TextUtils.equals(topEntry, LANDING_PURCHASE)) {
                trackCustomEvent("onboarding:subscribe")
                goToPackage(false)
            } else if (TextUtils.equals(topEntry, LANDING_REGISTER)) {
                goToRegister()
            } else if (TextUtils.equals(topEntry, LANDING_LINK_ACCOUNT)) {
                bindReceipt()
            }
        }
    }

    private fun isMainThread() :Boolean{
        return Looper.getMainLooper() == Looper.myLooper()
    }

    /**
     * The redraw after a purchase finishes the activity if the new state counts as subscribed;
     * otherwise it shows whichever state now applies.
     */
    override fun onPurchaseSuccess(result: Result?, purchasableItem: PurchasableItem) {
        refreshUI(false)
    }

    override fun onPurchaseStart(purchasableItem: PurchasableItem) {

    }

    override fun onPurchaseFailed() {

    }
}
