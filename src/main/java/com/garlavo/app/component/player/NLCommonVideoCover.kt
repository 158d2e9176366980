/*
 * Overlay on top of a video player that shows one state at a time: a play button, a sign-in or
 * purchase prompt, an error tip, or a countdown to an upcoming stream with a reminder toggle. Each
 * show method first calls hideAllChildView, then makes the cover visible and reveals only its own
 * views, and showPermissionView picks one of these states from an access code. Taps and visibility
 * changes go to the controller stored by setController, and until one is set they are dropped.
 */
package com.garlavo.app.component.player

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.garlavo.app.component.R
import com.garlavo.app.component.common.utils.setVisibility
import com.garlavo.app.component.common.widgets.ComposedTimer
import com.garlavo.app.component.settings.notification.PushNotificationManager
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.application.manager.IapManager
import com.garlavo.app.core.ui.widget.NLTextView
import com.garlavo.app.core.util.NLViewUtil
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.engine.application.manager.DateManager
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.bean.NLSProgram
import java.util.Date
import java.util.Locale

open class NLCommonVideoCover : FrameLayout,View.OnClickListener, NLCommonController.VideoSizeModeChangeListener {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var mNLCommonController: NLCommonController? = null

    /**
     * Accepts null; with no controller every tap in onClick and every visibility notification does
     * nothing.
     */
    fun setController(controller: NLCommonController?) {
        mNLCommonController = controller
    }


    /**
     * Each lookup runs on first access and lazy keeps the result, including null, so touching
     * these before the children are inflated would keep null for good; a layout without an id
     * leaves that view null, which is why every use is null-safe.
     */
    protected val mCoverPlayBtn : AppCompatImageView? by lazy { this.findViewById<AppCompatImageView>(R.id.comp_cover_open_btn) }
    protected val mCompCoverPermissionView : View? by lazy { this.findViewById<View>(R.id.comp_cover_permission_view) }
    protected val mCoverHintText : NLTextView? by lazy { this.findViewById<NLTextView>(R.id.comp_cover_hint_text) }
    protected val mCoverLoginBtn : NLTextView? by lazy { this.findViewById<NLTextView>(R.id.comp_cover_sign_btn) }
    protected val mCoverPurchaseBtn : NLTextView? by lazy { this.findViewById<NLTextView>(R.id.comp_cover_purchase_btn) }
    protected val mCoverPurchaseLoginHintText : NLTextView? by lazy { this.findViewById<NLTextView>(R.id.comp_cover_purchase_sign_hint) }
    protected val mCoverPurchaseLoginBtn : NLTextView? by lazy { this.findViewById<NLTextView>(R.id.comp_cover_purchase_sign_btn) }
    protected val mCompCoverErrorTipPanel : View? by lazy { this.findViewById<View>(R.id.comp_cover_error_tip_panel) }
    protected val mCompCoverErrorTipIcon : ImageView? by lazy { this.findViewById<ImageView>(R.id.comp_cover_error_tip_icon) }
    protected val mCompCoverErrorTipText : NLTextView? by lazy { this.findViewById<NLTextView>(R.id.comp_cover_error_tip_text) }
    protected val mCompCoverUpcomingLayout : View? by lazy { this.findViewById<View>(R.id.common_cover_view_upcoming_layout) }
    protected val mCompCoverUpcomingDateText : NLTextView? by lazy { this.findViewById<NLTextView>(R.id.comp_cover_upcoming_timer) }
    protected val mCompCoverUpcomingDateTimer : ComposedTimer? by lazy {
        this.findViewById<ComposedTimer>(R.id.comp_cover_upcoming_composed_timer)
    }
    protected val mCompCoverUpcomingAlertLayout : View? by lazy {
        this.findViewById<View>(R.id.comp_cover_upcoming_alert_view)
    }
    protected val mCompCoverUpcomingAlertIcon : AppCompatImageView? by lazy {
        this.findViewById<AppCompatImageView>(R.id.comp_cover_upcoming_alert_icon)
    }
    protected val mCompCoverUpcomingAlertText : NLTextView? by lazy {
        this.findViewById<NLTextView>(R.id.comp_cover_upcoming_alert_text)
    }


