/*
 * Performs the ESPN stream GET and turns its JSON body into a new publish point response. The path
 * of that response is the body's "stream" value, and its DRM token, PCM token and bumper are
 * copied from the first-stage response held by the request.
 */
package com.garlavo.espnplayer.android.presenter

import com.android.volley.Request
import com.garlavo.app.core.assist.VolleyListener
import com.garlavo.common.volley.toolbox.NLObjRequest
import com.garlavo.services.response.NLSPublishPointResponse
import org.json.JSONObject

class EspnStreamRequest(url: String, private val publishPointResponse: NLSPublishPointResponse, listener: VolleyListener<NLSPublishPointResponse>) : NLObjRequest<NLSPublishPointResponse>(Request.Method.GET, url, listener, listener) {
    override fun parseData(data: String?): NLSPublishPointResponse {

        // A null body becomes an empty string, which JSONObject rejects with a JSONException, as
        // getString does when "stream" is missing.
        val jsonObject = JSONObject(data ?: "")
        val nlsPublishPointResponse = NLSPublishPointResponse()

        // The stream url and the tokens of the original response are written into the fields by reflection
        nlsPublishPointResponse::class.java.getDeclaredField("path").apply {
            isAccessible = true
            set(nlsPublishPointResponse, jsonObject.getString("stream"))
        }

        nlsPublishPointResponse::class.java.getDeclaredField("drmToken").apply {
            isAccessible = true
            set(nlsPublishPointResponse, publishPointResponse.drmToken)
        }

        nlsPublishPointResponse::class.java.getDeclaredField("pcmToken").apply {
            isAccessible = true
            set(nlsPublishPointResponse, publishPointResponse.pcmToken)
        }

        nlsPublishPointResponse::class.java.getDeclaredField("bumper").apply {
            isAccessible = true
            set(nlsPublishPointResponse, this@EspnStreamRequest.publishPointResponse.bumper)
        }

        return nlsPublishPointResponse
    }
}
