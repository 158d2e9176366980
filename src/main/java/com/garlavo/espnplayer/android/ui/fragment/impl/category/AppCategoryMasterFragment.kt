/*
 * Builds the TV version of the category master screen by overriding hooks of
 * CategoryMasterFragment. It supplies the item layouts and fragment types for the sub-category
 * list and the program list. When a program is picked, it wraps the program's seoName and NLS
 * program in a ProgramVideoItem and hands it to VideoPlayerActivity.
 */
package com.garlavo.espnplayer.android.ui.fragment.impl.category

import android.os.Bundle
import com.garlavo.app.component.category.CategoryMasterFragment
import com.garlavo.app.component.category.CategoryProgramListFragment
import com.garlavo.app.component.category.FragmentPageStyle
import com.garlavo.app.component.category.SubCategoryListFragment
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.ui.player.ProgramVideoItem
import com.garlavo.espnplayer.android.ui.player.VideoPlayerActivity

class AppCategoryMasterFragment : CategoryMasterFragment() {

    companion object {
        fun newInstance(arguments: Bundle?): AppCategoryMasterFragment {
            val fragment = AppCategoryMasterFragment()
            // A null bundle is replaced by an empty one, so the new fragment's arguments are never
            // null.
            fragment.arguments = arguments ?: Bundle()
            return fragment
        }
    }

    override fun getSubCategoryLayoutId(): Int {
        // Looks the layout up through FragmentPageStyle under the "subCategoryStyle" key, also
        // passing the TV sub-category item layout.
        return FragmentPageStyle.getLayout(this, "subCategoryStyle", R.layout.item_sub_category_tv)
    }

    override fun getSubCategoryListFragment(): SubCategoryListFragment {
        return AppSubCategoryListFragment()
    }

    override fun getCategoryProgramLayoutId(): Int {
        // Same lookup pattern as above, keyed by "categoryProgramStyle" with the TV program item
        // layout.
        return FragmentPageStyle.getLayout(this, "categoryProgramStyle", R.layout.item_category_program_tv)
    }

    override fun getCategoryProgramListFragment(): CategoryProgramListFragment {
        return AppCategoryProgramListFragment()
    }

    override fun onProgramClick(nlcProgram: NLCProgram) {
        // When the fragment is detached, context is null and the click is dropped without starting
        // playback.
        context?.let {
            VideoPlayerActivity.startActivity(it, ProgramVideoItem(
                nlcProgram.seoName,
                nlcProgram.getNLSProgram()
            ))
        }
    }
}
