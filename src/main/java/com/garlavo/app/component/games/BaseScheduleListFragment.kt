/*
 * Base list fragment for game schedules. It sets up a vertical list with one-pixel-high dividers,
 * pull-to-refresh on and paging off. setData either shows the rows or an error, and setMore adds
 * or removes a loading footer. Each row is data-bound to its item, a time format string and one
 * shared click listener. Clicks go to the host implementing IGameParentFragment, which is found on
 * attach and dropped on detach.
 */
package com.garlavo.app.component.games

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlavo.android.diffrecycler.listener.OnItemClickListener
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLRecyclerViewDivider
import com.garlavo.app.component.BR
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseRecyclerFragment
import com.garlavo.app.component.common.base.BaseViewHolder
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataGame
import com.garlavo.app.component.common.utils.dpToPx
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.app.core.util.DiffDataCallback
import com.garlavo.engine.ui.util.NLFragments

abstract class BaseScheduleListFragment<T : DiffDataCallback> : BaseRecyclerFragment<T>() {

    /**
     * Set in onAttach and cleared in onDetach; if no host implements the interface it stays null,
     * and then clicks do nothing.
     */
    protected var mParentFragment: IGameParentFragment? = null
    /**
     * Non-null exactly while the load-more footer is attached, so setMore never adds it twice and
     * never removes it when it is absent.
     */
    private var mLoadingFooter: View? = null

    private val mOnItemClickListener = OnItemClickListener<NLCGame> { view, data ->
        onItemClick(view, data as T)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mParentFragment = NLFragments.getCallback(this, IGameParentFragment::class.java)
    }

    override fun onDetach() {
        mParentFragment = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setItemDecoration(NLRecyclerViewDivider(dpToPx(1f)))
        setLayoutManager(LinearLayoutManager(context))
        setPullRefreshEnable(true)
        setPullPageingEnable(false)
    }

    /**
     * An empty list is treated as an error with no cause; otherwise the second argument to
     * setAdapterData is false only when mPageNumber is 1.
     */
    open fun setData(dataList: List<T>) {
        if (dataList.isEmpty()) {
            setError(null)
        } else {
            showContent()
            setAdapterData(dataList, mPageNumber != 1)
        }
    }

    open fun setError(error: Throwable?) {
        showErrorMessage(error)
    }

    override fun setMore(hasMore: Boolean) {
        super.setMore(hasMore)

        if (hasMore) {
            if (mLoadingFooter == null) {
                // Inflated against the fragment's root view for layout parameters but not attached
                // to it, because the recycler view takes it as a footer.
                mLoadingFooter = layoutInflater.inflate(R.layout.comp_load_more, view as ViewGroup, false)
                recyclerView?.addFooter(mLoadingFooter!!)
            }
        } else {
            if (mLoadingFooter != null) {
                recyclerView?.removeFooter(mLoadingFooter!!)
                mLoadingFooter = null
            }
        }
    }

    override fun onAdapterBindViewHolder(holder: BaseViewHolder?, position: Int) {
        holder?.also {
            val binding: ViewDataBinding? = DataBindingUtil.bind(it.itemView)
            binding?.setVariable(BR.data, recyclerAdapter!!.mDataList[position])
            binding?.setVariable(BR.formatStyle, getFormatStyle())
            binding?.setVariable(BR.itemClickListener, mOnItemClickListener)
        }
    }

    protected open fun getFormatStyle(): String {
        return getString(R.string.game_time)
    }

    override fun onItemClickListener(view: View, position: Int) {
        onItemClick(view, recyclerAdapter!!.mDataList[position])
    }

    /**
     * NLCGame items are passed on directly and RowDataGame items pass their source; items of any
     * other type are ignored.
     */
    open fun onItemClick(view: View, t: T) {
        if (t is NLCGame) {
            mParentFragment?.onGameClick(t as NLCGame)
        } else if (t is RowDataGame) {
            mParentFragment?.onGameClick(t.source)
        }
    }
}
