/*
 * Application-wide manager that caches the linear channel list. Other code reaches it through
 * AppManager.default, which finds the instance bound under MANAGER_APP. requestChannels fetches
 * through a DataPresenter only when the cache is empty, and fills or clears the cache from the
 * response.
 */
package com.garlavo.espnplayer.android.application.manager

import com.garlavo.engine.application.BaseManager
import com.garlavo.espnplayer.android.assit.DataPresenter
import com.garlavo.espnplayer.android.assit.loadChannels
import com.garlavo.espnplayer.android.assit.passiveview.DefaultPassiveViewImp
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.response.NLSLinearChannelsResponse

const val MANAGER_APP = "app.manager.app"

class AppManager : BaseManager() {

    companion object {
        /**
         * Casts whatever is registered under MANAGER_APP, so an AppManager must already be bound
         * there, as onBindManagers does.
         */
        val default
            get() = BaseManager.NLManagers.getManager(MANAGER_APP) as AppManager
    }

    private var mChannels: List<NLSChannel>? = null

    interface ChannelCallback {
        fun onChannelsLoaded()
    }

    fun setNLSChannel(channels: List<NLSChannel>) {
        mChannels = channels
    }

    fun getNLSChannel(): List<NLSChannel>? {
        return mChannels
    }

    /**
     * Fetches only when the cache is null or empty. If channels are already cached, the callback
     * is never invoked, so callers must read getNLSChannel themselves in that case. After a fetch,
     * the callback fires on both success and error, and on error the cache is null.
     */
    fun requestChannels(callback: ChannelCallback? = null) {
        if (mChannels.isNullOrEmpty()) {
            val presenter =
                DataPresenter<NLSLinearChannelsResponse>()
            presenter.bindView(object :
                DefaultPassiveViewImp<NLSLinearChannelsResponse, NLSLinearChannelsResponse>() {
                override fun onPassiveViewResponse(result: NLSLinearChannelsResponse) {
                    mChannels = result.channels
                    callback?.onChannelsLoaded()
                }

                override fun onPassiveViewError(errorMsg: String) {
                    mChannels = null
                    callback?.onChannelsLoaded()
                }

                override fun convert(result: NLSLinearChannelsResponse): NLSLinearChannelsResponse {
                    return result
                }
            })
            presenter.loadChannels()
        }
    }

}
