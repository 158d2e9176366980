package com.garlavo.espnplayer.android.application.manager

import android.text.TextUtils

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.garlavo.app.component.channel.viewmodel.ChannelsListViewModel
import com.garlavo.app.component.channel.viewmodel.ViewModelProviderFactory
import com.garlavo.app.core.bean.ChannelEpg
import com.garlavo.app.core.response.ChannelLiveEpgResponse
import com.garlavo.espnplayer.android.utils.EspnLogger

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Singleton that tracks one "current" EPG entry per channel. attachToMainActivity gets a
 * ChannelsListViewModel scoped to the activity, asks it for current live EPG data, and observes
 * the response. Each non-null response is merged into mChannelLiveEpgData, storing the
 * earliest-starting entry for each channel id. If any channel is new, or its stored entry differs
 * by uniqueId, description or title, every registered callback is notified. Entries are never
 * removed, so channels missing from a later response keep their last value.
 */
object ChannelLiveEpgManager {

    private val TAG = javaClass.name + "@" + Integer.toHexString(hashCode())

    /**
     * Reassigned on every attach, and the observer is tied to that activity's lifecycle.
     */
    private lateinit var mChannelsListViewModel: ChannelsListViewModel

    /**
     * A copy-on-write list, so callbacks can register or unregister during notification without
     * disturbing the loop.
     */
    private val mChannelLiveEpgCallbacks = CopyOnWriteArrayList<ChannelLiveEpgCallback>()

    private val mChannelLiveEpgData = mutableMapOf<String, ChannelEpg?>()

    fun attachToMainActivity(activity: FragmentActivity) {
        mChannelsListViewModel =
            ViewModelProviders.of(activity, ViewModelProviderFactory)
                .get(
                    ChannelsListViewModel::class.java
                )
        mChannelsListViewModel.loadChannelListData(ChannelsListViewModel.ChannelsListDataSource.CHANNELS_CURRENT_LIVE_EPG)
        mChannelsListViewModel.mChannelLiveEpgResponse.observe(activity) {
            if (it != null) {
                onChannelLiveEpgLoaded(it)
            }
        }
    }

    /**
     * Example: the map holds A→e1. If a response brings A with e1 and a new channel B,
     * isDataChanged becomes true because of B. Once it is true, later comparisons are skipped, but
     * every entry is still stored.
     */
    private fun onChannelLiveEpgLoaded(channelLiveEpgResponse: ChannelLiveEpgResponse) {
        var isDataChanged = false
        channelLiveEpgResponse.list.forEach {
            val id = it.channelId
            val currentEpg = getLiveEpg(it.items)
            if (mChannelLiveEpgData.containsKey(id)) {
                val oldEpg = mChannelLiveEpgData[id]
                if (!isDataChanged) {
                    isDataChanged = channelEpgNotEquals(oldEpg, currentEpg)
                }
            } else {
                isDataChanged = true
            }
            mChannelLiveEpgData[id] = currentEpg
        }
        if (isDataChanged) {
            notifyLiveEpgChange()
        }
    }

    fun getLiveEpg(channelId: String): ChannelEpg? {
        EspnLogger.log(this, "[ChannelLiveEpgManager] getLiveEpg($channelId)")
        return mChannelLiveEpgData[channelId]
    }

    /**
     * Compares uniqueId, description and title joined into one string; a null entry becomes
     * "nullnullnull", so two null entries count as equal.
     */
    private fun channelEpgNotEquals(old: ChannelEpg?, epg: ChannelEpg?): Boolean {

        val oldContent =
            "${old?.uniqueId}" + "${old?.description}" + "${old?.title}"
        val content =
            "${epg?.uniqueId}" + "${epg?.description}" + "${epg?.title}"
        return !TextUtils.equals(oldContent, content)
    }

    /**
     * Returns the entry with the smallest startTime, or null when the list is empty.
     */
    private fun getLiveEpg(channelEpgList: List<ChannelEpg>): ChannelEpg? {
        val sortedList = channelEpgList.sortedBy {
            it.startTime
        }
        if (sortedList.isEmpty()) {
            return null
        }
        return sortedList[0]
    }

    private fun getLiveNextEpg(channelEpgList: List<ChannelEpg>): ChannelEpg? {
        val sortedList = channelEpgList.sortedBy {
            it.startTime
        }
        if (sortedList.isEmpty() || sortedList.size == 1) {
            return null
        }
        return sortedList[1]
    }

    /**
     * Uses an equals check so the same callback is never added twice.
     */
    fun registerLiveEpgCallback(callback: ChannelLiveEpgCallback) {
        if (!mChannelLiveEpgCallbacks.contains(callback)) {
            mChannelLiveEpgCallbacks.add(callback)
        }
    }

    fun unregisterLiveEpgCallback(callback: ChannelLiveEpgCallback) {
        mChannelLiveEpgCallbacks.remove(callback)
    }

    /**
     * When called from the LiveData observer, this runs on the main thread.
     */
    private fun notifyLiveEpgChange() {
        EspnLogger.log(this, "[ChannelLiveEpgManager] notifyLiveEpgChange")
        mChannelLiveEpgCallbacks.forEach {
            it.onChannelLiveEpgChange()
        }
    }

    interface ChannelLiveEpgCallback {
        fun onChannelLiveEpgChange()
    }

}
