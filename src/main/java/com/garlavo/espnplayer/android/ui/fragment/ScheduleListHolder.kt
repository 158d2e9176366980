/*
 * View holder for one ScheduleGroup row. It shows the group name as a title and the group's items
 * in a nested RecyclerView backed by its own ScheduleItemAdapter. The listener given to the holder
 * is handed to that inner adapter, so item taps reach the holder's creator.
 */
package com.garlavo.espnplayer.android.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlavo.android.diffrecycler.holder.DiffViewHolder
import com.garlavo.android.diffrecycler.listener.OnItemClickListener
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.bean.UISchedule
import com.garlavo.espnplayer.android.model.ScheduleGroup

internal class ScheduleListHolder(itemView: View, itemClickListener: OnItemClickListener<UISchedule>) :
    DiffViewHolder<ScheduleGroup>(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.item_title)
    private val recyclerView: RecyclerView = itemView.findViewById(R.id.item_content)
    private val adapter: ScheduleItemAdapter

    /**
     * The inner adapter is built once per holder; each bind only replaces its contents.
     */
    init {
        val layoutInflater = LayoutInflater.from(itemView.context)
        adapter = ScheduleItemAdapter(layoutInflater, itemClickListener)
        recyclerView.adapter = adapter
    }

    override fun setData(t: ScheduleGroup) {
        titleView.text = t.name
        adapter.setData(t.list, false, null)
    }
}
