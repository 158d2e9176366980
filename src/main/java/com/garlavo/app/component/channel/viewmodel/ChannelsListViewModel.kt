/*
 * Loads the channel list through LinearChannelPresenter and publishes the channels, errors and
 * no-connection messages as LiveData. The data source passed to loadChannelListData decides what
 * happens after the channels arrive: a current-live EPG load, a next-live EPG load, or nothing for
 * CHANNELS. pauseRefresh and resumeRefresh forward to the presenter for the same source. The
 * presenters are created lazily and report back through the passive view objects below.
 */
package com.garlavo.app.component.channel.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.garlavo.app.core.presenter.ChannelCurrentLiveEpgPresenter
import com.garlavo.app.core.presenter.ChannelLiveNextEpgPresenter
import com.garlavo.app.core.presenter.LinearChannelPresenter
import com.garlavo.app.core.response.ChannelLiveEpgResponse
import com.garlavo.app.core.ui.passiveview.ChannelLiveEpgPassiveView
import com.garlavo.app.core.ui.passiveview.LinearChannelPassiveView
import com.garlavo.services.bean.NLSChannel

open class ChannelsListViewModel(application: Application) : AndroidViewModel(application) {
    val mChannelList = MutableLiveData<List<NLSChannel>>()
    val mChannelLiveEpgResponse = MutableLiveData<ChannelLiveEpgResponse>()
    val mThrowable = MutableLiveData<Throwable>()
    val mErrorMsg = MutableLiveData<String>()

    /**
     * The presenters must be lazy. The passive views they receive are declared further down, and
     * property initializers run in order, so an eager initializer would pass a field that is not
     * yet set.
     */
    private val mChannelCurrentLiveEpgPresenter by lazy {
        ChannelCurrentLiveEpgPresenter(
            mChannelLiveEpgPassiveView
        )
    }
    private val mChannelLiveNextEpgPresenter by lazy {
        ChannelLiveNextEpgPresenter(
            mChannelLiveEpgPassiveView
        )
    }
    private val mLinearChannelPresenter by lazy {
        LinearChannelPresenter(
            mLinearChannelPassiveView
        )
    }

    /**
     * Defaults to CHANNELS, which has no EPG presenter, so the pause, resume and refresh calls do
     * nothing until another source is set.
     */
    @ChannelsListDataSource
    private var mDataSource: Int = ChannelsListDataSource.CHANNELS

    private val mLinearChannelPassiveView = object : LinearChannelPassiveView {
        override fun onChannelsLoaded(channelList: List<NLSChannel>) {
            this@ChannelsListViewModel.mChannelList.value = channelList
            // The EPG load starts only after the channel list has been published.
            startRefreshLiveEpg()
        }

        override fun onError(error: Throwable?) {
            this@ChannelsListViewModel.mThrowable.value = error
        }

        override fun onNoConnectionError(errorMsg: String) {
            this@ChannelsListViewModel.mErrorMsg.value = errorMsg
        }

    }

    private val mChannelLiveEpgPassiveView = object : ChannelLiveEpgPassiveView {
        override fun onChannelLiveEpgLoaded(channelLiveEpgResponse: ChannelLiveEpgResponse) {
            this@ChannelsListViewModel.mChannelLiveEpgResponse.value = channelLiveEpgResponse
        }

        // On an error, the current response is assigned back to itself, so observers receive the
        // last response again (which may be null) instead of an error value.
        override fun onError(error: Throwable?) {
            this@ChannelsListViewModel.mChannelLiveEpgResponse.value =
                this@ChannelsListViewModel.mChannelLiveEpgResponse.value
        }

        override fun onNoConnectionError(errorMsg: String) {
            this@ChannelsListViewModel.mChannelLiveEpgResponse.value =
                this@ChannelsListViewModel.mChannelLiveEpgResponse.value
        }
    }

    /**
     * The source is stored before the load, because the onChannelsLoaded callback reads it to
     * choose the EPG presenter.
     */
    fun loadChannelListData(@ChannelsListDataSource dataSource: Int) {
        mDataSource = dataSource
        mLinearChannelPresenter.loadChannels()
    }

    fun pauseRefresh() {
        when (mDataSource) {
            ChannelsListDataSource.CHANNELS_CURRENT_LIVE_EPG -> mChannelCurrentLiveEpgPresenter.pauseRefresh()
            ChannelsListDataSource.CHANNELS_LIVE_NEXT_EPG -> mChannelLiveNextEpgPresenter.pauseRefresh()
        }
    }

    fun resumeRefresh() {
        when (mDataSource) {
            ChannelsListDataSource.CHANNELS_CURRENT_LIVE_EPG -> mChannelCurrentLiveEpgPresenter.resumeRefresh()
            ChannelsListDataSource.CHANNELS_LIVE_NEXT_EPG -> mChannelLiveNextEpgPresenter.resumeRefresh()
        }
    }

    private fun startRefreshLiveEpg() {
        when (mDataSource) {
            ChannelsListDataSource.CHANNELS_CURRENT_LIVE_EPG -> mChannelCurrentLiveEpgPresenter.loadChannelLiveEpg()
            ChannelsListDataSource.CHANNELS_LIVE_NEXT_EPG -> mChannelLiveNextEpgPresenter.loadChannelNextLiveEpg()
        }
    }

    /**
     * Marks Int parameters and fields that hold one of the three source constants in its
     * companion.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ChannelsListDataSource {
        companion object {
            const val CHANNELS = 1
            const val CHANNELS_CURRENT_LIVE_EPG = 2
            const val CHANNELS_LIVE_NEXT_EPG = 3
        }
    }

}
