/*
 * Shows a small popup menu of four text actions (remove, add to watchlist, add to favorite, share)
 * for one program. Each call to show builds a new PopupWindow around the same inflated view, sized
 * from dimension resources and an item count. It then wires the four rows to this object, drops
 * the window below the anchor and fills the labels from localization, hiding the row that does not
 * fit the page type. A click closes the window and hands the stored program to the callback.
 */
package com.garlavo.app.component.personal

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.garlavo.app.component.R
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.util.NLViewUtil
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations

class PersonalPopWindow(
    private val mContext: Context, private val mPageType: Int,
    private val callBack: PersonalPopWindowCallback
) : View.OnClickListener {

    private val mResource: Resources

    /**
     * Inflated once, on first access in init, and the same view is given to every PopupWindow that
     * show creates.
     */
    private val mRootView: View by lazy {
        LayoutInflater.from(mContext).inflate(
            R.layout.personal_pop_window, null
        )
    }
    private var mPopupWindow: PopupWindow? = null
    private var mRemoveBtn: TextView? = null
    private var mAddWatchList: TextView? = null
    private var mAddFavorite: TextView? = null
    private var mShareBtn: TextView? = null
    /**
     * Number of rows used for the window height.
     */
    private var mItemCount: Int = 0
    /**
     * Set by show and read with !! in onClick, so a click is only expected after show has run.
     */
    private var mProgram: NLCProgram? = null

    /**
     * Holds the values that mPageType is compared with in init and updateText.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class PersonalSupportPage {
        companion object {
            const val NormalPage = -1
            const val FavoritePage = 0
            const val WatchListPage = 1
            const val WatchHistoryPage = 2
        }
    }

    init {
        mResource = mContext.resources
        // Watch history (2) keeps all four rows, so it gets 4. Favorite (0), watchlist (1) and
        // normal (-1) each hide one row in updateText, so they get 3.
        mItemCount = if (mPageType == PersonalSupportPage.WatchHistoryPage) 4 else 3

        mRemoveBtn = mRootView.findViewById(R.id.personal_pop_remove)
        mAddWatchList = mRootView.findViewById(R.id.personal_pop_watchlist)
        mAddFavorite = mRootView.findViewById(R.id.personal_pop_favorite)
        mShareBtn = mRootView.findViewById(R.id.personal_pop_share)
    }


    private fun createPopWindow() {

        val width =
            mResource.getDimension(R.dimen.personal_pop_window_item_width).toInt()
        // Height is the item height times the row count, e.g. a 50 px item height on the watch
        // history page gives 200 px.
        val height =
            mResource.getDimension(R.dimen.personal_pop_window_item_height).toInt() * mItemCount

        mPopupWindow = PopupWindow(mRootView, width, height)
            .apply {
                isOutsideTouchable = true
                animationStyle = android.R.style.Animation_Dialog
                update()
                isTouchable = true
                isFocusable = true
                // setOverlapAnchor only exists from API 23, so older devices keep the default
                // placement below the anchor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    setOverlapAnchor(true)
                }
                setOnDismissListener { mPopupWindow!!.dismiss() }
            }

    }

    private fun initComponent() {
        mRemoveBtn?.setOnClickListener(this)
        mAddWatchList?.setOnClickListener(this)
        mAddFavorite?.setOnClickListener(this)
        mShareBtn?.setOnClickListener(this)
    }

    /**
     * Requires a program per call. The window is rebuilt on every call rather than reused.
     */
    fun show(anchor: View, program: NLCProgram) {
        mProgram = program
        if (mPopupWindow != null) {
            mPopupWindow = null
        }
        createPopWindow()
        initComponent()
        mPopupWindow!!.showAsDropDown(anchor, 0, 0)
        // Labels and visibility are applied after the window is shown, on the reused views, so the
        // hidden row stays the same across calls.
        updateText()
    }

    private fun updateText() {
        NLViewUtil.setText(
            mRemoveBtn,
            NLConfigurations.NLLocalization.getString("nl.personalization.remove")
        )
        NLViewUtil.setText(
            mAddWatchList,
            NLConfigurations.NLLocalization.getString("nl.personalization.add.watchlist")
        )
        NLViewUtil.setText(
            mAddFavorite,
            NLConfigurations.NLLocalization.getString("nl.personalization.add.favorite")
        )
        NLViewUtil.setText(
            mShareBtn,
            NLConfigurations.NLLocalization.getString("nl.personalization.share")
        )

        // Watch history and any unlisted value hide nothing, leaving all four rows visible.
        when (mPageType) {
            PersonalSupportPage.WatchListPage ->
                NLViewUtil.setVisibility(mAddWatchList, false)
            PersonalSupportPage.FavoritePage ->
                NLViewUtil.setVisibility(mAddFavorite, false)
            PersonalSupportPage.NormalPage ->
                NLViewUtil.setVisibility(mRemoveBtn, false)
        }

    }

    /**
     * Matches the clicked view by reference against the four cached rows. The window is closed
     * before the callback runs.
     */
    override fun onClick(v: View) {
        if (v == mRemoveBtn) {
            dismiss()
            callBack.onRemove(mProgram!!)

        } else if (v == mAddWatchList) {
            dismiss()
            callBack.addWatchList(mProgram!!)
        } else if (v == mAddFavorite) {
            dismiss()
            callBack.addFavorite(mProgram!!)
        } else if (v == mShareBtn) {
            dismiss()
            callBack.onShare(mProgram!!)
        }
    }

    /**
     * Does nothing when show has never been called.
     */
    private fun dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow!!.dismiss()
        }
    }


}
