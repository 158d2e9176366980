/*
 * Builds a list screen from a paging recycler view, an optional swipe-to-refresh layout and a
 * loading/error helper, with rows served by a BaseRecyclerAdapter that uses this fragment as its
 * delegate and click listener. onViewCreated finds the paging view, turns refresh, paging and
 * "more" off, installs the adapter, then initComponent creates the loading helper and hooks the
 * refresh and paging callbacks. Pull-to-refresh resets mPageNumber and mTotalPage to 1 and paging
 * increments mPageNumber. Subclasses then fetch data, pass it to setAdapterData and call
 * onLoadedData, which stops the indicators and decides whether more pages remain. onError and
 * onNoConnectionError show an error state only when the adapter holds zero items.
 */
package com.garlavo.app.component.common.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLHeaderRecyclerView
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLPagingRecyclerView
import com.garlavo.android.nlwidgetkit.swipe.SwipeItemMangerImpl
import com.garlavo.app.component.R
import com.garlavo.app.component.common.widgets.LoadingViewHelper
import com.garlavo.app.core.ui.passiveview.BasePassiveView
import com.garlavo.app.core.util.DiffDataCallback
import com.garlavo.app.core.util.NLVolleyUtil

abstract class BaseRecyclerFragment<T : DiffDataCallback> : BaseTrackingFragment(), BaseAdapterDelegate,
  BaseRecyclerAdapter.OnItemClickListener, BasePassiveView {

  /**
   * True until the first onResume finishes, so subclasses can tell the first resume from later
   * ones.
   */
  private var isFirstCallResume = true

  override fun onResume() {
    super.onResume()
    // The overload gets true only on the first resume of this fragment instance, because the flag
    // is cleared right after.
    onResume(isFirstCallResume)
    isFirstCallResume = false
  }

  open fun onResume(isFirstCall: Boolean) {}

  /**
   * 初始化 Component
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Set first because every later step here, and initComponent, uses this lateinit field.
    mNLPagingRecyclerView = view.findViewById(R.id.paging_recyclerview)
    super.onViewCreated(view, savedInstanceState)
    // Refresh and paging stay off until a subclass turns them on with setPullRefreshEnable or
    // setPullPageingEnable.
    mSwipeRefreshLayout?.isEnabled = false
    mNLPagingRecyclerView.setMore(false)
    mNLPagingRecyclerView.setEnabled(false)
    mNLPagingRecyclerView.setPagingEnabled(false)
    // Each new view gets a fresh adapter, with this fragment as both delegate and click listener.
    setRecyclerAdapterImpl(this, this)
    initComponent()
  }

  open fun getLoadingContentView(): View? {
    return mNLPagingRecyclerView
  }

  open fun initComponent() {
    // Needs the view to exist, which onViewCreated guarantees. The helper switches between
    // getLoadingContentView and the loading_root container.
    mLoadingViewHelper =
        LoadingViewHelper(getLoadingContentView(), view!!.findViewById<ViewGroup>(R.id.loading_root))
    mSwipeRefreshLayout?.setOnRefreshListener { onLoadRefresh() }
    mNLPagingRecyclerView.setOnPagingRequestedListener { onLoadMore() }
  }

  /**
   * 开启下拉刷新
   */
  open fun setPullRefreshEnable(enable: Boolean) {
    mSwipeRefreshLayout?.isEnabled = enable
  }

  /**
   * 开启上拉加载分页
   */
  open fun setPullPageingEnable(pageEnable: Boolean) {
    mNLPagingRecyclerView.setPagingEnabled(pageEnable)
    // Turning paging on also resets the trigger to 1, so a custom trigger must be set after this
    // call.
    mNLPagingRecyclerView.setTrigger(1)
  }

  /**
   * 如果有更多进行加正
   */
  open fun setMore(hasMore: Boolean) {
    mNLPagingRecyclerView.setMore(hasMore)
  }

  /**
   * 设置加载更多的触发方式
   */
  open fun setTrigger(trigger: Int) {
    mNLPagingRecyclerView.setTrigger(trigger)
  }

  open fun setLoading(loading: Boolean) {
    mNLPagingRecyclerView.setLoading(loading)
  }

  /**
   * 下拉刷新的Callback
   */
  open fun onLoadRefresh() {
    // An override should call super first, so it requests page 1 with a reset total.
    mPageNumber = 1
    mTotalPage = 1
  }

  /**
   * 上拉刷新的Callback
   */
  open fun onLoadMore() {
    // The page is advanced before the subclass fetches it. onLoadedData later overwrites it with
    // the page that was actually loaded.
    mPageNumber++
  }

  open fun setRefreshing(refresh: Boolean) {
    mSwipeRefreshLayout?.isRefreshing = false
  }

  open fun getLoadingViewHelper(): com.garlavo.app.component.common.widgets.LoadingViewHelper? {
    return mLoadingViewHelper
  }

  open val recyclerView: NLPagingRecyclerView? get() {
    return mNLPagingRecyclerView
  }

  /**
   * 请设置成全屏幕大小,用于第一次进入页面,进行加载状态显示
   */
  open fun showLoading() {
    mLoadingViewHelper?.showLoading()
  }

  /**
   * 显示数据
   */
  open fun showContent() {
    mSwipeRefreshLayout?.isRefreshing = false
    mLoadingViewHelper?.showContent()
  }


  /**
   * 请求重新加载接口的状态
   */
  open fun showCoverLoading() {
    mLoadingViewHelper?.showCoverLoading()
  }

  /**
   * 显示内容加载错误
   */
  open fun showErrorMsg(message: String) {
    mSwipeRefreshLayout?.isRefreshing = false
    mLoadingViewHelper?.showErrorMsg(message)
  }

  /**
   * 显示内容加载错误
   */
  open fun showErrorMessage(error: Throwable?) {
    mSwipeRefreshLayout?.isRefreshing = false
    // A VolleyError goes to the helper as is. Any other error, including null, shows
    // NLVolleyUtil's message for a null error.
    if (error is VolleyError) {

      mLoadingViewHelper?.showErrorMsg(error)
    } else {
      mLoadingViewHelper?.showErrorMsg(NLVolleyUtil.getErrorMsg(null))
    }
  }

  /**
   * Nullable because a layout may have no swipe_refresh_layout; the lookup runs against the
   * current view on every access.
   */
  private val mSwipeRefreshLayout: SwipeRefreshLayout?
    get() = view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)

  /**
   * Looked up again from each new view in onViewCreated; touching it before the first view exists
   * throws.
   */
  private lateinit var mNLPagingRecyclerView: NLPagingRecyclerView

  // RecyclerView 起始分组序号
  var mPageNumber = 1
    private set
  var mPageSize: Int = 10
  var mTotalPage: Int = 1
    private set
  private var mLoadingViewHelper: com.garlavo.app.component.common.widgets.LoadingViewHelper? = null
  /**
   * The layoutManager getter throws until setLayoutManager has run.
   */
  private lateinit var mLayoutManager: RecyclerView.LayoutManager

  open fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
    mLayoutManager = layoutManager
    mNLPagingRecyclerView.setLayoutManager(mLayoutManager)
  }

  open fun setItemDecoration(itemDecoration: RecyclerView.ItemDecoration) {
    mNLPagingRecyclerView.addItemDecoration(itemDecoration)
  }

  open fun setRecyclerAdapterImpl(
      adapterDelegate: BaseAdapterDelegate,
      onItemClickListener: BaseRecyclerAdapter.OnItemClickListener? = null
  ) {
    mNLPagingRecyclerView.setAdapter(
        BaseRecyclerAdapter<T>(
            adapterDelegate
        )
            .apply {
              setOnItemClickListener(onItemClickListener)
            })
  }

  val layoutManager: RecyclerView.LayoutManager get() {
    return mLayoutManager
  }

  val recyclerAdapter: BaseRecyclerAdapter<T>? get() {
    // Returns null before an adapter is set.
    val adapter = mNLPagingRecyclerView.adapter ?: return null
    // When headers are added, the adapter is wrapped in a HeaderAdapter, so the
    // BaseRecyclerAdapter is reached through sourceAdapter.
    return if (adapter is NLHeaderRecyclerView.HeaderAdapter) {
      adapter.sourceAdapter as BaseRecyclerAdapter<T>
    } else {
      adapter as BaseRecyclerAdapter<T>
    }
  }

  fun isEmpty(): Boolean {
    val adapter = mNLPagingRecyclerView.adapter
    return adapter == null || adapter.itemCount == 0
  }

  // region OnItemClickListener

  override fun onItemClickListener(view: View, position: Int) {}

  // endregion

  // region swipe operator

  val swipeItemMangerImpl: SwipeItemMangerImpl? get() {
    return recyclerAdapter?.swipeItemMangerImpl
  }

  // endregion

  // region page operator, need override
  open fun setAdapterData(newDataList: List<T>?, isAppendData: Boolean) {
    recyclerAdapter?.also {
      // Appending a null or empty list changes nothing and sends no notification. Replacing always
      // clears, so a null list leaves the adapter empty.
      if (isAppendData) {
        if (!newDataList.isNullOrEmpty()) {
          // The insert starts at the old item count. For example, with 10 rows and 5 new ones,
          // positions 10 to 14 are inserted.
          val positionStart: Int = it.itemCount
          it.mDataList.addAll(newDataList)
          it.notifyItemRangeInserted(positionStart, newDataList.size)
        }
      } else {
        it.mDataList.clear()
        if (!newDataList.isNullOrEmpty()) {
          it.mDataList.addAll(newDataList)
        }
        it.notifyDataSetChanged()
      }
    }
  }
  // endregion

  fun onLoadedData(pageNumber: Int = 1, totalPage: Int = 1) {
    setRefreshing(false)
    setLoading(false)
    mPageNumber = pageNumber
    mTotalPage = totalPage
    // Page 3 of 3 means no more pages, and page 2 of 5 means more. The defaults (1, 1) mark a
    // single-page list.
    if (mPageNumber >= totalPage) {
      setMore(false)
    } else {
      setMore(true)
    }
  }

  override fun onError(error: Throwable?) {
    // Once the fragment is detached, its views are left alone.
    if (isDetached) return
    setLoading(false)
    setRefreshing(false)
    // Rows already shown stay on screen after a failure. If the adapter is null, the comparison is
    // false and no error view is shown.
    if (mNLPagingRecyclerView.adapter?.itemCount == 0) {
      showErrorMessage(error)
    }
  }

  override fun onNoConnectionError(errorMsg:String) {
    if (isDetached) return

    setLoading(false)
    setRefreshing(false)
    if (mNLPagingRecyclerView.adapter?.itemCount == 0) {
      showErrorMsg(errorMsg)
    }
  }
}
