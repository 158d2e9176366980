/*
 * Provides a base RecyclerView for the channel guide, generic over the item type and tied to the
 * owning IChannelsGuideView. Subclasses build their adapter on EpgBaseAdapter, which keeps the
 * item list and passes each item to EpgBaseHolder.setData during binding.
 */
package com.garlavo.app.component.channel.guide.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.app.component.common.utils.setAll

@SuppressLint("ViewConstructor")
abstract class BaseChannelsGuideRecyclerView<T>(
    context: Context,
    protected val mChannelsGuideView: IChannelsGuideView
) : RecyclerView(context, null, 0) {

    protected val mInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Read from the guide's view configuration on every access, so it reflects the current
     * configuration rather than a value cached at construction.
     */
    protected val oneMinutesWidth: Int
        get() = mChannelsGuideView.viewConfiguration.getOneMinuteWidth()

    init {
        this.setHasFixedSize(false)
        this.isNestedScrollingEnabled = false
    }

    protected abstract inner class EpgBaseAdapter<VH : EpgBaseHolder> : Adapter<VH>() {

        private val mDataList = mutableListOf<T>()

        open val data: List<T>
            get() = mDataList

        open fun setData(data: List<T>) {
            mDataList.setAll(data)
            // Whole-list refresh: every visible row is rebound, with no per-item change animation.
            notifyDataSetChanged()
        }

        open fun getItem(position: Int): T? {
            return mDataList.getOrNull(position)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            // If the position is out of range, binding returns early and the holder keeps whatever
            // it showed before.
            holder.setData(getItem(position) ?: return)
        }

        override fun getItemCount(): Int {
            return mDataList.size
        }
    }

    protected abstract inner class EpgBaseHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        abstract fun setData(data: T)
    }
}
