/*
 * Shows the programs related to one program, taken from its related category, as a vertical list
 * that neither refreshes nor pages, under an optional localized header. changeProgram is the entry
 * point: it fills mRelatePrograms and gives the same items to the adapter. Binding and item clicks
 * read from mRelatePrograms by position, so the two lists must stay in step. Each row's more
 * button opens a pop window that calls back here to share or to add a favorite or watch-list item
 * through PersonalManager. While the view exists, the fragment listens for the results of those
 * changes and shows toasts.
 */
package com.garlavo.app.component.program

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.AuthFailureError
import com.android.volley.NoConnectionError
import com.android.volley.VolleyError
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLRecyclerViewDivider
import com.garlavo.android.nlwidgetkit.imageview.NLImageView
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseAdapterDelegate
import com.garlavo.app.component.common.base.BaseRecyclerAdapter
import com.garlavo.app.component.common.base.BaseRecyclerFragment
import com.garlavo.app.component.common.base.BaseViewHolder
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager
import com.garlavo.app.component.common.utils.ShareUtil
import com.garlavo.app.component.common.utils.covertNLSProgram
import com.garlavo.app.component.common.utils.dpToPx
import com.garlavo.app.component.common.utils.showToast
import com.garlavo.app.component.personal.PersonalPopWindow
import com.garlavo.app.component.personal.PersonalPopWindowCallback
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.app.core.application.manager.PersonalManager
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.bean.PersonalChangeInfo
import com.garlavo.app.core.util.NLViewUtil
import com.garlavo.engine.application.manager.ConfigurationManager

