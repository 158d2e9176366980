/*
 * Passes the publish point response through unchanged, so only a null response or an exception can
 * trigger the error path.
 */
package com.garlavo.espnplayer.android.assit.passiveview

import com.garlavo.services.response.NLSPublishPointResponse

abstract class PublishPointPassiveViewImp : DefaultPassiveViewImp<NLSPublishPointResponse, NLSPublishPointResponse>() {

    override fun convert(result: NLSPublishPointResponse): NLSPublishPointResponse? {
        return result
    }

}
