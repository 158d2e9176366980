/*
 * A base list fragment that shows items in a vertical recycler list with dividers, pull refresh
 * and paging. It loads nothing itself: refresh and load-more requests go to the parent fragment,
 * which must implement ICategoryParentCallback because every cast to it is unchecked. The parent
 * then pushes results back through setData, setError and setMore. Each row is bound through data
 * binding with its item and a date format, and clicks are routed back to the parent according to
 * the item's type.
 */
package com.garlavo.app.component.category

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLRecyclerViewDivider
import com.garlavo.app.component.BR
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseRecyclerFragment
import com.garlavo.app.component.common.base.BaseViewHolder
import com.garlavo.app.component.common.utils.dpToPx
import com.garlavo.app.core.bean.NLCCategory
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.util.DiffDataCallback

/**
 * Default Program List Component.
 */
abstract class BaseCategoryListFragment<T : DiffDataCallback> : BaseRecyclerFragment<T>() {

    private var mLoadingFooter: View? = null

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        setItemDecoration(NLRecyclerViewDivider(dpToPx(1f)))
        setLayoutManager(LinearLayoutManager(context))
        setPullRefreshEnable(true)
        setPullPageingEnable(true)
    }

    override fun onLoadRefresh() {
        super.onLoadRefresh()
        (parentFragment as ICategoryParentCallback).onLoad(-1)
    }

    override fun onLoadMore() {
        super.onLoadMore()
        (parentFragment as ICategoryParentCallback).onLoad(mPageNumber)
    }

    open fun setData(dataList: List<T>){
        showContent()
        // The second argument is true for any page other than 1. For example, page 1 passes false
        // and page 2 passes true.
        setAdapterData(dataList,mPageNumber != 1)
    }

    fun setError(error: Throwable?){
        // The error screen only replaces an empty list, so a failed load-more keeps the items
        // already shown.
        if (recyclerAdapter?.mDataList.isNullOrEmpty()) {
            showErrorMessage(error)
        }
    }

    override fun setMore(hasMore: Boolean) {
        super.setMore(hasMore)
        if (enableLoadingFooter()) {
            if (hasMore) {
                // The null check keeps a single footer when hasMore is reported true repeatedly,
                // and the reference is cleared once the footer is removed, so it can be added
                // again later.
                if (mLoadingFooter == null) {
                    mLoadingFooter = layoutInflater.inflate(R.layout.comp_load_more, view as ViewGroup, false)
                    recyclerView?.addFooter(mLoadingFooter)
                }
            } else if (mLoadingFooter != null) {
                recyclerView?.removeFooter(mLoadingFooter)
                mLoadingFooter = null
            }
        }
    }

    override fun onAdapterBindViewHolder(holder: BaseViewHolder?, position: Int) {
        holder?.let{
            val binding: ViewDataBinding? = DataBindingUtil.bind(holder.itemView)
            binding?.setVariable(BR.data, recyclerAdapter!!.mDataList[position])
            binding?.setVariable(BR.formatStyle,getFormatStyle())
            // Bindings run immediately, so that a recycled row does not briefly show the previous
            // item's values.
            binding?.executePendingBindings()
        }
    }

    protected open fun getFormatStyle(): String{
        return getString(R.string.category_program_time)
    }

    override fun onItemClickListener(view: View, position: Int) {
        val callback = recyclerAdapter!!.mDataList.get(position)
        // Items that are neither programs nor categories are ignored on click.
        if (callback is NLCProgram) {
            (parentFragment as ICategoryParentCallback).onProgramClick(callback)
        } else if (callback is NLCCategory) {
            (parentFragment as ICategoryParentCallback).onCategoryClick(callback)
        }
    }

    /**
     * Subclasses return false to turn off the load-more footer, while setMore still passes hasMore
     * to the base class.
     */
    protected open fun enableLoadingFooter(): Boolean {
        return true
    }

}