open class ProgramRelateFragment : BaseRecyclerFragment<NLCProgram>(), BaseAdapterDelegate, BaseRecyclerAdapter.OnItemClickListener,
        PersonalManager.PersonalChangedCallback, PersonalPopWindowCallback {

    /**
     * The program whose related list is on screen; only changeProgram sets it.
     */
    var mNLCProgram: NLCProgram? = null
    var mRelateHeaderLayout: ConstraintLayout? = null
    var mRelateHeaderTitle: AppCompatTextView? = null
    var mRelateHeaderLine: AppCompatTextView? = null

    /**
     * Backing list for binding and click lookups; its positions are assumed to match the adapter
     * data set in changeProgram.
     */
    var mRelatePrograms: MutableList<NLCProgram> = mutableListOf()
    /**
     * Passed to PersonalManager with every favorite and watch-list add. The true default is
     * replaced in onViewCreated by the waitWatchListNetWorkResponse resource.
     */
    var mWaitingNetWorkResponse = true


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_program_relate, container, false)
    }

    /**
     * Pull refresh, paging and load-more are all off because the whole list comes from the program
     * at once. Nested scrolling is off on the list itself.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPullRefreshEnable(false)
        setPullPageingEnable(false)
        setMore(false)
        setLayoutManager(LinearLayoutManager(context))
        recyclerView?.isNestedScrollingEnabled = false
        setItemDecoration(NLRecyclerViewDivider(dpToPx(1F)))
        // Paired with the unregister in onDestroyView, so personal-change callbacks only arrive
        // while this view is alive.
        PersonalManager.getDefault().registerPersonalChangeCallback(this)
        mWaitingNetWorkResponse = resources.getBoolean(R.bool.waitWatchListNetWorkResponse)
        initComponent(view)
    }

    private fun initComponent(view: View) {
        mRelateHeaderLine = view.findViewById(R.id.program_detail_relate_header_line)
        mRelateHeaderLayout = view.findViewById(R.id.program_relate_header_layout)
        mRelateHeaderTitle = view.findViewById(R.id.program_relate_header_title)
        // Both the header's visibility and whether its title is set depend on the overridable
        // isShowRelateHeaderLayout.
        NLViewUtil.setVisibility(mRelateHeaderLayout, isShowRelateHeaderLayout())
        if (isShowRelateHeaderLayout()) {
            NLViewUtil.setText(mRelateHeaderTitle, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.program.detail.related"))
        }
        // On tablets the header line is hidden and never shown again here.
        if (DeviceManager.getDefault().isTablet) {
            NLViewUtil.setVisibility(mRelateHeaderLine, false)
        }
    }

    override fun onDestroyView() {
        PersonalManager.getDefault().unregisterPersonalChangeCallback(this)
        super.onDestroyView()
    }

    /**
     * With isDetail true the content shows at once, and an empty related list shows the no-content
     * message. Otherwise the loading state from showLoading is left as it is. mRelatePrograms is
     * refilled before the adapter data so that binding finds the items.
     */
    open fun changeProgram(nlcProgram: NLCProgram?, isDetail: Boolean = false) {
        setLoading(true)
        mNLCProgram = nlcProgram
        val relatedPrograms = covertNLSProgram(nlcProgram?.getNLSProgram()?.relatedCategory)
        mRelatePrograms.clear()
        mRelatePrograms.addAll(relatedPrograms)

        if (isDetail) {
            showContent()
        } else {
            showLoading()
        }

        setAdapterData(relatedPrograms, false)
        if (isDetail && relatedPrograms.isEmpty()) {
            showErrorMsg(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nocontent"))
        }
    }

    override fun getAdapterLayoutId(viewType: Int): Int {
        return R.layout.item_program_relate
    }

    /**
     * Reads from mRelatePrograms, not from the adapter's own copy, so a position past its size
     * would throw.
     */
    override fun onAdapterBindViewHolder(holder: BaseViewHolder?, position: Int) {
        bindHolderViewData(holder, mRelatePrograms[position])
    }

    open fun bindHolderViewData(holder: BaseViewHolder?, program: NLCProgram) {
        holder?.getView<NLImageView>(R.id.program_relate_image)?.fetchImage(program.getImageUrl(getImageSize()))
        holder?.getView<TextView>(R.id.program_name)?.text = program.name
        holder?.getView<TextView>(R.id.program_date)?.text = program.getReleaseDate(getString(R.string.program_relate_page_time))
        // TextUtils.isEmpty is true for null as well as "", so rows without a duration hide the
        // field; the text is still assigned.
        NLViewUtil.setVisibility(holder?.getView<TextView>(R.id.program_duration), !TextUtils.isEmpty(program.duration))
        holder?.getView<TextView>(R.id.program_duration)?.text = program.duration
        // Each row's more button opens the pop window for that row's program, anchored at the
        // button.
        holder?.getView<ImageView>(R.id.video_more)?.setOnClickListener {
            openPopWindow(program, it)
        }
    }

    override fun onItemClickListener(view: View, position: Int) {
        // The fragment's class name is passed as the source. activity!! throws if the fragment is
        // no longer attached.
        ActivityNavigationManager.linkToProgramDetailActivity(activity!!, ProgramRelateFragment::class.java.simpleName, mRelatePrograms[position])
    }

    /**
     * Size key given to NLCProgram.getImageUrl; subclasses override it for other image sizes.
     */
    open fun getImageSize(): String {
        return "sImg"
    }

    open fun isShowRelateHeaderLayout(): Boolean {
        return true
    }

    open fun openPopWindow(program: NLCProgram, anchorView: View) {
        // Uses the NormalPage menu, and this fragment receives its choices; context!! throws when
        // the fragment is detached.
        PersonalPopWindow(context!!, PersonalPopWindow.PersonalSupportPage.NormalPage, this).show(anchorView, program)
    }

    // 弹出菜单的回调函数
    override fun onShare(program: NLCProgram) {
        ShareUtil.shareProgram(context!!, program.getNLSProgram())
    }

    override fun addFavorite(program: NLCProgram) {
        // Favorites are added with the "program" type string for the program's id.
        PersonalManager.getDefault().addFavorite(program.id, "program", mWaitingNetWorkResponse)
    }

    override fun addWatchList(program: NLCProgram) {
        // The watch list is stored through PersonalManager's play list.
        PersonalManager.getDefault().addPlayList(program.id, mWaitingNetWorkResponse)
    }

    override fun onRemove(program: NLCProgram) {
        //not use
    }

    // 收藏和PlayList的Change监听函数
    override fun onPersonalChangeFailed(info: PersonalChangeInfo?, volleyError: VolleyError?) {
        // Auth and no-connection errors win over the change type. Otherwise type 0 maps to the
        // play list and type 1 to favorites, and isAdd picks the add or delete message. For
        // example, type 1 with isAdd false and any other error shows deletefavoritefailed. Any
        // other type, or null info, shows nothing.
        if (volleyError is AuthFailureError) {
            showToast(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.program.detail.message.authmsg"))
        } else if (volleyError is NoConnectionError) {
            showToast(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.networkerrormsg"))
        } else when (info?.type) {
            0 -> {
                if (info.isAdd) {
                    showToast(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.addplaylistfailed"))
                } else {
                    showToast(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.deleteplaylistfailed"))
                }
            }
            1 -> {
                if (info.isAdd) {
                    showToast(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.addfavoritefailed"))
                } else {
                    showToast(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.deletefavoritefailed"))
                }
            }
            else -> {
            }
        }
    }

    /**
     * Uses the same type mapping as on failure: for example, type 0 with isAdd true shows
     * addplaylistsuccess. Other types or null info show nothing.
     */
    override fun onPersonalChangeSuccess(info: PersonalChangeInfo?) {
        when (info?.type) {
            0 -> if (info.isAdd) {
                showToast(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.addplaylistsuccess"))
            } else {
                showToast(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.deleteplaylistsuccess"))
            }
            1 -> if (info.isAdd) {
                showToast(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.addfavoritesuccess"))
            } else {
                showToast(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.personalization.message.deletefavoritesuccess"))
            }
            else -> {
            }
        }
    }
}
