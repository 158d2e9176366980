package com.garlavo.app.component.common.base

import android.view.ViewGroup

/**
 * Every member except getAdapterLayoutId has a default, so an implementation only overrides the
 * hooks it needs.
 */
interface BaseAdapterDelegate {
    /**
     *
     * create a custom view holder which extends BaseViewHolder.
     *
     * @param parent the parent ViewGroup of holder
     * @param viewType the unique tag for differentiate the holders, which was defined in subclasses.
     */
    fun onCreateViewHolder(parent : ViewGroup, viewType : Int) : BaseViewHolder? = null

    /**
     * Payload form of binding; a null or empty payloads list means a full bind.
     */
    fun onAdapterBindViewHolder(holder : BaseViewHolder, position : Int,
                                        payloads : List<Any>?){

    }

    /**
     *
     * override the method if customized BaseView implements the interface on its onBindViewHolder.
     */
    fun onAdapterBindViewHolder(holder : BaseViewHolder?, position : Int){

    }

    /**
     *
     * get the layout resource id.
     *
     */
    fun getAdapterLayoutId(viewType : Int) : Int

    /**
     *
     * return the layout resource id for swipe view.
     *
     * @return the layout resource id for SwipeLayout wrapping, -1 by default.
     */
    fun getSwipeLayoutResourceId(position : Int) : Int {
        // A negative id means no SwipeLayout wraps the item view.
        return -1;
    }

    /**
     * called by Adapter on onViewAttachedToWindow
     */
    fun onAdapterViewAttachedToWindow(holder : BaseViewHolder){

    }

    /**
     * called by Adapter on onViewDetachedFromWindow
     */
    fun onAdapterViewDetachedFromWindow(holder : BaseViewHolder){

    }

    /**
     *
     * return the viewType.
     *
     * @param position the given position
     *
     * @return the view type
     */
    fun getAdapterItemViewType(position : Int) : Int{
        // With the default of 0 every position shares one view type, so one holder layout serves
        // the whole list.
        return 0
    }
}
