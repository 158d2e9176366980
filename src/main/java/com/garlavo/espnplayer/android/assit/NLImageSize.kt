/*
 * Lists the image size kinds, each tied to a short type string used as a configuration parameter
 * name.
 */
package com.garlavo.espnplayer.android.assit

/**
* Application Image Size Type
*
*/
enum class NLImageSize (val type: String) {
    SMALL("sImg"),
    BIG("bImg"),
    LARGE("lImg"),
    PICTURE("pImg"),
    XLARGE("xImg"),
    BACKGROUND("bgImg"),
    NONE("");

    /**
     * Maps a type string back to its constant. Any unknown string, including "", gives NONE. The
     * result does not depend on the instance it is called on.
     */
    fun get(type: String): NLImageSize {
        when (type) {
            "sImg" -> {
                return SMALL
            }
            "bImg" -> {
                return BIG
            }
            "lImg" -> {
                return LARGE
            }
            "pImg" -> {
                return PICTURE
            }
            "xImg" -> {
                return XLARGE
            }
            "bgImg" -> {
                return BACKGROUND
            }
        }
        return NONE
    }
}
