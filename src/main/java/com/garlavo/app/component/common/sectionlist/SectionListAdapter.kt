/*
 * Shows a vertical list of SectionData where each section row hosts its own nested list of
 * RowData. SectionListAdapter gives each section name a fixed view type and builds a
 * SectionContentHolder for it. That holder wraps a RowHolder made by the fragment and passes
 * binding, attach and detach, clicks and no-data events on to it. RowHolder keeps the last row
 * list it showed and the uptime when it stored it, so a rebound or reattached section can reuse
 * that list and know its age. clearCache marks every position so that the next bind at each
 * position skips that cached list once.
 */
package com.garlavo.app.component.common.sectionlist

import android.app.Activity
import android.os.SystemClock
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import com.garlavo.android.diffrecycler.DataSectionAdapter
import com.garlavo.android.diffrecycler.DiffRecyclerView
import com.garlavo.android.diffrecycler.holder.DiffViewHolder
import com.garlavo.android.diffrecycler.listener.OnItemClickListener
import com.garlavo.android.diffrecycler.listener.OnListChangedListener
import com.garlavo.android.diffrecycler.listener.OnSectionClickListener
import com.garlavo.app.component.R
import com.garlavo.app.component.common.sectionlist.rowdata.RowData
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData
import com.garlavo.app.component.common.utils.dpToPx
import com.garlavo.app.component.common.widgets.LoadingLayout
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.app.core.ui.passiveview.BasePassiveView
import com.garlavo.engine.application.manager.ConfigurationManager
import java.util.concurrent.atomic.AtomicInteger

