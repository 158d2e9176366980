/*
 * Restyles the shared related-program list. It hides the header line, adds vertical dividers,
 * binds each row through data binding to a single row layout, and passes each Solr query through
 * program region parameters before the base loads it.
 */
package com.garlavo.espnplayer.android.ui.fragment.impl

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DividerItemDecoration
import com.garlavo.app.component.common.base.BaseViewHolder
import com.garlavo.app.component.program.SolrProgramRelateFragment
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.app.core.util.NLViewUtil
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.databinding.EspnItemProgramDetailRelateBinding
import com.garlavo.espnplayer.android.utils.AppSolrUtils

class AppSolrProgramRelateFragment : SolrProgramRelateFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NLViewUtil.setVisibility(mRelateHeaderLine, false)
        // requireContext and the !! throw if the fragment is detached or the divider drawable
        // cannot be loaded.
        setItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
            setDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.program_detail_relate_diveder_background
                )!!
            )
        })
    }

    override fun bindHolderViewData(holder: BaseViewHolder?, program: NLCProgram) {
        // Returns early on a null holder, and the ?.apply skips binding when bind yields null.
        val itemView = holder?.run { itemView } ?: return
        DataBindingUtil.bind<EspnItemProgramDetailRelateBinding>(itemView)?.apply {
            data = program
            // Applies the new program at once rather than on the next frame, so the row shows its
            // item as soon as it is bound.
            executePendingBindings()
        }
    }

    /**
     * The helper's return value is ignored, so the region parameters reach the base query only
     * through changes made to the solrCriteria passed in, before super.loadProgram runs.
     */
    override fun loadProgram(solrCriteria: SolrCriteria) {
        AppSolrUtils.appendSolrProgramRegionParams(solrCriteria)
        super.loadProgram(solrCriteria)
    }

    /**
     * Every view type uses this one layout, which matches the binding class in bindHolderViewData.
     */
    override fun getAdapterLayoutId(viewType: Int): Int {
        return R.layout.espn_item_program_detail_relate
    }
}
