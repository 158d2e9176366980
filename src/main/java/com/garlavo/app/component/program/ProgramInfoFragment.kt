/*
 * Shows one program's details (code, title, release or begin date, expandable description) with
 * favorite, watch-list and download buttons. The program comes in as a serializable fragment
 * argument in onViewCreated. That method registers the fragment with PersonalManager, binds the
 * views in initComponent, then passes the program to changeProgram, which fills the text and
 * redraws every button. Favorite and watch-list clicks go to PersonalManager, which reports back
 * through onPersonalChangeSuccess or onPersonalChangeFailed; these show a toast and rebuild the
 * buttons. Download clicks go through VideoDownloadManager, whose callbacks open the download
 * manager page or ask for storage permission. The registration made in onViewCreated is removed in
 * onDestroyView.
 */
package com.garlavo.app.component.program

import android.Manifest
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import com.android.volley.AuthFailureError
import com.android.volley.NoConnectionError
import com.android.volley.VolleyError
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseTrackingFragment
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.utils.showToast
import com.garlavo.app.component.common.widgets.ExpandableTextView
import com.garlavo.app.component.common.widgets.NLLocalTimeTextView
import com.garlavo.app.component.download.DownloadOptionDialogFragment
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.application.manager.PersonalManager
import com.garlavo.app.core.application.manager.VideoDownloadManager
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.bean.PersonalChangeInfo
import com.garlavo.app.core.callback.VideoDownloadCallBack
import com.garlavo.app.core.util.NLDialogUtil
import com.garlavo.app.core.util.NLServiceDateUtil
import com.garlavo.app.core.util.NLViewUtil
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSProgram

/**
 * [androidx.fragment.app.Fragment] show the program detail info
 */
