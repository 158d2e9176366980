/*
 * Serializable three-state result (Loading, Success, Error) for video data loads. The mappers pass
 * Loading and Error through, and the companion factories build Success or Error.
 */
package com.garlavo.espnplayer.android.ui.player

import com.android.volley.NoConnectionError
import com.android.volley.VolleyError
import java.io.Serializable

sealed class VideoDataResult<out R> : Serializable {

    @JvmOverloads
    fun <S> mapWhenSuccess(mapError: Exception? = null, block: (R) -> S?): VideoDataResult<S> =
        when (this) {
            is Loading -> Loading
            is Error -> Error(error)
            is Success -> {
                val data = block(data)
                if (data != null)
                    Success(data)
                else
                    Error(mapError ?: VolleyError())
            }
        }

    /**
     * Keeps Loading and Error as they are but turns Success into an Error with an empty Exception,
     * so its data is dropped.
     */
    fun <S> mapWhenNotSuccess(): VideoDataResult<S> = when (this) {
        is Loading -> this
        is Error -> this
        is Success -> {
            Error(Exception())
        }
    }

    /**
     * Returns null when this isn't Success or its data isn't a T.
     */
    inline fun <reified T> successData(): T? = (this as? Success<*>)?.data as? T
    fun errorException() = (this as? Error)?.error

    fun isLoading() = this == Loading

    fun isSuccess() = this is Success<R>

    class Success<out R>(val data: R) : VideoDataResult<R>()
    class Error(val error: Exception) : VideoDataResult<Nothing>() {
        fun getVolleyError() = error as? VolleyError
        fun isNoConnectionError() = error is NoConnectionError
    }

    object Loading : VideoDataResult<Nothing>()

    companion object {
        fun <T> success(data: T): VideoDataResult<T> = Success(data)

        fun <T> error(message: String): VideoDataResult<T> = error(Exception(message))

        fun <T> error(exception: Exception): VideoDataResult<T> = Error(exception)
    }
}
