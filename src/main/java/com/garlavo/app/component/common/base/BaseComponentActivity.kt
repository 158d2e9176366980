/*
 * Base activity that sets up the action bar, fragment navigation, Chromecast and search menu
 * items, and router deep links for component screens. During creation it first puts a DynamicMenu
 * extra on the intent, looked up from the data URI's host, and then applies the theme hook and
 * optional orientation adjustment. It then registers for navigation-icon clicks and routes the
 * intent's URI to a fragment. Fragments are shown through FragmentNavigationComposite in
 * R.id.fragment_page, whose change callback keeps the action bar title in step. The back key asks
 * the composite first and otherwise finishes, and NLRouter is told before every finish.
 */
package com.garlavo.app.component.common.base

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.garlavo.android.chromecast.NLCast
import com.garlavo.android.nlrouter.api.NLRouter
import com.garlavo.app.component.R
import com.garlavo.app.component.common.EndeavorThemeFactory
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.player.chromecast.ChromeCastManager
import com.garlavo.app.component.settings.menu.DynamicMenuManager
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.engine.application.data.DynamicMenu
import io.github.inflationx.viewpump.ViewPumpContextWrapper

/**
 * base activity for the component activities, handling the action bar, fragment navigation,
 * chromecast and search menu items and router deep links.
 *
 */
open class BaseComponentActivity : BaseTrackingActivity(), AppCompatActionbar.NavigationIconListener, FragmentNavigationComposite.FragmentNavigationCompositeCallback, NLRouter.INLFragmentRoutingCallback {

    /**
     * Lazy, so the action bar helper is built on first access, which happens in onActivityCreated
     * at the latest.
     */
    private val mAppCompatActionbar: AppCompatActionbar by lazy {
        AppCompatActionbarImp(this)
    }

    /**
     * Lazy; this activity is passed both as host and as callback, so every fragment change
     * reported by the composite comes back to onFragmentsChanged.
     */
    private val mNavigationComposite: FragmentNavigationComposite by lazy {
        FragmentNavigationComposite(this, supportFragmentManager, R.id.fragment_page, this)
    }