open class ProgramInfoFragment : BaseTrackingFragment(), PersonalManager.PersonalChangedCallback,
    VideoDownloadCallBack {

    /**
     * Program currently shown. Every refresh method reads its NLSProgram through getNLSProgram, so
     * the field must be set before changeProgram's helpers run.
     */
    var mNLCProgram: NLCProgram? = null

    /**
     * The video code TextView
     */
    var mProgramCode: AppCompatTextView? = null

    /**
     * The video title TextView
     */
    var mProgramTitle: AppCompatTextView? = null

    /**
     * The video release date
     */
    var mProgramDate: NLLocalTimeTextView? = null

    /**
     * The video description TextView
     */
    var mProgramDes: ExpandableTextView? = null

    /**
     * The video favorite ImageView
     */
    var mFavoriteBtn: ImageView? = null

    /**
     * Watch-list toggle button. Its background and click action are rebuilt by refreshWatchListUI
     * from the user's playlist flag.
     */
    var mWatchListBtn: ImageView? = null

    /***
     * Support download
     */
    var mDownloadBtn: ImageView? = null

    /**
     * True while the download option dialog is open. The dialog's dismiss callback clears it, so
     * repeated taps on the download button cannot stack a second dialog.
     */
    var mDownloadOptionShown = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_program_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the key is absent, mNLCProgram keeps whatever value it already had. If the key is
        // present, the stored value must be a non-null NLCProgram, or the cast throws.
        arguments?.let {
            if (it.containsKey("com.garlavo.android.intent.PROGRAM")) {
                mNLCProgram = it.getSerializable("com.garlavo.android.intent.PROGRAM") as NLCProgram
            }
        }

        // Paired with the unregister call in onDestroyView, so change callbacks follow the
        // lifetime of the view.
        PersonalManager.getDefault().registerPersonalChangeCallback(this)

        // Views must be bound before changeProgram runs. Otherwise the null-safe calls on the
        // unbound fields do nothing and the screen stays empty.
        initComponent(view)
        changeProgram(mNLCProgram)
    }

    /**
     * Open so subclasses can bind other layouts. Any id missing from the layout leaves its field
     * null.
     */
    open fun initComponent(view: View) {
        mProgramCode = view.findViewById(R.id.program_code)
        mProgramTitle = view.findViewById(R.id.program_title)
        mProgramDate = view.findViewById(R.id.program_date)
        mProgramDes = view.findViewById(R.id.program_description)
        mFavoriteBtn = view.findViewById(R.id.program_favorite)
        mWatchListBtn = view.findViewById(R.id.program_watchlist)
        mDownloadBtn = view.findViewById(R.id.program_download)
    }

    /**
     * Can be called again to switch programs. Each view is rewritten rather than only filled. For
     * example, a null or empty programCode hides the code view and clears its text, so the
     * previous program's code does not remain.
     */
    open fun changeProgram(nlcProgram: NLCProgram?) {
        mNLCProgram = nlcProgram
        if (TextUtils.isEmpty(mNLCProgram?.programCode)) {
            NLViewUtil.setVisibility(mProgramCode, false)
            NLViewUtil.setText(mProgramCode, "")
        } else {
            NLViewUtil.setVisibility(mProgramCode, true)
            NLViewUtil.setText(mProgramCode, mNLCProgram?.programCode)
        }
        NLViewUtil.setText(mProgramTitle, mNLCProgram?.name)
        updateProgramData()
        NLViewUtil.setText(mProgramDes, mNLCProgram?.description)
        // The expand hint text comes from the localization configuration, not from Android string
        // resources.
        mProgramDes?.setExpandHint(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.liveevent.more"))
        mProgramDes?.setShrinkHint("")
        refreshPersonalUI()
        refreshDownloadUI()
    }

    /**
     * Prefers the GMT release date. When that is null, it falls back to the begin time and
     * switches the label to match. The chosen label is passed as both label arguments of setDate.
     */
    open fun updateProgramData() {
        val program = mNLCProgram?.getNLSProgram()
        if (program != null) {
            NLViewUtil.setVisibility(mProgramDate, true)
            var date = NLServiceDateUtil.getProgramReleaseDateGMT(program)
            var dateString = getString(R.string.program_detail_page_release_time)
            if (date == null) {
                // show the release if available, show the begin time if the release date is null.
                date = NLServiceDateUtil.getProgramBeginDateTime(program)
                dateString = getString(R.string.program_detail_page_begin_time)
            }
            mProgramDate?.setDate(date, dateString, dateString)
        } else {
            // Without an NLSProgram there is no date source, so the view is cleared and hidden.
            NLViewUtil.setText(mProgramDate, "")
            NLViewUtil.setVisibility(mProgramDate, false)
        }
    }

    /**
     * Method to refresh program's personal state
     */
    open fun refreshPersonalUI() {
        refreshFavoriteUI()
        refreshWatchListUI()
    }

    /**
     * Refresh the program favorite UI
     */
    open fun refreshFavoriteUI() {
        // Both early returns leave the button with whatever background and listener it already
        // had.
        if (!PersonalManager.getDefault().enable()) {
            return
        }

        if (!resources.getBoolean(R.bool.programDetailInfoFavoriteSupport)) {
            return
        }

        val personal = mNLCProgram?.getNLSProgram()
        // The listener below captures this info. The toggle direction therefore reflects state at
        // the last refresh, which is why both change callbacks call refreshPersonalUI to rebuild
        // it.
        val info = PersonalManager.getDefault().getUserPersonal(personal?.id)
        if (info != null && info.isFavorite) {
            mFavoriteBtn?.setBackgroundResource(R.drawable.favorite_on_selector)
        } else {
            mFavoriteBtn?.setBackgroundResource(R.drawable.favorite_off_selector)
        }
        NLViewUtil.setClickListener(mFavoriteBtn) {
            // Signed-in users toggle the favorite. Signed-out users with an attached activity are
            // sent to login, tagged "programInfoFragment". When the fragment is detached, the
            // click does nothing.
            when {
                APIManager.getDefault().isAuthenticated -> {
                    if (info != null && info.isFavorite) {
                        PersonalManager.getDefault().deleteProgramFavorite(personal?.id)
                    } else {
                        PersonalManager.getDefault().addProgramFavorite(personal?.id)
                    }
                }

                activity != null -> ActivityNavigationManager.linkToLoginActivity(
                    activity!!,
                    "programInfoFragment"
                )

                else -> {
                    // do nothing
                }
            }
        }
    }

    /**
     * Refresh the program watchList UI
     */
    open fun refreshWatchListUI() {
        // Uses the same gates as the favorite button, but checks the watch-list resource flag
        // instead.
        if (!PersonalManager.getDefault().enable()) {
            return
        }

        if (!resources.getBoolean(R.bool.programDetailInfoWatchListSupport)) {
            return
        }

        val personal = mNLCProgram?.getNLSProgram()
        val info = PersonalManager.getDefault().getUserPersonal(personal?.id)
        // The watch-list state is read from the isPlayList flag, and clicks add to or delete from
        // the play list.
        if (info != null && info.isPlayList) {
            mWatchListBtn?.setBackgroundResource(R.drawable.watchlist_on_selector)
        } else {
            mWatchListBtn?.setBackgroundResource(R.drawable.watchlist_off_selector)
        }
        NLViewUtil.setClickListener(mWatchListBtn) {
            when {
                APIManager.getDefault().isAuthenticated -> {
                    if (info != null && info.isPlayList) {
                        PersonalManager.getDefault().deletePlayList(personal?.id)
                    } else {
                        PersonalManager.getDefault().addPlayList(personal?.id)
                    }
                }

                activity != null -> ActivityNavigationManager.linkToLoginActivity(
                    activity!!,
                    "programInfoFragment"
                )

                else -> {
                    // do nothing
                }
            }
        }
    }

    /**
     * Unlike the personal buttons, this is gated only by the resource flag and the program's
     * isDownload flag, not by PersonalManager.enable.
     */
    open fun refreshDownloadUI() {
        if (!resources.getBoolean(R.bool.programDetailInfoDownloadSupport)) {
            return
        }

        val program = mNLCProgram?.getNLSProgram()

        // only show download button when nlsProgram is available
        if (program?.isDownload == true) {
            mDownloadBtn?.setBackgroundResource(R.drawable.state_download)
            NLViewUtil.setVisibility(mDownloadBtn, true)
        } else {
            NLViewUtil.setVisibility(mDownloadBtn, false)
        }

        // The listener is attached whenever a program exists, even when isDownload is false and
        // the button has been hidden above.
        if (program != null) {
            NLViewUtil.setClickListener(mDownloadBtn) {
                downloadProgram(program)
            }
        }
    }

    open fun downloadProgram(nlsProgram: NLSProgram) {
        // Ignores taps while an option dialog from an earlier tap is still open.
        if (mDownloadOptionShown) {
            return
        }

        when {
            // The option dialog needs both a signed-in user and a program without the no-access
            // flag. If either check fails, the no-access alert below is shown, including for users
            // who are not signed in.
            APIManager.getDefault().isAuthenticated && !nlsProgram.isNoAccess -> {
                // This fragment is passed as the VideoDownloadCallBack. The dialog opens only when
                // checkDownload returns true.
                if (VideoDownloadManager.getDefault().checkDownload(context, this)) {
                    mDownloadOptionShown = true
                    DownloadOptionDialogFragment().showDownloadOption(
                        this,
                        nlsProgram
                    ) {
                        // Dismissing the dialog clears the guard so the next tap can open it
                        // again.
                        mDownloadOptionShown = false
                    }
                }
            }

            context != null -> {
                NLDialogUtil.showAlertDialog(context,
                    ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.download.dialog.noaccess"),
                    DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            }
        }
    }

    override fun onDestroyView() {
        // Unregisters before super so the manager drops this fragment while it is still in a
        // consistent state.
        PersonalManager.getDefault().unregisterPersonalChangeCallback(this)
        super.onDestroyView()
    }

    override fun onPersonalChangeSuccess(changeInfo: PersonalChangeInfo?) {
        // Judging by the message keys, type 0 is a play-list change and type 1 is a favorite
        // change. isAdd chooses between the add and delete wording. Any other type shows no toast
        // but still refreshes.
        when (changeInfo?.type) {
            0 -> {
                if (changeInfo.isAdd) {
                    val msg =
                        ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.addplaylistsuccess")
                    showToast(msg)
                } else {
                    val msg =
                        ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.deleteplaylistsuccess")
                    showToast(msg)
                }
            }

            1 -> {
                if (changeInfo.isAdd) {
                    val msg =
                        ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.addfavoritesuccess")
                    showToast(msg)
                } else {
                    val msg =
                        ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.deletefavoritesuccess")
                    showToast(msg)
                }
            }

            else -> {
                // do nothing now
            }
        }
        // Rebuilds both buttons so their backgrounds and captured click actions match the new
        // state.
        refreshPersonalUI()
    }

    override fun onPersonalChangeFailed(changeInfo: PersonalChangeInfo?, error: VolleyError?) {
        // Authorization and connection errors show a general message and return early. These two
        // paths skip refreshPersonalUI, unlike the type-specific failures below.
        if (error is AuthFailureError) {
            val msg = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.program.detail.message.authmsg")
            showToast(msg)
            return
        } else if (error is NoConnectionError) {
            val msg = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.networkerrormsg")
            showToast(msg)
            return
        } else {
            when (changeInfo?.type) {
                0 -> {
                    if (changeInfo.isAdd) {
                        val msg =
                            ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.addplaylistfailed")
                        showToast(msg)
                    } else {
                        val msg =
                            ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.deleteplaylistfailed")
                        showToast(msg)
                    }
                }

                1 -> {
                    if (changeInfo.isAdd) {
                        val msg =
                            ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.addfavoritefailed")
                        showToast(msg)
                    } else {
                        val msg =
                            ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.deletefavoritefailed")
                        showToast(msg)
                    }
                }

                else -> {
                    // do nothing now
                }
            }
        }
        refreshPersonalUI()
    }

    /**
     * Called through VideoDownloadCallBack. It needs an attached activity. The source tag is the
     * runtime class name, so a subclass reports its own name.
     */
    override fun openDownloadManagerPage() {
        ActivityNavigationManager.linkToDownloadManagerActivity(
            activity!!,
            this::class.java.simpleName
        )
    }

    /**
     * Requests the storage permission group with this class's request code through the base
     * fragment's requestPermission.
     */
    override fun onAuthorizePermission() {
        requestPermission(
            S_PERMISSION_GROUP_STORAGE,
            S_PERMISSION_REQUEST_CODE_STORAGE
        )
    }

    /**
     * Shows the storage rationale. On the positive click, it asks the system for the same
     * permission group again with the same request code.
     */
    override fun onRequestPermissionSuccess(permissions: Array<out String>) {
        NLDialogUtil.showRequestPermissionRationale(activity,
            ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.permissionrationale.storage"),
            DialogInterface.OnClickListener { _, _ ->
                ActivityCompat.requestPermissions(
                    activity!!,
                    S_PERMISSION_GROUP_STORAGE,
                    S_PERMISSION_REQUEST_CODE_STORAGE
                )
            })
    }

    companion object {
        /**
         * READ_EXTERNAL_STORAGE exists only from API 16, so older devices ask for write access
         * alone.
         */
        val S_PERMISSION_GROUP_STORAGE = if (Build.VERSION.SDK_INT >= 16) {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        } else {
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        /**
         * Identifies this storage request when its result comes back, so result handling must
         * match the same value.
         */
        const val S_PERMISSION_REQUEST_CODE_STORAGE = 97
    }
}