    /**
     * The first lookups happen here, after inflation, so the lazy views resolve to real children.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // In the layout editor the listeners and localized labels are skipped and the children
        // stay as the layout declares them.
        if (isInEditMode) return

        mCoverPlayBtn?.setOnClickListener(this)

        mCoverLoginBtn?.setOnClickListener(this)
        mCoverLoginBtn?.setLocalizationText("nl.useroverlay.signin")

        mCoverPurchaseBtn?.setOnClickListener(this)
        mCoverPurchaseBtn?.setLocalizationText("nl.useroverlay.purchase")

        mCoverPurchaseLoginBtn?.setOnClickListener(this)
        mCoverPurchaseLoginBtn?.setLocalizationText("nl.useroverlay.alreadysubscriber.signin")

        mCoverPurchaseLoginHintText?.setLocalizationText("nl.useroverlay.sign.hint")

        mCompCoverErrorTipPanel?.setOnClickListener(this)
        mCompCoverErrorTipIcon?.setOnClickListener(this)

        mCompCoverUpcomingAlertLayout?.setOnClickListener(this)
        // When the countdown ends, only the upcoming block is hidden; the cover itself and any
        // other visible children stay as they are.
        mCompCoverUpcomingDateTimer?.setOnComposedTimerListener(object : ComposedTimer.OnComposedTimerListener {
            override fun onTimeUp() {
                mCompCoverUpcomingLayout?.setVisibility(false)
                mCompCoverUpcomingDateTimer?.setVisibility(false)
                mCompCoverUpcomingDateText?.setVisibility(false)
            }
        })
        // The cover starts with every state view hidden until a show method picks one.
        hideAllChildView()
    }

    /**
     * Leaves the hint text and the reminder views untouched, so they keep whatever text, image and
     * selection was last set.
     */
    open fun hideAllChildView() {
        mCoverPlayBtn?.setVisibility(false)
        mCompCoverPermissionView?.setVisibility(false)
        mCoverLoginBtn?.setVisibility(false)
        mCoverPurchaseBtn?.setVisibility(false)
        mCoverPurchaseLoginBtn?.setVisibility(false)
        mCoverPurchaseLoginHintText?.setVisibility(false)
        mCompCoverErrorTipPanel?.setVisibility(false)
        mCompCoverUpcomingLayout?.setVisibility(false)
        mCompCoverUpcomingDateText?.setVisibility(false)
        mCompCoverUpcomingDateTimer?.setVisibility(false)
    }


    /**
     * With in-app purchase enabled the user gets purchase, "already a subscriber" sign-in and its
     * hint; otherwise only the plain sign-in button. ppvOnly picks the .ppv variant of the message
     * key.
     */
    open fun showUnAuthenticated(ppvOnly: Boolean) {
        this.hideAllChildView()
        this.setVisibility(View.VISIBLE)
        mCompCoverPermissionView?.setVisibility(true)
        if (IapManager.getDefault().isEnable) {
            if (ppvOnly) {
                mCoverHintText?.setLocalizationText("nl.useroverlay.message.signinorbuytowatch.ppv")
            } else {
                mCoverHintText?.setLocalizationText("nl.useroverlay.message.signinorbuytowatch")
            }
            mCoverPurchaseBtn?.setVisibility(true)
            mCoverPurchaseLoginBtn?.setVisibility(true)
            mCoverPurchaseLoginHintText?.setVisibility(true)
        } else {
            if (ppvOnly) {
                mCoverHintText?.setLocalizationText("nl.useroverlay.message.signintowatch.ppv")
            } else {
                mCoverHintText?.setLocalizationText("nl.useroverlay.message.signintowatch")
            }
            mCoverLoginBtn?.setVisibility(true)
        }
    }

