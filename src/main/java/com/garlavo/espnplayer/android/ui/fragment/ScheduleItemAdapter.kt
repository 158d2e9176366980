/*
 * Adapter for a flat list of UISchedule rows; every row uses item_schedule_content and is bound by
 * a ScheduleItemHolder, which gets the same click listener the base adapter receives.
 */
package com.garlavo.espnplayer.android.ui.fragment

import android.view.LayoutInflater
import android.view.View

import com.garlavo.android.diffrecycler.DiffRecyclerAdapter
import com.garlavo.android.diffrecycler.holder.DiffViewHolder
import com.garlavo.android.diffrecycler.listener.OnItemClickListener
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.bean.UISchedule

class ScheduleItemAdapter (
    layoutInflater: LayoutInflater,
    private val itemClickListener: OnItemClickListener<UISchedule>
) : DiffRecyclerAdapter<UISchedule>(layoutInflater, itemClickListener) {

    override fun getViewHolderLayout(viewType: Int): Int {
        return R.layout.item_schedule_content
    }

    override fun onCreateViewHolder(inflaterView: View): DiffViewHolder<UISchedule> {
        return ScheduleItemHolder(
            inflaterView,
            itemClickListener
        )
    }

    override fun getViewType(position: Int): Int {
        // Returning the position gives each row its own view type, although all types map to the
        // same layout above.
        return position
    }

    override fun onBindViewHolder(holder: DiffViewHolder<UISchedule>, t: UISchedule, position: Int) {
        holder.setData(t)
    }

}
