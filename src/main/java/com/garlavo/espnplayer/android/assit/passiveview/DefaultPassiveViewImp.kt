/*
 * Converts a raw Source into a Target with convert, then sends the result either to
 * onPassiveViewResponse or to onPassiveViewError. Every failure path ends in onPassiveViewError
 * with text chosen by the current ErrorPassiveView. That is AppErrorPassiveViewImp unless
 * setErrorPassiveView replaces it before responses arrive.
 */
package com.garlavo.espnplayer.android.assit.passiveview

import com.android.volley.VolleyError

abstract class DefaultPassiveViewImp<in Source, Target> : PassiveView<Source> {
    private var mErrorPassiveView: ErrorPassiveView = AppErrorPassiveViewImp()

    fun setErrorPassiveView(errorPassiveView: ErrorPassiveView) {
        mErrorPassiveView = errorPassiveView
    }

    override fun onPersonalLoadSuccess() {

    }

    abstract fun onPassiveViewError(errorMsg: String)

    abstract fun onPassiveViewResponse(result: Target)

    abstract fun convert(result: Source): Target?

    final override fun onViewResponse(t: Source) {
        // An exception thrown by convert goes to onError instead of propagating, and the return
        // keeps onPassiveViewResponse from running.
        val result = try {
            convert(t)
        } catch (e: Exception) {
            onError(e)
            return
        }

        // A null conversion counts as no data, so the user sees noDataErrorMessage.
        if (result == null) {
            onError(PassiveViewNoDataError())
            return
        }

        onPassiveViewResponse(result)
    }

    final override fun onError(error: Throwable) {
        // A PassiveViewParseError gets the same text as no data; any other VolleyError is passed
        // to getVolleyErrorMessage.
        when (error) {
            is PassiveViewNoDataError -> onPassiveViewError(mErrorPassiveView.noDataErrorMessage)
            is PassiveViewParseError -> onPassiveViewError(mErrorPassiveView.noDataErrorMessage)
            is PassiveViewNoConnectionError -> onPassiveViewError(mErrorPassiveView.noConnectionErrorMessage)
            is VolleyError -> onPassiveViewError(mErrorPassiveView.getVolleyErrorMessage(error))
            else -> onPassiveViewError(mErrorPassiveView.defaultErrorMessage)
        }
    }

    final override fun onNoConnectionError(errorMsg: String?) {
        // A null or empty message falls back to the configured no-connection text; otherwise the
        // caller's text is shown as given.
        if (errorMsg.isNullOrEmpty()) {
            onPassiveViewError(mErrorPassiveView.noConnectionErrorMessage)
        } else {
            onPassiveViewError(errorMsg!!)
        }
    }

}