    /**
     * With in-app purchase disabled no action button is shown, only a no-access message.
     */
    open fun showPurchase(ppvOnly: Boolean) {
        this.hideAllChildView()
        setVisibility(View.VISIBLE)
        mCompCoverPermissionView?.setVisibility(true)
        if (IapManager.getDefault().isEnable) {
            if (ppvOnly) {
                mCoverHintText?.setLocalizationText("nl.useroverlay.message.buytowatch.ppv")
            } else {
                mCoverHintText?.setLocalizationText("nl.useroverlay.message.buytowatch")
            }
            mCoverPurchaseBtn?.setVisibility(true)
        } else {
            if (ppvOnly) {
                mCoverHintText?.setLocalizationText("nl.useroverlay.message.contentnoaccess.ppv")
            } else {
                mCoverHintText?.setLocalizationText("nl.useroverlay.message.contentnoaccess")
            }
        }
    }

    open fun showPlayBtn() {
        this.hideAllChildView()
        this.setVisibility(View.VISIBLE)
        mCoverPlayBtn?.setVisibility(true)
    }

    /**
     * Set by minimizeFloating and cleared by floatToAnchor.
     */
    var isMinimized = false

    open fun showErrorMessage(messageText: CharSequence?, messageTips: CharSequence?, hideRetryBtn: Boolean = false, hasLink: Boolean = false) {
        this.hideAllChildView()
        this.setVisibility(View.VISIBLE)
        // The next line overrides this, so the panel ends up visible only when messageTips is
        // non-empty; for example, an empty or null tip leaves the cover visible with nothing in
        // it.
        mCompCoverErrorTipPanel?.setVisibility(true)
        mCompCoverErrorTipPanel?.setVisibility(!TextUtils.isEmpty(messageTips))
        mCompCoverErrorTipText?.setText(messageTips?.toString())
        // The same icon view gets a link drawable or a plain tip drawable, and a tap on either
        // goes to linkToBlackoutStation.
        if (hasLink) {
            mCompCoverErrorTipIcon?.setImageResource(R.drawable.comp_video_cover_tip_link)
        } else {
            mCompCoverErrorTipIcon?.setImageResource(R.drawable.comp_video_cover_tip_icon)
        }
    }

    open fun showUpcomingTimer(countDownTime: Date?) {
        // Compares against APIManager's current date rather than the device clock, and strictly: a
        // date equal to that time counts as not upcoming.
        val isUpcoming = countDownTime != null && countDownTime.time > APIManager.getDefault().currentDate.time
        // A past, non-null date still clears the other children, shows the cover and fills the
        // text and timer, but the upcoming block is then hidden by isUpcoming being false.
        if (countDownTime != null) {
            this.hideAllChildView()
            this.setVisibility(View.VISIBLE)
            val text = DateManager.NLDates.format(countDownTime, context.getString(R.string.stream_upcoming_time), Locale.US)
            val textSuffix = ConfigurationManager.getDefault().getParam("nl.app.settings", "timezone_suffix")

            // A non-empty suffix is appended after a space, e.g. the formatted time followed by "
            // " and the suffix; with an empty suffix the formatted text is used alone.
            mCompCoverUpcomingDateText?.text = if (!TextUtils.isEmpty(textSuffix)) "$text $textSuffix" else text
            mCompCoverUpcomingDateTimer?.setCountDownDate(countDownTime)
        } else {
            NLViewUtil.setText(mCompCoverUpcomingDateText, "")
            mCompCoverUpcomingDateTimer?.let{
                it.release()
            }
        }

        mCompCoverUpcomingLayout?.setVisibility(isUpcoming)
        mCompCoverUpcomingDateTimer?.setVisibility(isUpcoming)
        mCompCoverUpcomingDateText?.setVisibility(isUpcoming)
    }

