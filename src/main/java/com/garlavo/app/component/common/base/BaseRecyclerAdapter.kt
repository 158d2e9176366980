/*
 * Implements a RecyclerView adapter whose item views, view types, layouts and binding are supplied
 * by a BaseAdapterDelegate, while the adapter itself holds the data list and the item click
 * listener. Each bind goes first to the swipe manager, when there is one, and then to the
 * delegate. When swipe support is on, a SwipeItemMangerImpl is created on first use and every
 * swipe interface method is passed on to it. When it is off, those methods do nothing or return
 * null or false.
 */
package com.garlavo.app.component.common.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.android.nlwidgetkit.swipe.Attributes
import com.garlavo.android.nlwidgetkit.swipe.SwipeAdapterInterface
import com.garlavo.android.nlwidgetkit.swipe.SwipeItemMangerImpl
import com.garlavo.android.nlwidgetkit.swipe.SwipeItemMangerInterface
import com.garlavo.android.nlwidgetkit.swipe.SwipeLayout
import com.garlavo.app.core.util.DiffDataCallback

open class BaseRecyclerAdapter<T : DiffDataCallback> @JvmOverloads constructor(
        private val baseAdapterDelegate: BaseAdapterDelegate,
        private val supportSwipe: Boolean = false) :
        RecyclerView.Adapter<BaseViewHolder>(),
        SwipeItemMangerInterface,
        SwipeAdapterInterface {

    /**
     * Only the size of this list is read here, as the item count, so after changing or replacing
     * it the caller must call a notify method.
     */
    var mDataList: MutableList<T> = arrayListOf()
    private var mSwipeItemMangerImpl: SwipeItemMangerImpl? = null
    private var mOnItemClickListener: OnItemClickListener? = null

    /**
     * Created on first access only if supportSwipe is true, and reused after that; otherwise it
     * stays null.
     */
    val swipeItemMangerImpl: SwipeItemMangerImpl? get() {
        if (supportSwipe) {
            if (mSwipeItemMangerImpl == null) {
                mSwipeItemMangerImpl = SwipeItemMangerImpl(this)
            }
        }
        return mSwipeItemMangerImpl
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        swipeItemMangerImpl?.bind(holder.holderView, position)
        baseAdapterDelegate.onAdapterBindViewHolder(holder, position)
        // The listener field is read when the click happens, so a listener set after binding still
        // gets the clicks, along with the position captured at bind time.
        holder.holderView.setOnClickListener {
            mOnItemClickListener?.onItemClickListener(it, position)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // The base payload overload calls the two-argument onBindViewHolder, so a payload bind
        // also resets the click listener and binds the swipe layout twice.
        super.onBindViewHolder(holder, position, payloads)
        swipeItemMangerImpl?.bind(holder.holderView, position)
        baseAdapterDelegate.onAdapterBindViewHolder(holder, position, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = baseAdapterDelegate.onCreateViewHolder(parent, viewType)
        // A null from the delegate means it has no custom holder, so the layout id for the view
        // type is inflated without attaching it to the parent.
        if (null != holder) {
            return holder
        }
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(getLayoutId(viewType), parent, false))
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        // The delegate hears of attach and detach before the base adapter does.
        baseAdapterDelegate.onAdapterViewAttachedToWindow(holder)
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        baseAdapterDelegate.onAdapterViewDetachedFromWindow(holder)
        super.onViewDetachedFromWindow(holder)
    }

    fun getLayoutId(viewType: Int): Int {
        return baseAdapterDelegate.getAdapterLayoutId(viewType)
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun getItemViewType(position: Int): Int {
        return baseAdapterDelegate.getAdapterItemViewType(position)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        mOnItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClickListener(view: View, position: Int)
    }

    override fun getSwipeLayoutResourceId(position: Int): Int {
        return baseAdapterDelegate.getSwipeLayoutResourceId(position)
    }

    /**
     * Both notify methods do a full refresh; this one meets the swipe adapter interface.
     */
    override fun notifyDatasetChanged() {
        super.notifyDataSetChanged()
    }

    fun notifyDataChanged() {
        super.notifyDataSetChanged()
    }

    override fun closeAllExcept(layout: SwipeLayout?) {
        swipeItemMangerImpl?.closeAllExcept(layout)
    }

    override fun removeShownLayouts(layout: SwipeLayout?) {
        swipeItemMangerImpl?.removeShownLayouts(layout)
    }

    override fun isOpen(position: Int): Boolean {
        // Without a swipe manager, no item counts as open.
        return swipeItemMangerImpl?.isOpen(position) ?: false
    }

    override fun openItem(position: Int) {
        swipeItemMangerImpl?.openItem(position)
    }

    override fun closeItem(position: Int) {
        swipeItemMangerImpl?.closeItem(position)
    }

    override fun closeAllItems() {
        swipeItemMangerImpl?.closeAllItems()
    }

    override fun getOpenItems(): MutableList<Int>? {
        return swipeItemMangerImpl?.openItems
    }

    override fun getOpenLayouts(): MutableList<SwipeLayout>? {
        return swipeItemMangerImpl?.openLayouts
    }

    override fun setMode(mode: Attributes.Mode?) {
        swipeItemMangerImpl?.setMode(mode)
    }

    override fun getMode(): Attributes.Mode? {
        return swipeItemMangerImpl?.mode
    }
}
