/*
 * Shows the user's watch history as a three-column grid. Each cell is bound with an image, title,
 * description, duration and a progress bar. A click, throttled to one per second, opens an
 * AppPersonalPopWindow anchored on that cell, with this fragment passed as its callbacks.
 * onPersonalChangeSuccess shows a localized toast, and for a deleted history entry it also removes
 * the matching row from the adapter. onPlay launches VideoPlayerActivity with the program's
 * seoName and NLS program.
 */
package com.garlavo.espnplayer.android.ui.fragment.impl.personal

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.android.nlwidgetkit.imageview.NLImageView
import com.garlavo.app.component.common.base.BaseViewHolder
import com.garlavo.app.component.common.utils.dpToPx
import com.garlavo.app.component.common.utils.showToast
import com.garlavo.app.component.home.viewall.RecyclerItemDecoration
import com.garlavo.app.component.personal.WatchHistoryFragment
import com.garlavo.app.core.CoreConstants
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.bean.PersonalChangeInfo
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.ui.player.ProgramVideoItem
import com.garlavo.espnplayer.android.ui.player.VideoPlayerActivity
import com.garlavo.espnplayer.android.ui.widget.AppPersonalPopWindow
import com.garlavo.espnplayer.android.ui.widget.TvPersonalPopWindowCallback

open class AppWatchHistoryFragment : WatchHistoryFragment(), TvPersonalPopWindowCallback {

    companion object {
        @JvmStatic
        fun newInstance(type: String, pageSize: Int): AppWatchHistoryFragment {
            // Type and page size are stored under these fixed key strings, and any code reading
            // them must use the same strings.
            val args = Bundle()
            args.putString("com.garlavo.android.intent.watchhistory.type", type)
            args.putInt("com.garlavo.android.intent.watchhistory.pagesize", pageSize)
            val instance =
                AppWatchHistoryFragment()
            instance.arguments = args
            return instance
        }
    }

    override fun initView(root: View) {
        super.initView(root)
        // Grid setup follows the base initView so the base view setup is complete first.
        setLayoutManagerInner()
    }

    private fun setLayoutManagerInner() {
        setLayoutManager(GridLayoutManager(requireContext(), getItemCount(), RecyclerView.VERTICAL, false))
        recyclerView?.addItemDecoration(
            RecyclerItemDecoration(
                dpToPx(getGridDeviceSpace()),
                getItemCount(),
                true
            )
        )
    }

    override fun setAdapterData(newDataList: List<NLCProgram>?, isAppendData: Boolean) {
        super.setAdapterData(newDataList, isAppendData)
        // Only a full replacement of the data moves focus to the grid, so loading further pages
        // does not pull focus back.
        if (!isAppendData) {
            recyclerView?.post { recyclerView?.requestFocus() }
        }
    }

    override fun onPlay(program: NLCProgram) {
        context?.let {
            VideoPlayerActivity.startActivity(it, ProgramVideoItem(
                program.seoName,
                program.getNLSProgram()
            ))
        }
    }

    override fun onItemClickListener(view: View, position: Int) {
        // Ignore repeated clicks within one second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        mProgramList[position].run {
            val nlsProgram = getNLSProgram()
            if (nlsProgram != null) {
                // A new NLCProgram is built from the NLS program and passed to the pop-up. A row
                // without an NLS program opens nothing.
                NLCProgram(nlsProgram).run {
                    openPopWindow(this, view)
                }
            }
        }
    }

    override fun onPersonalChangeSuccess(info: PersonalChangeInfo) {
        // Any other type is ignored, and a HISTORY change with isAdd true does nothing.
        when (info.type) {
            CoreConstants.PERSONAL_CHANGE_TYPE_PLAY_LIST -> {
                showToast(
                    NLLocalization.getString("nl.personalization.message.addplaylistsuccess")
                )
            }

            CoreConstants.PERSONAL_CHANGE_TYPE_FAVORITE -> {
                showToast(
                    NLLocalization.getString("nl.personalization.message.addfavoritesuccess")
                )
            }

            CoreConstants.PERSONAL_CHANGE_TYPE_HISTORY -> {
                if (!info.isAdd) {
                    showToast(
                        NLLocalization.getString("nl.personalization.message.deletewatchhistorysuccess")
                    )
                    recyclerAdapter?.run {
                        if (mDataList.isEmpty()) return@run
                        val mutableList: MutableList<NLCProgram> = mDataList
                        // Linear search for the first row whose non-empty id equals the first id
                        // in info.ids. For example, ids ["b","c"] over rows a, b, c matches only
                        // b, at position 1.
                        var position = -1
                        var i = 0
                        while (i < mutableList.size) {
                            val id = mutableList[i].id
                            if (!id.isNullOrEmpty() && id == info.ids.getOrNull(0)) {
                                position = i
                                break
                            }
                            i++
                        }

                        // position stays -1 when nothing matches; an empty ids list gives null
                        // from getOrNull(0), which no non-empty id equals.
                        if (position < 0 || position >= mutableList.size) return@run
                        // mutableList refers to the same list as mDataList, so the removal shrinks
                        // the adapter's data before notifyItemRemoved reports that position.
                        mutableList.removeAt(position)
                        notifyItemRemoved(position)
                        if (mDataList.isEmpty()) {
                            // Once the last row is gone, showErrorMessage is called with null.
                            showErrorMessage(null)
                        }
                    }
                }
            }
        }
    }

    override fun openPopWindow(program: NLCProgram, anchorView: View) {
        // The pop-up gets the WatchHistoryPage mode and this fragment for both callback arguments.
        AppPersonalPopWindow(
            requireContext(),
            AppPersonalPopWindow.PersonalSupportPage.WatchHistoryPage,
            this,
            this
        ).apply {
            show(anchorView, program)
        }
    }

    private fun getGridDeviceSpace(): Float {
        return 8f
    }

    private fun getItemCount(): Int {
        // Three columns, used for both the span count and the decoration.
        return 3
    }

    override fun onAdapterBindViewHolder(
        holder: BaseViewHolder?,
        position: Int
    ) {
        // The position indexes mProgramList directly, so that list must cover every position the
        // adapter binds.
        val nlcProgram = mProgramList[position]

        holder?.getView<NLImageView>(R.id.mRowImage)?.fetchImage(
            nlcProgram.getImageUrl(getImageSize())
        )

        holder?.getView<TextView>(R.id.mRowTitle)?.text = nlcProgram.name

        holder?.getView<TextView>(R.id.mRowSubTitle)?.text = nlcProgram.description

        holder?.getView<TextView>(R.id.mRowDuration)?.text = nlcProgram.duration

        // The bar's progress is set straight from personalHistoryProgress, with no scaling done
        // here.
        holder?.getView<ProgressBar>(R.id.mRowProgress)?.progress = nlcProgram.personalHistoryProgress
    }

    override fun getAdapterLayoutId(viewType: Int): Int {
        return R.layout.item_personalization_program_tv
    }

    /**
     * The fragment's own root layout, separate from the per-item layout returned above.
     */
    override val watchHistoryFragmentLayoutId: Int get() = R.layout.fragment_watch_history
}
