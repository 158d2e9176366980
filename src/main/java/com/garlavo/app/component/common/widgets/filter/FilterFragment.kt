/*
 * Hosts a filter screen made of a tree of filter groups, a strip of the current selections, and
 * close, reset and apply buttons. newInstance serializes a Configuration into the arguments.
 * initData reads it back in onCreate, resolves the groups and merges extra items into them, and
 * initComponent then wires the views in onViewCreated from that state. Selection changes in
 * FiltersView update SelectedFiltersView, the button states and the FiltersFragmentCallback found
 * on attach, while deleting a chip sends the change back to FiltersView. Apply stores the
 * selection through FilterDataManager, as the save and persist flags allow, and then finishes the
 * activity.
 */
package com.garlavo.app.component.common.widgets.filter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garlavo.app.component.R
import com.garlavo.app.component.common.EndeavorThemeFactory
import com.garlavo.app.component.common.base.BaseTrackingFragment
import com.garlavo.app.component.common.utils.getSerializableArgument
import com.garlavo.app.component.common.utils.setAll
import com.garlavo.app.component.common.utils.setLocalizationText
import com.garlavo.app.component.common.widgets.filter.bean.EndeavorFilterStyle
import com.garlavo.app.component.common.widgets.filter.bean.IFilterItem
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

/**
 * The filter fragment.
 *
 * The [FiltersFragmentCallback] is obtained through [BaseTrackingFragment.getFragmentCallback].
 */
open class FilterFragment : BaseTrackingFragment() {

    companion object {
        /**
         * Bundle key under which newInstance stores the Configuration and initData reads it back.
         */
        private const val KEY_FILTER_CONFIGURATION = "KEY_FILTER_CONFIGURATION"

        @Deprecated(
            message = "Use newInstance(Configuration) instead",
            replaceWith = ReplaceWith("newInstance(Configuration)")
        )
        /**
         * Builds a Configuration with only the key and the item map set. All other options keep
         * the Builder defaults: save on, persist off, merge on, expand on and no title.
         */
        fun newInstance(
            filterKey: String = "FILTER_DEFAULT_KEY",
            filterItemsMap: HashMap<String, ArrayList<IFilterItem>>? = null
        ): FilterFragment {
            val configuration = Configuration.Builder()
                .filterKey(filterKey)
                .filterItemsMap(filterItemsMap)
                .build()
            return newInstance(configuration)
        }

        @Deprecated(
            message = "Use newInstance(Configuration) instead",
            replaceWith = ReplaceWith("newInstance(Configuration)")
        )
        /**
         * Same as the overload above, but takes explicit groups. Those groups take precedence over
         * the groups registered for the key in initData.
         */
        fun newInstance(
            filterKey: String = "FILTER_DEFAULT_KEY",
            filterGroups: ArrayList<out IFilterItem>?
        ): FilterFragment {
            val configuration = Configuration.Builder().filterKey(filterKey)
                .filterGroups(filterGroups)
                .build()
            return newInstance(configuration)
        }

        /**
         * Creates the fragment through arguments rather than constructor parameters, so the
         * configuration is kept in the saved state and comes back when the system recreates the
         * fragment.
         */
        fun newInstance(configuration: Configuration): FilterFragment {
            val fragment = FilterFragment()
            val args = Bundle()
            args.putSerializable(KEY_FILTER_CONFIGURATION, configuration)
            fragment.arguments = args
            return fragment
        }
    }

    private var mCloseBtn: ImageView? = null
    private var mTitle: TextView? = null
    private var mResetBtn: TextView? = null
    private var mApplyBtn: TextView? = null
    private var mFiltersView: FiltersView? = null
    private var mSelectedFiltersView: SelectedFiltersView? = null

    /**
     * The full filter item data List.
     */
    private val mFilterDataList = mutableListOf<IFilterItem>()

    /**
     * Copied from the configuration in initData. save uses it to store the selection and
     * setFilterItems uses it as the default key, so changing it through setFilterKey redirects
     * both.
     */
    private var mFilterKey: String = "FILTER_DEFAULT_KEY"

    /**
     * The configuration of [FilterFragment]
     */
    private var mConfiguration: Configuration = Configuration.Builder().build()

    /**
     * Whether a group can be cleared, passed on to [FiltersView.setFilterGroups].
     */
    open var isSupportGroupClear: Boolean = false

    /**
     * Whether the apply button is enabled while nothing is selected.
     * @see [refreshButtons]
     */
    open var isSupportApplyNoSelection: Boolean = true

