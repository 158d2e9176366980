/*
 * Shows a centred, focusable popup menu for one program, hiding the buttons that do not fit the
 * page type given at construction. The layout is inflated once and its buttons are found in init.
 * Each show call stores the program, builds a fresh PopupWindow sized to the visible rows,
 * attaches the click listeners, shows it and then fills in localized labels. A click dismisses the
 * popup and passes the stored program to the play callback, or to the remove, watch-list or
 * favorite callback.
 */
package com.garlavo.espnplayer.android.ui.widget

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.garlavo.app.component.common.utils.getScreenHeight
import com.garlavo.app.component.common.utils.getScreenWidth
import com.garlavo.app.component.personal.PersonalPopWindowCallback
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.util.NLViewUtil
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations
import com.garlavo.espnplayer.android.R

class AppPersonalPopWindow(private val mContext: Context,
                           private val mPageType: Int,
                           private val callBack: PersonalPopWindowCallback,
                           private val playCallBack: TvPersonalPopWindowCallback): View.OnClickListener {

    private var mPopupWindow: PopupWindow? = null
    private val mRootView: View by lazy {
        LayoutInflater.from(mContext).inflate(R.layout.personal_pop_window_tv, null)
    }

    /**
     * The program the buttons act on. Click listeners are attached only inside show, after this is
     * set, and it is never cleared, so onClick always finds it non-null.
     */
    private var mProgram: NLCProgram? = null

    private var mPlayBtn: TextView? = null
    private var mRemoveBtn: TextView? = null
    private var mAddWatchList: TextView? = null
    private var mAddFavorite: TextView? = null

    private val mResource: Resources

    /**
     * Row count used to size the popup height. History pages hide two of the four buttons and
     * leave 2; the other listed pages hide one and leave 3.
     */
    private var mItemCount = 0

    @kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
    annotation class PersonalSupportPage {
        companion object {

            /**
             * Page types; updateText hides the button that matches the page, e.g. FavoritePage
             * hides add-to-favorites.
             */
            const val NormalPage = -1
            const val FavoritePage = 0
            const val WatchListPage = 1
            const val WatchHistoryPage = 2
        }
    }

    init {
        mPlayBtn = mRootView.findViewById(R.id.personal_play)
        mRemoveBtn = mRootView.findViewById(R.id.personal_pop_remove)
        mAddWatchList = mRootView.findViewById(R.id.personal_pop_watchlist)
        mAddFavorite = mRootView.findViewById(R.id.personal_pop_favorite)
        mResource = mContext.resources
        mItemCount = if (mPageType != PersonalSupportPage.WatchHistoryPage) 3 else 2
    }

    private fun createPopWindow(){
        val mPopWidth = mResource.getDimension(R.dimen.personal_pop_window_item_width).toInt()
        val mHeight = mResource.getDimension(R.dimen.personal_pop_window_item_height).toInt()
        // The height is one item height per visible row, e.g. 2 rows of 60px give 120px.
        mPopupWindow = PopupWindow(mRootView, mPopWidth, mHeight*(mItemCount))
        //在任何地方消失
        mPopupWindow?.isOutsideTouchable = true

        mPopupWindow?.run {
            animationStyle = android.R.style.Animation_Dialog
            update()
            isTouchable = true
            // Focusable so the popup receives key events and its buttons can take focus.
            isFocusable = true
            // setOverlapAnchor exists only from API 23, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                overlapAnchor = true
            }
            setOnDismissListener {
                mPopupWindow!!.dismiss()
            }
        }

    }

    private fun initComponent() {
        mPlayBtn?.setOnClickListener(this)
        mRemoveBtn?.setOnClickListener(this)
        mAddWatchList?.setOnClickListener(this)
        mAddFavorite?.setOnClickListener(this)
    }

    fun show(anchor: View, program: NLCProgram){
        mProgram = program
        // Drops any earlier window so that every show call builds a new one.
        if(mPopupWindow != null){
            mPopupWindow = null
        }
        createPopWindow()
        initComponent()
        // The anchor only supplies the window to attach to, and the offsets centre the popup. For
        // example, a screen 1920 wide and a popup 600 wide give x = 660.
        mPopupWindow!!.showAtLocation(anchor, Gravity.NO_GRAVITY, (mContext.getScreenWidth() - (mPopupWindow?.width ?: 0)) / 2, (mContext.getScreenHeight() - (mPopupWindow?.height ?: 0)) / 2)
        updateText()
    }

    private fun updateText(){
        NLViewUtil.setText(mPlayBtn, NLConfigurations.NLLocalization.getString("nl.personalization.play.tv"))
        NLViewUtil.setText(mRemoveBtn, NLConfigurations.NLLocalization.getString("nl.personalization.remove.historylist"))
        NLViewUtil.setText(mAddWatchList, NLConfigurations.NLLocalization.getString("nl.personalization.add.watchlist"))
        NLViewUtil.setText(mAddFavorite, NLConfigurations.NLLocalization.getString("nl.personalization.add.favoritelist"))
        // The page type is fixed per instance, so the same buttons stay hidden on every show.
        when (mPageType) {
            PersonalSupportPage.NormalPage -> NLViewUtil.setVisibility(mRemoveBtn, false)
            PersonalSupportPage.FavoritePage -> NLViewUtil.setVisibility(mAddFavorite, false)
            PersonalSupportPage.WatchListPage -> NLViewUtil.setVisibility(mAddWatchList, false)
            PersonalSupportPage.WatchHistoryPage -> {
                NLViewUtil.setVisibility(mAddFavorite, false)
                NLViewUtil.setVisibility(mAddWatchList, false)
            }
        }
    }

    override fun onClick(v: View) {
        // Each branch dismisses first, so the popup is gone before the action runs.
        if (v === mPlayBtn) {
            dismiss()
            playCallBack.onPlay(mProgram!!)
        } else if (v === mRemoveBtn) {
            dismiss()
            callBack.onRemove(mProgram!!)
        } else if (v === mAddWatchList) {
            dismiss()
            callBack.addWatchList(mProgram!!)
        } else if (v === mAddFavorite) {
            dismiss()
            callBack.addFavorite(mProgram!!)
        }
    }

    private fun dismiss() {
        mPopupWindow?.dismiss()
    }
}