    /**
     * Read only inside onActivityCreated, so a subclass must set it before that call for it to
     * take effect.
     */
    var adjustOrientation = true

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Runs before the superclass step, so the menu extra is already on the intent for
        // everything that follows in creation.
        injectRouterDynamicMenuObject()
        super.onActivityCreated(savedInstanceState)
        onPreWindowTheme()
        if (adjustOrientation) {
            DeviceManager.getDefault().adjustOrientation(this)
        }
        mAppCompatActionbar.setNavigationIconListener(this)
        // Deep-link routing comes last, after theme, orientation and the navigation listener are
        // in place.
        dispatchFragmentRouting()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // With Cast enabled, the cast manager sees key events first; if it consumes one, true is
        // returned and normal dispatch is skipped.
        return if (ChromeCastManager.chromeCastEnable()) {
            if (NLCast.getManager().onDispatchVolumeKeyEvent(event)) true else super.dispatchKeyEvent(event)
        } else super.dispatchKeyEvent(event)
    }

    override fun onResume() {
        super.onResume()
        if (ChromeCastManager.chromeCastEnable()) {
            NLCast.getManager().setReadyForShowcaseView(true)
        }
    }

    val appcompatActionbar: AppCompatActionbar get() {
        return mAppCompatActionbar
    }

    protected val fragmentNavigationComposite: FragmentNavigationComposite
        get() = mNavigationComposite

    open fun onPreWindowTheme() {
        EndeavorThemeFactory.onPreWindowTheme(this)
    }

    protected fun updateTitle(title: String?) {
        mAppCompatActionbar.setTitle(title)
    }

    override fun onNavigationIconClick(type: Int) {
        onBackPressed()
    }

    protected val currentFragment: Fragment?
        get() = mNavigationComposite.currentFragment

    /**
     *
     * init the bottom fragment of mainpage, the ComponentActivity will only replace the content of mainpage
     * when the bottom fragment changed.
     *
     *
     *
     * @param dynamicMenu the estimate target menu of dynamic
     */
    protected fun initBottomFragment(dynamicMenu: DynamicMenu): Fragment? {
        return mNavigationComposite.instanceFragment(dynamicMenu)
    }

    /**
     *
     * show the fragment on primary status, to take place the main context of the current activity.
     *
     * @param fragment the fragment to show
     * @param title the title of the fragment
     * @return true to success false otherwise.
     */
    protected fun showPrimaryFragment(fragment: Fragment?, title: String? = ""): Boolean {
        return showFragment(fragment, title, true)
    }

    /**
     *
     * the description was as same as [showPrimaryFragment]
     *
     * @param fragment the fragment to show
     * @param title the title of the fragment
     * @return the flag of success
     */
    protected fun showSecondaryFragment(fragment: Fragment, title: String? = ""): Boolean {
        return showFragment(fragment, title, false)
    }

    /**
     * The result only reports whether a fragment was given, not whether it was shown: a null
     * fragment returns false and schedules nothing, while a non-null one returns true even though
     * the show is deferred through runOnResumedStatus.
     */
    private fun showFragment(fragment: Fragment?, title: String? = "", isPrimary: Boolean): Boolean {
        if (fragment != null) {
            runOnResumedStatus(34) { mNavigationComposite.showFragment(fragment, title, isPrimary) }
        }
        return fragment != null
    }

    /**
     * @param fragment           the newly selected fragment
     * @param primaryFragment    whether the callback was invoked by the primary fragment of current activity.
     */
    override fun onFragmentsChanged(fragment: Fragment, title: String?, primaryFragment: Boolean) {
        // Primary and secondary changes both update the title; the primaryFragment flag is ignored
        // here.
        mAppCompatActionbar.setTitle(title)
    }

    override fun onActivityDestroyed() {
        // Listener and composite are released before the superclass teardown.
        APIManager.getDefault().unregisterNLAPIListener(this)
        mNavigationComposite.destroy()
        super.onActivityDestroyed()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The cast button needs both the runtime switch and the theme attribute; the search item
        // depends only on its own attribute.
        if (ChromeCastManager.chromeCastEnable()) {
            if (supportChromeCastMenuIcon()) {
                menuInflater.inflate(R.menu.component_menu, menu)
                NLCast.getManager().setupMediaRouterButton(this, menu, chromeCastWhiteIcon())
                val mediaQueue = menu.findItem(R.id.action_show_queue)
                // The queue item stays visible but disabled when playlists are off.
                if (!ChromeCastManager.getDefault().isEnablePlaylist && mediaQueue != null) {
                    mediaQueue.isEnabled = false
                }
            }
        }
        if (supportSearchIcon()) {
            menuInflater.inflate(R.menu.menu_search, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Only the theme attribute is checked here, not chromeCastEnable.
        if (supportChromeCastMenuIcon()) {
            NLCast.getManager().onPrepareOptionsMenu(menu)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.search) {
            // No return after launching search, so the item still goes on to the cast manager and
            // the superclass below.
            ActivityNavigationManager.linkToSearchActivity(this, "MainActivity")
        }
        return NLCast.getManager().onOptionsItemSelected(item) || super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // The composite gets the first chance to consume back; the activity finishes only when it
        // declines.
        if (mNavigationComposite.onBackPressed()) {
            return
        }
        finish()
    }

    override fun finish() {
        // The router is notified before the activity actually finishes, on every finish path,
        // including finish from onBackPressed.
        NLRouter.preFinish(this)
        super.finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent is required because dispatchFragmentRouting reads the activity's intent;
        // without it the old URI would be routed again.
        setIntent(intent)
        dispatchFragmentRouting()
    }

    open fun dispatchFragmentRouting() {
        val intent = intent
        // Intents without a data URI route nothing.
        val uri = intent.data ?: return
        NLRouter.linkToFragment(supportFragmentManager, uri, this, true)
    }

    protected open fun chromeCastWhiteIcon(): Int {
        return getColorTint(R.attr.chromeCastIconTint)
    }

    protected open fun supportChromeCastMenuIcon(): Boolean {
        return getAttrValue(R.attr.supportChromeCast)
    }

    protected open fun supportSearchIcon(): Boolean {
        return getAttrValue(R.attr.supportSearchIcon)
    }

    /**
     * A single-attribute array means the value sits at index 0; a missing or non-boolean attribute
     * yields false, and the array is recycled after reading.
     */
    private fun getAttrValue(resId: Int): Boolean {
        val typedArray = theme.obtainStyledAttributes(intArrayOf(resId))
        val value = typedArray.getBoolean(0, false)
        typedArray.recycle()
        return value
    }

    private fun getColorTint(attr: Int): Int {
        val typedValue = TypedValue()
        theme.resolveAttribute(attr, typedValue, true)
        // Only colors stored as plain RGB8 are used; an unresolved attribute or another color
        // form, such as an ARGB value, falls back to white.
        return if (typedValue.type == TypedValue.TYPE_INT_COLOR_RGB8) {
            typedValue.data
        } else Color.WHITE
    }

    /**
     *
     * intercept the intent for applying [DynamicMenu] to intent if needed
     *
     */
    open fun injectRouterDynamicMenuObject() {
        try {
            // An existing menu extra is never overwritten.
            if (intent.hasExtra("com.garlavo.android.intent.Menu")) {
                return
            }
            val uri = intent.data ?: return
            // The host part of the data URI, not its scheme, is the key for the menu lookup; a URI
            // without a host stops here.
            val scheme = uri.host ?: return
            val dynamicMenu = DynamicMenuManager.findMenuByRouter(scheme) ?: return
            intent.putExtra("com.garlavo.android.intent.Menu", dynamicMenu)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * called back when the fragment was routed by NLRouter.
     *
     * @see NLRouter.INLFragmentRoutingCallback.onFragmentRouting
     */
    override fun onFragmentRouting(targetClazzFound: Class<out Fragment?>?, extras: Bundle?, alreadyExistingTarget: Fragment?): Boolean {
        // The base class claims no routed fragment and returns false for every route; subclasses
        // override this to handle routes themselves.
        return false
    }

    interface OnPreWindowThemeListener {
        fun onPreWindowTheme(activity: BaseComponentActivity?)
    }
}
