/*
 * Shows details for the current channel or game by binding a UISchedule to the fragment's
 * data-binding layout. changeVideo stores the schedule and rebinds it. While the view exists, the
 * fragment is registered with ChannelLiveEpgManager, so every live EPG change rebinds the last
 * stored schedule. The binding is null before onViewCreated, so earlier calls only store the
 * schedule.
 */
package com.garlavo.espnplayer.android.ui.fragment.impl

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.application.manager.ChannelLiveEpgManager
import com.garlavo.espnplayer.android.bean.UISchedule
import com.garlavo.espnplayer.android.databinding.FragmentGameChannelInfoBinding
import com.garlavo.espnplayer.android.ui.fragment.AppBaseFragment
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSGame

class AppGameChannelInfoFragment : AppBaseFragment(),
        ChannelLiveEpgManager.ChannelLiveEpgCallback {

    /**
     * Null until onViewCreated binds the inflated view; every use goes through safe calls.
     */
    private var mFragmentGameChannelInfoBinding: FragmentGameChannelInfoBinding? = null


    private var mUISchedule: UISchedule? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_game_channel_info
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mFragmentGameChannelInfoBinding = DataBindingUtil.bind(view)
        ChannelLiveEpgManager.registerLiveEpgCallback(this)
    }

    /**
     * The schedule is always stored, but only NLSChannel and NLSGame sources rebind right away;
     * any other source waits for a later rebind.
     */
    fun changeVideo(obj: UISchedule) {
        mUISchedule = obj
        val source = obj.source
        when (source) {
            is NLSChannel -> {
                executePendingDataBinding()
            }

            is NLSGame -> {
                executePendingDataBinding()
            }

        }
    }

    /**
     * executePendingBindings applies the new data at once instead of on the next frame.
     */
    private fun executePendingDataBinding() {
        mFragmentGameChannelInfoBinding?.data = mUISchedule
        mFragmentGameChannelInfoBinding?.executePendingBindings()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the registration in onViewCreated, so a destroyed view no longer gets EPG
        // callbacks.
        ChannelLiveEpgManager.unregisterLiveEpgCallback(this)
    }

    /**
     * Does nothing until changeVideo has stored a schedule.
     */
    override fun onChannelLiveEpgChange() {
        mUISchedule?.let {
            changeVideo(it)
        }
    }


}
