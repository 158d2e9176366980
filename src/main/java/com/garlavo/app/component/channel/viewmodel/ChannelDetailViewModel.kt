/*
 * Holds the channel detail screen's observable state: the channel, the EPG entry being watched,
 * and whether a PPT request has been sent. init and reset assign the same values, so reset returns
 * a reused instance to its starting state.
 */
package com.garlavo.app.component.channel.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.garlavo.app.core.bean.NLCChannel
import com.garlavo.app.core.bean.NLCChannelEpg

open class ChannelDetailViewModel(application: Application) : AndroidViewModel(application) {
    val mWatchingChannelEpg = MutableLiveData<NLCChannelEpg>()
    val mChannelPPTRequestSent = MutableLiveData<Boolean>()
    val mNLCChannel = MutableLiveData<NLCChannel>()

    init {
        mNLCChannel.value = null
        mWatchingChannelEpg.value = null
        mChannelPPTRequestSent.value = false
    }

    fun reset() {
        mNLCChannel.value = null
        mWatchingChannelEpg.value = null
        mChannelPPTRequestSent.value = false
    }


}
