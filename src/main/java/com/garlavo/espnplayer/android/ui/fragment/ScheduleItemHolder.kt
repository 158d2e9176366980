/*
 * Binds one UISchedule to its row: image, description and schedule date text, with the date's
 * background marking channel schedules apart from other schedules.
 */
package com.garlavo.espnplayer.android.ui.fragment

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.garlavo.android.diffrecycler.holder.DiffViewHolder
import com.garlavo.android.diffrecycler.listener.OnItemClickListener
import com.garlavo.android.nlwidgetkit.imageview.NLImageView
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.bean.UIChannelScheduleImp
import com.garlavo.espnplayer.android.bean.UISchedule

internal class ScheduleItemHolder(itemView: View, private val itemClickListener: OnItemClickListener<UISchedule>) : DiffViewHolder<UISchedule>(itemView, itemClickListener) {

    /**
     * Channel schedules use schedule_live_bg behind the date, every other schedule plain black.
     */
    private val channelBgColor: Int = itemView.resources.getColor(R.color.schedule_live_bg)
    private val gameBgColor: Int = Color.BLACK

    private val image: NLImageView = itemView.findViewById(R.id.image)
    private val name: TextView = itemView.findViewById(R.id.name)
    private val duration: TextView = itemView.findViewById(R.id.duration)

    override fun setData(t: UISchedule) {
        image.fetchImage(t.getImage())
        name.text = t.getDetailInfoDescription()
        duration.text = t.getScheduleGameDateString(false)
        duration.setBackgroundColor(if(t is UIChannelScheduleImp) channelBgColor else gameBgColor)
        // The click handler is set again on every bind, so a reused view reports the schedule it
        // now shows rather than an earlier one.
        itemView.setOnClickListener { view -> itemClickListener.onItemClick(view, t) }
    }

}