    /**
     * Reads and writes the current configuration. If this is set before onCreate, the value goes
     * into the default instance, which initData replaces when arguments are present, so set it
     * afterwards.
     */
    open var isSupportSave: Boolean
        get() = mConfiguration.isSupportSave
        set(isSupportSave) {
            mConfiguration.isSupportSave = isSupportSave
        }

    /**
     * Has the same ordering rule as isSupportSave: set it after onCreate or it can be lost when
     * initData swaps the configuration.
     */
    open var isSupportPersistent: Boolean
        get() = mConfiguration.isSupportPersistent
        set(isSupportPersistent) {
            mConfiguration.isSupportPersistent = isSupportPersistent
        }

    override fun getFragmentLayoutId(): Int = R.layout.fragment_filter

    /**
     * Resolved once, on first use in initComponent, and then cached. Without an attached activity
     * the theme lookup is skipped and StyleAndroidDefault is used.
     */
    private val mEndeavorStyle: EndeavorFilterStyle by lazy {
        activity?.let {
            EndeavorFilterStyle.safeValueOf(
                EndeavorThemeFactory.getStyle(
                    it,
                    R.style.FilterStyle,
                    R.attr.filter_item_style
                )
            )
        } ?: EndeavorFilterStyle.StyleAndroidDefault
    }