    /**
     * Only NLSProgram and NLSGame are handled, both checked with hasGameNotification on their id;
     * any other type, or disabled push notifications, leaves the reminder views unchanged.
     */
    open fun updateVideo(video: Any) {
        if (PushNotificationManager.enable()) {
            if (video is NLSProgram) {
                refreshUpcomingAlert(PushNotificationManager.hasGameNotification(video.id))
            } else if (video is NLSGame) {
                refreshUpcomingAlert(PushNotificationManager.hasGameNotification(video.id))
            }
        }
    }

    /**
     * The layout is marked selected when no reminder exists, e.g. hasAlert false gives selected
     * true, the "set reminder" text and the outline icon.
     */
    open fun refreshUpcomingAlert(hasAlert: Boolean) {
        mCompCoverUpcomingAlertLayout?.setSelected(!hasAlert)
        if (hasAlert) {
            mCompCoverUpcomingAlertText?.setLocalizationText("nl.alert.removereminder")
            mCompCoverUpcomingAlertIcon?.setImageResource(R.drawable.comp_cover_alert_full)
        } else {
            mCompCoverUpcomingAlertText?.setLocalizationText("nl.alert.setreminder")
            mCompCoverUpcomingAlertIcon?.setImageResource(R.drawable.comp_cover_alert)
        }
    }

    // 0: playable, -3: needs purchase, -2: needs sign-in; anything else hides the cover
    open fun showPermissionView(videoAccessState: Int, ppvOnly: Boolean) {
        // For example, -1 falls to else and hides the cover, as does any code other than 0, -3 and
        // -2.
        when (videoAccessState) {
            0 -> {
                showPlayBtn()
            }
            -3 -> {
                showPurchase(ppvOnly)
            }
            -2 -> {
                showUnAuthenticated(ppvOnly)
            }
            else -> {
                hide()
            }
        }
    }

    /**
     * Only a visible cover is switched to GONE, so an INVISIBLE cover stays INVISIBLE and no
     * visibility notification is sent in that case.
     */
    open fun hide() {
        this.hideAllChildView()
        if (getVisibility() == View.VISIBLE) {
            this.setVisibility(View.GONE)
        }
    }

    /**
     * A null view matches no branch, and ids not listed here are ignored.
     */
    override fun onClick(v: View?) {
        when {
            (v?.id == R.id.comp_cover_purchase_sign_btn) or (v?.id == R.id.comp_cover_sign_btn) -> {
                mNLCommonController?.login()
            }
            v?.id == R.id.comp_cover_purchase_btn -> {
                mNLCommonController?.purchase()
            }
            v?.id == R.id.comp_cover_open_btn -> {
                // Children are hidden before retry, so the cover stays visible but empty until the
                // controller shows another state.
                this.hideAllChildView()
                mNLCommonController?.retry()
            }
            v?.id == R.id.comp_cover_upcoming_alert_view -> {
                mNLCommonController?.addAlert()
            }
            (v?.id == R.id.comp_cover_error_tip_panel) or (v?.id == R.id.comp_cover_error_tip_icon) -> {
                mNLCommonController?.linkToBlackoutStation()
            }
        }
    }

    /**
     * Receives the same int passed to setVisibility, one of View.VISIBLE, INVISIBLE or GONE.
     */
    interface CoverVisibilityChangeListener {
        fun onCoverVisibilityChanged(visibility: Int)
    }

    /**
     * These callbacks from the controller's size-mode listener only toggle isMinimized.
     */
    override fun minimizeFloating() {
        isMinimized = true
    }
    override fun floatToAnchor() {
        isMinimized = false
    }

    /**
     * Every call notifies the listener, even when the value is unchanged; each show method calls
     * it with VISIBLE, so repeated shows send repeated notifications.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // The listener is read from the controller, so notifications arrive only after
        // setController has been called with a controller whose listener is set.
        mNLCommonController?.mCoverVisibilityChangeListener?.onCoverVisibilityChanged(visibility)
    }
}
