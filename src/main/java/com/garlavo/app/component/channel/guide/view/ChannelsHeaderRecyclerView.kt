/*
 * Shows a vertical column of channel header cells, one per channel, each sized to the channel
 * header width by the channel row height taken from the guide view's configuration. Data passed to
 * setData goes to the adapter, and each bound holder loads the channel image and sends taps back
 * to the guide view.
 */
package com.garlavo.app.component.channel.guide.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlavo.android.nlwidgetkit.imageview.NLImageView
import com.garlavo.app.component.R
import com.garlavo.app.component.channel.guide.bean.IChannelsGuideChannel
import com.garlavo.android.common.setSize

class ChannelsHeaderRecyclerView(context: Context, channelsGuideView: IChannelsGuideView) : BaseChannelsGuideRecyclerView<IChannelsGuideChannel>(context, channelsGuideView) {

    private val mLayoutManager: LinearLayoutManager = LinearLayoutManager(context)
    private val mAdapter: HeaderAdapter = HeaderAdapter()

    init {
        // Turns off the overscroll glow or stretch at the ends of this header column.
        overScrollMode = View.OVER_SCROLL_NEVER
        layoutManager = mLayoutManager
        adapter = mAdapter
    }

    fun setData(data: List<IChannelsGuideChannel>) {
        mAdapter.setData(data)
    }

    private inner class HeaderAdapter : EpgBaseAdapter<HeaderViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
            val viewConfiguration = mChannelsGuideView.viewConfiguration
            val itemView = mInflater.inflate(R.layout.item_channels_guide_header, parent, false)
            // Sizes the cell explicitly so every header lines up with the program row of the same
            // height in the channel list.
            itemView.setSize(viewConfiguration.getChannelHeaderWidth(), viewConfiguration.channelHeight)
            return HeaderViewHolder(itemView)
        }
    }

    private inner class HeaderViewHolder(itemView: View) : EpgBaseHolder(itemView) {

        private val mImageView = itemView.findViewById<NLImageView>(R.id.item_header_image)

        override fun setData(data: IChannelsGuideChannel) {
            // The safe call skips loading the image when the inflated layout has no view with this
            // id.
            mImageView?.fetchImage(data.imageUrl)
            // The listener is set again on every bind, so a recycled holder reports the channel it
            // was last bound to rather than an earlier one.
            itemView.setOnClickListener {
                mChannelsGuideView.onItemClick(data, null)
            }
        }
    }
}