    /**
     * Valid only between onAttach and onDetach. Outside that window the listeners forward nothing.
     */
    private var mFiltersFragmentCallback: FiltersFragmentCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mFiltersFragmentCallback = getFragmentCallback(FiltersFragmentCallback::class.java)
    }

    override fun onDetach() {
        super.onDetach()
        mFiltersFragmentCallback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onViewCreated, so mConfiguration and mFilterDataList are filled by the time
        // initComponent reads them.
        initData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initComponent(view)
    }

    protected open fun initData() {
        // A missing argument keeps the current configuration instead of failing.
        mConfiguration = getSerializableArgument<Configuration>(KEY_FILTER_CONFIGURATION)
            ?: mConfiguration
        mFilterKey = mConfiguration.filterKey

        // Fall back to the configured groups of the filter key when none are passed.
        var filters: List<IFilterItem>? = mConfiguration.filterGroups
            ?: FilterConfigManager.getConfig(mFilterKey)
        val filterItemsMap = mConfiguration.filterItemsMap

        // Merges filterItemsMap into the resolved groups before they are copied into
        // mFilterDataList. Either argument may be null here.
        FilterDataManager.mergeItems(filters, filterItemsMap)

        mFilterDataList.setAll(filters)
    }

    protected open fun initComponent(view: View) {
        mCloseBtn = view.findViewById(R.id.filter_close_btn)
        // Closes without calling save, so the selection is discarded.
        mCloseBtn?.setOnClickListener { activity?.finish() }

        mTitle = view.findViewById(R.id.filter_title)
        // An explicit title wins. Otherwise the localized default is shown.
        mConfiguration.title?.let {
            mTitle?.setText(it)
        } ?: run {
            mTitle?.setLocalizationText("nl.filter.title")
        }

        mResetBtn = view.findViewById(R.id.filter_reset_btn)
        mResetBtn?.setLocalizationText("nl.filter.reset")
        mResetBtn?.setOnClickListener { clearAllSelection() }

        mApplyBtn = view.findViewById(R.id.filter_apply_btn)
        mApplyBtn?.setLocalizationText("nl.filter.apply")
        // Saves first and only then closes. If the fragment is no longer attached to an activity,
        // the selection is still saved but nothing is closed.
        mApplyBtn?.setOnClickListener {
            save()
            val activity = activity ?: return@setOnClickListener
            activity.finish()
        }

        mFiltersView = view.findViewById(R.id.filters_view)
        mFiltersView?.filterItemStyle = mEndeavorStyle
        mFiltersView?.filterSelectionChangedListener = object :
            FiltersView.OnFilterSelectionChangedListener {
            override fun onSelectionChanged(changedItem: IFilterItem) {
                // Keeps the chip strip in step with the tree: selecting adds a chip and
                // deselecting removes it. The buttons are then refreshed and the change is
                // forwarded to the host callback.
                if (changedItem.isSelected) {
                    mSelectedFiltersView?.addFilter(changedItem)
                } else {
                    mSelectedFiltersView?.removeFilter(changedItem)
                }
                refreshButtons()
                mFiltersFragmentCallback?.onSelectionChanged(changedItem)
            }

            override fun onSelectionReset(currentSelectedLeafItems: List<IFilterItem>) {
                mFiltersFragmentCallback?.onSelectionReset(currentSelectedLeafItems)
            }
        }

        mSelectedFiltersView = view.findViewById(R.id.selected_filters_view)
        mSelectedFiltersView?.hideWhenEmpty = true
        mSelectedFiltersView?.itemClickListener = object :
            SelectedFiltersView.OnItemClickListener {
            override fun onDeleteClick(item: IFilterItem) {
                // Only clears the item in the tree by id and refreshes the buttons. This listener
                // does not touch the chip strip itself.
                mFiltersView?.clearSelection(item.id)
                refreshButtons()
            }
        }

        // Passes a copy, so the list handed to setFilterGroups is not mFilterDataList, which
        // setFilterGroups rewrites with setAll.
        setFilterGroups(ArrayList(mFilterDataList))
    }

    /**
     * Stores the selected filter items without closing the current FilterFragment.
     *
     * @see [FilterDataManager.setSelectedFilterItems]
     * @see [FilterDataManager.persistentSelectedFilterIds]
     */
    open fun save() {
        // With saving off, apply only closes the screen.
        if (!isSupportSave) return
        // This is null when the view was never created, and that null is passed on to
        // FilterDataManager unchanged.
        val selectedItems = mFiltersView?.getSelectedItems()
        // apply selected items into FilterDataManager
        FilterDataManager.setSelectedFilterItems(mFilterKey, selectedItems)

        if (isSupportPersistent) {
            // Persisting needs a context. When detached, the in-memory store is still updated but
            // nothing is persisted.
            val context = context ?: return
            // persist the selected items
            FilterDataManager.persistentSelectedFilterIds(context, mFilterKey, selectedItems)
        }
    }

    private fun refreshButtons() {
        // Reset is enabled only while at least one chip is shown, and is disabled when the chip
        // view is missing.
        mResetBtn?.isEnabled = mSelectedFiltersView?.isNotEmpty() ?: false

        // The elvis binds tighter than ||, so the check is (has selection) or
        // isSupportApplyNoSelection. For example, with no chips and the flag true, apply stays
        // enabled; with the flag false, it is enabled only after the first selection.
        mApplyBtn?.isEnabled =
            mSelectedFiltersView?.isNotEmpty() ?: false || isSupportApplyNoSelection
    }

    open fun setTitle(title: String?) {
        mTitle?.text = title
    }

    open fun setResetButtonText(text: String?) {
        mResetBtn?.text = text
    }

    open fun setApplyButtonText(text: String?) {
        mApplyBtn?.text = text
    }

    /**
     * Changes only the key used later by save and setFilterItems. The displayed groups are not
     * reloaded.
     */
    open fun setFilterKey(key: String) {
        mFilterKey = key
    }

    /**
     * Sets `filter items` to the corresponding key.
     *
     * @param filterItemsMap a new `filter items` map.
     * @param key            the filter key, multiple sets of `filter items` are supported.
     */
    open fun setFilterItems(
        filterItemsMap: Map<String, List<IFilterItem>>,
        key: String = mFilterKey
    ) {
        // Does nothing when no groups are registered for the key.
        val oldFilters = FilterConfigManager.getConfig(key) ?: return
        for (filter in oldFilters) {
            // Replace by new `filter items` in the same parent `ID`.
            filter.items = filterItemsMap[filter.id]
        }
        // Shows the updated groups, which replaces mFilterDataList and rebuilds the chips and
        // buttons.
        setFilterGroups(oldFilters)
    }

    /**
     * Gets a copy of the full filter data List.
     *
     * @return full filter data List.
     */
    open fun getFilterGroups(): List<IFilterItem> = ArrayList(mFilterDataList)

    /**
     * Sets `filter item` datas to the component and refreshes the selected filters.
     */
    open fun setFilterGroups(items: List<IFilterItem>) {
        // The list is updated even before the view exists. The view calls below are then skipped
        // until initComponent runs.
        mFilterDataList.setAll(items)
        mFiltersView?.setFilterGroups(mFilterDataList, mConfiguration.defaultExpand, supportGroupClear = isSupportGroupClear)
        // Rebuilds the chips from the selection the new groups already carry, so preselected items
        // show up right away.
        mSelectedFiltersView?.setFilters(mFiltersView?.getSelectedLeafItems(false))

        refreshButtons()
    }

    /**
     * Clears all selected `filter item`s.
     */
    open fun clearAllSelection() {
        // Clears the tree and the chip strip together. After this the reset button is off, and
        // apply stays enabled only when isSupportApplyNoSelection is set.
        mFiltersView?.clearAllSelection()
        mSelectedFiltersView?.setFilters(null)
        refreshButtons()
    }

    /**
     * Returns the current selected items, or null when the view is not created.
     *
     * @see [FiltersView.getSelectedItems]
     */
    open fun getSelectedItems() = mFiltersView?.getSelectedItems()

    /**
     * Returns the current selected leaf items, or null when the view is not created.
     *
     * @see [getSelectedItems]
     * @see [FiltersView.getSelectedLeafItems]
     */
    open fun getSelectedChildItems() = mFiltersView?.getSelectedLeafItems()

    /**
     * The callback, such as application entry can get the data that has been filtered.
     */
    interface FiltersFragmentCallback : FiltersView.OnFilterSelectionChangedListener {
        // Giving onSelectionReset a body makes it optional, so hosts need to implement only
        // onSelectionChanged.
        override fun onSelectionReset(currentSelectedLeafItems: List<IFilterItem>) {
            super.onSelectionReset(currentSelectedLeafItems)
        }
    }

    /**
     * Serializable so that it can travel in the fragment arguments. Only the private constructor
     * creates it, through Builder.build, and every field can be changed afterwards.
     */
    class Configuration private constructor(builder: Builder) : Serializable {
        /**
         * The unique key to identify the filter.
         */
        var filterKey: String = builder.filterKey

        /**
         * Filter items merged into the filter groups.
         */
        var filterItemsMap: HashMap<String, out ArrayList<out IFilterItem>>? =
            builder.filterItemsMap

        /**
         * The filter groups to show; when null the groups of [filterKey] from
         * [FilterConfigManager] are used.
         */
        var filterGroups: ArrayList<out IFilterItem>? = builder.filterGroups

        /**
         * Whether [FilterFragment.save] stores the selection in [FilterDataManager].
         */
        var isSupportSave: Boolean = builder.isSupportSave

        /**
         * Whether [FilterDataManager.persistentSelectedFilterIds] should be called when call [FilterFragment.save]
         */
        var isSupportPersistent: Boolean = builder.isSupportPersistent

        /**
         * title string value.
         * @see [FilterFragment.setTitle]
         */
        var title: String? = builder.title

        /**
         * Set through the Builder and carried in the serialized configuration. FilterFragment
         * itself never reads it.
         */
        var shouldMergeSelection = builder.shouldMergeSelection

        /**
         * Whether the groups are expanded by default.
         */
        var defaultExpand: Boolean = builder.defaultExpand

        /**
         * Starts from the defaults: key FILTER_DEFAULT_KEY, no groups or map, saving on,
         * persisting off, merging on and groups expanded. Each fluent setter returns the builder
         * itself so calls can be chained.
         */
        class Builder {
            /**
             * Key, map and groups have private setters and can be changed only through their
             * fluent methods. The remaining options are also public properties.
             */
            var filterKey = "FILTER_DEFAULT_KEY"
                private set

            var filterItemsMap: HashMap<String, out java.util.ArrayList<out IFilterItem>>? = null
                private set

            var filterGroups: java.util.ArrayList<out IFilterItem>? = null
                private set

            var isSupportSave: Boolean = true

            var isSupportPersistent: Boolean = false

            var title: String? = null

            var shouldMergeSelection: Boolean = true

            var defaultExpand: Boolean = true

            @Suppress("unused")
            fun filterKey(filterKey: String) = apply { this.filterKey = filterKey }

            @Suppress("unused")
            fun filterItemsMap(filterItemsMap: HashMap<String, out java.util.ArrayList<out IFilterItem>>?) =
                apply { this.filterItemsMap = filterItemsMap }

            @Suppress("unused")
            fun filterGroups(filterGroups: java.util.ArrayList<out IFilterItem>?) =
                apply { this.filterGroups = filterGroups }

            @Suppress("unused")
            fun isSupportSave(isSupportSave: Boolean) = apply { this.isSupportSave = isSupportSave }

            @Suppress("unused")
            fun isSupportPersistent(isSupportPersistent: Boolean) =
                apply { this.isSupportPersistent = isSupportPersistent }

            @Suppress("unused")
            fun shouldMergeSelection(shouldMergeSelection: Boolean) =
                apply { this.shouldMergeSelection = shouldMergeSelection }

            @Suppress("unused")
            fun defaultExpand(defaultExpand: Boolean) = apply { this.defaultExpand = defaultExpand }

            @Suppress("unused")
            fun build() = Configuration(this)
        }
    }

}
