/*
 * Hosts the filter screen by reading a filter Configuration from the launching intent and
 * completing it before showing a FilterFragment. Missing groups come from FilterConfigManager,
 * caller-supplied child lists are grafted in, and earlier selection can be restored through
 * FilterDataManager. Every companion startActivity overload ends in the Configuration-based one,
 * which writes the configuration under the same extra key that onActivityCreated reads back.
 */
package com.garlavo.app.component.common.widgets.filter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseComponentActivity
import com.garlavo.android.common.getSerializableExtra
import com.garlavo.app.component.common.widgets.filter.bean.IFilterItem

class FilterActivity : BaseComponentActivity() {

    override fun getActivityLayoutId(): Int = R.layout.activity_filter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // When the extra yields null, a Configuration from a fresh Builder is used, so the screen
        // still opens.
        val configuration =
            getSerializableExtra<FilterFragment.Configuration>("com.garlavo.android.intent.INTENT_EXTRAS_FILTER_CONFIGURATION")
                ?: FilterFragment.Configuration.Builder().build()
        // Explicitly passed groups win; otherwise getConfig supplies deep copies of the cached
        // groups, so the merges below never alter that cache. An unknown key or an uninitialized
        // FilterConfigManager leaves filterGroups null, and both merge calls then return without
        // doing anything.
        configuration.filterGroups = configuration.filterGroups ?: FilterConfigManager.getConfig(configuration.filterKey)
        // Items are merged before selection, so ids of grafted child items can also be marked
        // selected.
        FilterDataManager.mergeItems(configuration.filterGroups, configuration.filterItemsMap)
        if (configuration.shouldMergeSelection) {
            FilterDataManager.mergeSelection(configuration.filterKey, configuration.filterGroups, this, configuration.isSupportPersistent)
        }
        showPrimaryFragment(FilterFragment.newInstance(configuration))
    }

    companion object {

        /**
         * Each deprecated overload only packs its arguments into a Configuration and delegates.
         */
        @Deprecated("Use startActivity(Context, Configuration) instead", ReplaceWith("startActivity(Context, Configuration)"))
        fun startActivity(
            context: Context, filterKey: String = FilterDataManager.FILTER_DEFAULT_KEY,
            filterItemsMap: HashMap<String, out ArrayList<out IFilterItem>>? = null, shouldMergeSelection: Boolean = true, isSupportPersistent: Boolean = false
        ) {
            startActivity(
                context,
                FilterFragment.Configuration.Builder().filterKey(filterKey).filterItemsMap(filterItemsMap).shouldMergeSelection(shouldMergeSelection)
                    .isSupportPersistent(isSupportPersistent).build()
            )
        }

        /**
         * Passing groups directly means onActivityCreated skips the FilterConfigManager lookup,
         * because filterGroups is already non-null.
         */
        @Deprecated("Use startActivity(Context, Configuration) instead", ReplaceWith("startActivity(Context, Configuration)"))
        fun startActivity(
            context: Context, filterKey: String = FilterDataManager.FILTER_DEFAULT_KEY,
            filterGroups: ArrayList<out IFilterItem>?, shouldMergeSelection: Boolean = true, isSupportPersistent: Boolean = false
        ) {
            startActivity(
                context,
                FilterFragment.Configuration.Builder().filterKey(filterKey).filterGroups(filterGroups).shouldMergeSelection(shouldMergeSelection).isSupportPersistent(
                    isSupportPersistent
                ).build()
            )
        }

        /**
         * The configuration travels as a serializable intent extra, and its key must match the one
         * read in onActivityCreated.
         */
        fun startActivity(context: Context, configuration: FilterFragment.Configuration) {
            context.startActivity(Intent(context, FilterActivity::class.java).apply {
                putExtra("com.garlavo.android.intent.INTENT_EXTRAS_FILTER_CONFIGURATION", configuration)
            })
        }
    }
}
