/*
 * Generic presenter that sends one request at a time through the base presenter's queue and relays
 * results to the bound view. Each new request cancels the earlier pending one, so only the latest
 * response reaches the view. One lazily created listener forwards success, no-connection and error
 * events to mView, and events that arrive with no view bound are dropped.
 */
package com.garlavo.espnplayer.android.assit

import com.android.volley.Request
import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.presenter.BasePresenter
import com.garlavo.app.core.request.BaseNLServiceRequest
import com.garlavo.espnplayer.android.assit.passiveview.PassiveView
import com.garlavo.services.NLSRequest
import com.garlavo.services.NLSResponse

/**
 * Data Load Presenter
 *
 * pass the data from service and request
 *
 */
open class DataPresenter<T : NLSResponse>: BasePresenter<PassiveView<T>>() {

    /**
     * Created once and shared by every request and by getVolleyListener.
     */
    private val mBaseRequestListener : BaseRequestListener<T> by lazy {
        object : BaseRequestListener<T>() {
            override fun onResponse(response: T) {
                mView?.onViewResponse(response)
            }

            override fun onNoConnectionError(defaultMessage: String?) {
                mView?.onNoConnectionError(defaultMessage)
            }

            override fun onError(error: VolleyError?) {
                mView?.onError(error)
            }
        }
    }

    fun request(request: NLSRequest<T>) {
        cancelAllRequest()

        // The same listener is passed as both the response listener and the error listener.
        val r: BaseNLServiceRequest<T> = BaseNLServiceRequest(request, mBaseRequestListener, mBaseRequestListener)
        addRequestQueue(r)
    }

    fun request(request: Request<T>) {
        cancelAllRequest()

        addRequestQueue(request)
    }

    fun getVolleyListener(): BaseRequestListener<T> = mBaseRequestListener
}
