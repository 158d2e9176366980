package com.garlavo.android.common

object NLViewUtil {

    fun isLocationChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) =
        left != oldLeft || top != oldTop

    /**
     * Only width and height are compared, so a pure move with unchanged size returns false.
     */
    fun isSizeChanged(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) = right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop
}