class SectionListAdapter(private val fragment: AbsSectionListFragment,
                         sectionClickListener: OnSectionClickListener<SectionData>,
                         val itemClickListener: OnRowDataItemClickListener)
    : DataSectionAdapter<SectionData>(fragment.layoutInflater, fragment.getSectionTitleLayout(),
        fragment.getSectionContentLayout(), sectionClickListener, null) {
    /**
     * Source of view type ids; it starts at 0, so the first id handed out is 1.
     */
    private val mSectionId = AtomicInteger()
    /**
     * Keyed by section name and never cleared, so a name keeps one view type for the adapter's
     * lifetime; sections with the same name share a type and so share recycled holders.
     */
    private val mSectionIdMap = LinkedHashMap<String, Int>()

    interface DataCallback {
        fun onNoData()
    }

    /**
     * Per-position flag meaning "bind this position without its cached rows"; it is null until
     * setData runs, and a missing position reads as false.
     */
    private var mCacheArray: SparseBooleanArray? = null

    override fun getViewType(position: Int): Int {
        return getItem(position).rowType
    }

    override fun getSectionType(position: Int): Int {
        // A name gets an id the first time it is looked up; for example, names A, B, A at
        // positions 0, 1, 2 yield types 1, 2, 1.
        var viewType: Int? = mSectionIdMap[getItem(position).sectionName]
        if (viewType == null) {
            viewType = mSectionId.incrementAndGet()
            mSectionIdMap[getItem(position).sectionName] = viewType
        }
        return viewType
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): DiffViewHolder<SectionData> {
        // The fragment builds the inner RowHolder for this same view type inside the new holder.
        return SectionContentHolder(inflater.inflate(getViewHolderLayout(viewType), parent, false), viewType, fragment, itemClickListener)
    }

    override fun onBindViewHolder(holder: DiffViewHolder<SectionData>, rowData: SectionData, position: Int) {
        // The flag is read and then cleared, so after clearCache only the first bind of each
        // position drops the cache, and later binds reuse it.
        val noCache = mCacheArray?.get(position)?: false
        mCacheArray?.put(position, false)
        with(holder as SectionContentHolder) {
            setNoCache(noCache)
            setData(rowData)
            // Only the final position gets the extra bottom margin; a recycled holder removes it
            // when bound at another position.
            setBottomMargin(position == itemCount - 1)
        }
    }

    override fun setData(list: MutableList<SectionData>?, compareList: Boolean, listChanged: OnListChangedListener?) {
        super.setData(list, compareList, listChanged)
        // Replacing the data resets every flag to false, so any marks still pending from
        // clearCache are discarded.
        mCacheArray = SparseBooleanArray(list?.size ?: 0)
    }

    /**
     * Does nothing when the list is null or empty, and in that case mCacheArray keeps its previous
     * value.
     */
    fun clearCache() {
        if (dataList != null && dataList.isNotEmpty()) {
            mCacheArray = SparseBooleanArray(dataList.size)
            for (i in 0 until dataList.size) {
                mCacheArray!!.put(i, true)
            }
        }
    }

    class SectionContentHolder(itemView: View, viewType: Int, private val frag: AbsSectionListFragment,
                               private val itemClickListener: OnRowDataItemClickListener)
        : DiffViewHolder<SectionData>(itemView), SectionListAdapter.DataCallback, OnItemClickListener<RowData> {

        /**
         * Created once per holder; all row binding is delegated to it.
         */
        val mHolder = frag.onCreateRowHolder(itemView, viewType)
        private var mData: SectionData? = null
        private var mAttachedToWindow = false
        private var mNoCache = false
        private var mExtraBottom = 0

        init {
            // The lambda becomes the see-all click listener: it reports the current section to the
            // fragment and does nothing before any data is bound.
            mHolder.init(frag.layoutInflater, this, this) {
                mData?.apply { frag.onSectionClick(mData!!) }
            }
        }

        /**
         * Must be called before setData; when true, the row holder's cached list is dropped at
         * once, so even a later attach cannot reuse it.
         */
        fun setNoCache(noCache: Boolean) {
            mNoCache = noCache
            if (mNoCache) {
                mHolder.setMCacheList(null)
            }
        }

        fun setBottomMargin(isLastItemView: Boolean) {
            // Only LinearLayout params are adjusted; with other layout params the margins are left
            // untouched.
            if (itemView.layoutParams is LinearLayout.LayoutParams) {
                val layoutParams = itemView.layoutParams  as LinearLayout.LayoutParams
                val left = layoutParams.leftMargin
                val top = layoutParams.topMargin
                val right = layoutParams.rightMargin
                // Removes the extra margin this holder added on an earlier bind. For example, with
                // a layout margin of 8 and an extra 16 px, the last item gets 24, and rebinding it
                // as a non-last item gives 24 - 16 = 8.
                var bottom = layoutParams.bottomMargin - mExtraBottom
                mExtraBottom = 0

                if (isLastItemView) {
                    mExtraBottom = dpToPx(itemView.context, 16f)
                    bottom += mExtraBottom
                }
                with(layoutParams) { setMargins(left, top, right, bottom) }
                itemView.layoutParams = layoutParams
            }
        }

        override fun setData(t: SectionData) {
            mData = t
            // Binds only while attached; while detached the data is just stored, and
            // onAttachedToWindow binds it later.
            if (mAttachedToWindow) {
                // Order of choice: null when the cache is skipped, otherwise the section's own
                // rowData, otherwise the row holder's cached list.
                var cacheList = if (mNoCache) null else t.rowData ?: mHolder.getMCacheList()
                // This is the age in ms of the cached list when the section has no rows of its
                // own, and 0 when it does; a list cached at uptime 10000 and bound at 13000 gives
                // 3000.
                var cacheTime = if (t.rowData == null) SystemClock.uptimeMillis() - mHolder.getMCacheTime() else 0L
                mHolder.onBindViewHolder(mData!!, cacheList, cacheTime)
                // Reset so that a no-cache request applies to one bind only.
                mNoCache = false
            }
        }

        override fun onAttachedToWindow() {
            mAttachedToWindow = true
            // setData must have run before attach, because mData is dereferenced with !!; the list
            // and age are chosen the same way as in setData.
            var cacheList = if (mNoCache) null else mData!!.rowData ?: mHolder.getMCacheList()
            var cacheTime = if (mData!!.rowData == null) SystemClock.uptimeMillis() - mHolder.getMCacheTime() else 0L
            mHolder.onAttachedToWindow(mData!!, cacheList, cacheTime)
            mNoCache = false
        }

        override fun onDetachedFromWindow() {
            mAttachedToWindow = false
            mHolder.onDetachedFromWindow()
        }

        override fun onNoData() {
            // Passes the empty section to the fragment; mData must already be set.
            frag.onRowHolderNoData(mData!!)
        }

        override fun onItemClick(view: View, t: RowData) {
            // Adds the current section to the clicked row before calling the adapter's listener;
            // clicks before any bind are ignored.
            mData?.apply { itemClickListener.onRowDataItemClick(view, mData!!, t) }
        }
    }

    /**
     * Base for the inner holders the fragment creates. Subclasses supply the nested
     * DiffRecyclerView, its item layout, the loading view and an optional footer, and receive data
     * through the three-argument bind and attach methods. Inside this class, SectionData names the
     * type parameter, not the data class.
     */
    abstract class RowHolder<in SectionData>(itemView: View) : DiffViewHolder<RowData>(itemView), BasePassiveView, OnItemClickListener<RowData> {
        private lateinit var mCallback: DataCallback
        private lateinit var mOnItemClickListener: OnItemClickListener<RowData>
        private lateinit var mSeeAllClickListener: View.OnClickListener
        private lateinit var mLayoutInflater: LayoutInflater
        private var mAdapter: InnerSimpleAdapter<RowData>? = null
        private var mCacheList: List<RowData>? = null
        /**
         * Starts at construction uptime, so the age of a list that was never stored counts from
         * when the holder was created.
         */
        private var mCacheTime = SystemClock.uptimeMillis()
        private var isContinueWatchSection: Boolean = false

        open fun isContinueWatchSection(): Boolean {
          return isContinueWatchSection;
        }

        abstract fun onBindViewHolder(t: SectionData, cacheList: List<RowData>?, cacheTime: Long)
        abstract fun onAttachedToWindow(t: SectionData, cacheList: List<RowData>?, cacheTime: Long)
        open fun onViewClick(view: View, rowData: RowData): Boolean { return false }

        /**
         * Final no-op, so attachment reaches subclasses only through the three-argument overload
         * that SectionContentHolder calls.
         */
        final override fun onAttachedToWindow() {}

        /**
         * Must run before any data, click or no-data call, because the lateinit fields throw if
         * read unset; SectionContentHolder calls it from its init block.
         */
        internal fun init(layoutInflater: LayoutInflater, onItemClickListener: OnItemClickListener<RowData>,
                 callback: DataCallback, seeAllClickListener: View.OnClickListener) {
            mLayoutInflater = layoutInflater
            mOnItemClickListener = onItemClickListener
            mSeeAllClickListener = seeAllClickListener
            mCallback = callback
        }

        internal fun getMCacheList() = mCacheList
        internal fun setMCacheList(cacheList: List<RowData>?) {
            mCacheList = cacheList
        }
        internal fun getMCacheTime() = mCacheTime
        internal fun setMCacheTime(cacheTime: Long) {
            mCacheTime = cacheTime
        }
        abstract fun getContentLayoutId(): Int
        abstract fun getRecyclerView(): DiffRecyclerView
        protected open fun getFooterId(): Int = -1
        /**
         * Skips non-positive resource ids, including the default -1 from getFooterId, and adds at
         * most one footer because it returns once the list already has one.
         */
        private fun setFooter(viewResId: Int) {
            if (viewResId <= 0) return
            if (getRecyclerView().footerCount > 0) return
            val footer = LayoutInflater.from(itemView.context).inflate(viewResId, getRecyclerView() as ViewGroup, false)
            val title = footer.findViewById<TextView>(R.id.see_all_title)
            // The localized title is set only if the footer layout contains see_all_title.
            if (title != null) {
                title.text = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.sitenav.viewall")
            }
            footer.setOnClickListener(mSeeAllClickListener)
            getRecyclerView().addFooter(footer)
        }

        open fun setDataList(list: List<RowData>) {
            // The nested list is set up once, on the first call.
            if (mAdapter == null) {
                getRecyclerView().isNestedScrollingEnabled = false
                (getRecyclerView().itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
                mAdapter = InnerSimpleAdapter(mLayoutInflater, getContentLayoutId(), this)
                mAdapter!!.setIsContinueWatchSection(isContinueWatchSection())
                getRecyclerView().setAdapter(mAdapter)
                if (isContinueWatchSection()) {
                    mAdapter?.setDiffCompareEnabled(false)
                }
                // On TV, if focus is on a TextView when the nested list is first set up, a posted
                // request moves focus to the list.
                if (DeviceManager.getDefault().isTV) {
                    val rv = getRecyclerView()
                    val activity = rv.context as Activity
                    if (activity.window.decorView.findFocus() is TextView) {
                        rv.post {
                            rv.requestFocus()
                        }
                    }

                }
            }

            // Kotlin's != calls equals, so a list equal by elements to the stored one is skipped
            // entirely, with no rebind and no state change.
            if (mCacheList != list) {
                mAdapter!!.setData(list)
                // An empty list goes to setNoData; only a non-empty list is stored as the cache,
                // together with the current uptime.
                if (list.isEmpty()) {
                    setNoData()
                } else {
                    showContent()
                    setFooter(getFooterId())
                    mCacheList = list
                    mCacheTime = SystemClock.uptimeMillis()
                }
            }
        }

        /**
         * Stores an empty list rather than null, so a later bind whose section has no rowData gets
         * an empty cached list instead of null.
         */
        fun setNoData() {
            mCacheList = listOf()
            mCacheTime = SystemClock.uptimeMillis()
            showNoDataMessage()
            mCallback.onNoData()
        }

        fun getDataList(): MutableList<RowData>? {
            return mAdapter?.dataList
        }

        protected fun showLoading() {
            getLoadingView().showLoading()
        }

        fun showNoDataMessage() {
            getLoadingView().showMessage(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nocontent"))
        }

        protected fun showContent() {
            getLoadingView().showContent()
        }

        override fun onError(error: Throwable?) {
            // Rows already in the nested adapter stay visible; only a missing or empty adapter
            // list switches to the no-data state.
            if (getDataList().isNullOrEmpty()) {
                setNoData()
            } else {
                showContent()
            }
        }

        /**
         * Handled the same way as onError.
         */
        override fun onNoConnectionError(errorMsg: String?) {
            if (getDataList().isNullOrEmpty()) {
                setNoData()
            } else {
                showContent()
            }
        }

        fun removeAllItemDecoration() {
            getRecyclerView().itemDecorationCount.takeIf { it > 0 }?.apply {
                // remove from the end so the remaining indices stay valid
                for (i in this - 1 downTo 0) {
                    getRecyclerView().removeItemDecorationAt(i)
                }
            }
        }

        /**
         * A subclass handles the click itself by returning true from onViewClick; otherwise it
         * goes to the listener given to init.
         */
        final override fun onItemClick(view: View, rowData: RowData) {
            if (!onViewClick(view, rowData)) {
                mOnItemClickListener.onItemClick(view, rowData)
            }
        }

        abstract fun getLoadingView(): LoadingLayout
    }

    /**
     * Gets the outer section together with the clicked row.
     */
    interface OnRowDataItemClickListener {
        fun onRowDataItemClick(view: View, section: SectionData, rowData: RowData)
    }
}
