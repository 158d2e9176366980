/*
 * Adapter for a list of ScheduleGroup rows, each laid out with item_schdule_list and bound by a
 * ScheduleListHolder.
 */
package com.garlavo.espnplayer.android.ui.fragment

import android.view.LayoutInflater
import android.view.View

import com.garlavo.android.diffrecycler.DiffRecyclerAdapter
import com.garlavo.android.diffrecycler.holder.DiffViewHolder
import com.garlavo.android.diffrecycler.listener.OnItemClickListener
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.bean.UISchedule
import com.garlavo.espnplayer.android.model.ScheduleGroup

internal class ScheduleListAdapter(
    layoutInflater: LayoutInflater,
    private val itemClickListener: OnItemClickListener<UISchedule>
) : DiffRecyclerAdapter<ScheduleGroup>(layoutInflater) {

    override fun getViewHolderLayout(viewType: Int): Int {
        return R.layout.item_schdule_list
    }

    /**
     * The UISchedule click listener is not given to the base adapter; it goes to each
     * ScheduleListHolder, so any click reporting is left to the holder.
     */
    override fun onCreateViewHolder(inflaterView: View): DiffViewHolder<ScheduleGroup> {
        return ScheduleListHolder(
            inflaterView,
            itemClickListener
        )
    }

    override fun getViewType(position: Int): Int {
        // As in ScheduleItemAdapter, every position gets its own view type.
        return position
    }

    override fun onBindViewHolder(holder: DiffViewHolder<ScheduleGroup>, t: ScheduleGroup, position: Int) {
        holder.setData(t)
    }
}
