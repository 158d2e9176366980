/*
 * Tests the app's two-step publish point against ServerTest's server. publishPoint() posts an
 * EspnPublishPointRequest and parses the answer with that request's own parser. stream() builds
 * the token URL from that answer and sends it through EspnStreamRequest. The answer is checked for
 * its media path and for the pcm and DRM tokens carried over from the first reply. Every request
 * goes through NLVolley's queue and await(), which runs the main looper until the future
 * completes. apiKey() reads the key from the configuration the server serves, so the tests hold no
 * copy of it.
 */
package com.garlavo.espnplayer.android.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.garlavo.app.component.ServerTest;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.common.volley.toolbox.NLStringRequest;
import com.garlavo.espnplayer.android.presenter.EspnStreamRequest;
import com.garlavo.espnplayer.android.response.EspnPublishPointResponse;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.response.NLSPublishPointResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * The two-step publish point of games and channels (app side): the app's
 * EspnPublishPointRequest reads the espnToken from /publishpoint, and EspnStreamRequest exchanges
 * it, with the configured API key, for the media URL while keeping the first reply's tokens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EspnPublishPointRequestTest extends ServerTest {

    /**
     * Each test starts NLVolley with the current application before any request is queued.
     */
    @Before
    public void setUp() {
        NLVolley.init(RuntimeEnvironment.getApplication(), "test-agent", false);
    }

    @Test
    public void freeChannelStreamIsExchangedForItsMediaUrl() throws Exception {
        EspnPublishPointResponse ppt = publishPoint("channel", "4");
        assertFalse(ppt.getEspnToken().isEmpty());

        NLSPublishPointResponse stream = stream(ppt, ppt.getEspnToken(), apiKey());
        // startsWith leaves room for anything the server adds after the playlist path.
        assertTrue(stream.getPath().startsWith(server.baseUrl() + "/media/channel/4/index.m3u8"));
        assertEquals(ppt.getPcmToken(), stream.getPcmToken());
        assertEquals(ppt.getDRMToken(), stream.getDRMToken());
    }

    @Test
    public void streamExchangeIsRefusedWithoutTheGrantOrTheKey() throws Exception {
        EspnPublishPointResponse game = publishPoint("game", "g5");
        assertFalse(game.getEspnToken().isEmpty());
        // The token is valid, but the wrong key alone must get a 403.
        assertRefused(game, game.getEspnToken(), "wrong-key");

        // a grant for the game does not open the channel's stream
        EspnPublishPointResponse channel = publishPoint("channel", "4");
        // The key is right, but the token belongs to the game, so the channel's path must still be
        // refused.
        assertRefused(channel, game.getEspnToken(), apiKey());
    }

    @Test
    public void programsGetNoStreamToken() throws Exception {
        EspnPublishPointResponse video = publishPoint("video", "p1");
        assertTrue(video.getPath().contains("/media/video/"));
        // The video publish point answers with a media path directly, and getEspnToken() is null
        // rather than empty.
        assertNull(video.getEspnToken());
    }

    private static void assertRefused(NLSPublishPointResponse ppt, String token, String key) throws Exception {
        try {
            stream(ppt, token, key);
            // fail throws AssertionError, which the catch below does not catch, so a stream that
            // succeeds fails the test.
            fail("the stream exchange must be refused");
        } catch (ExecutionException e) {
            // Volley's error arrives as the cause of the future's ExecutionException, and its
            // networkResponse holds the HTTP status.
            assertEquals(403, ((VolleyError) e.getCause()).networkResponse.statusCode);
        }
    }

    private static EspnPublishPointResponse publishPoint(String type, String id) throws Exception {
        final EspnPublishPointRequest nls = new EspnPublishPointRequest(
                new NLSPublishPointRequest(RuntimeEnvironment.getApplication(), type, id));
        // The parameters are read once, before the request is built, and getParams returns the
        // same map every time Volley asks.
        final Map<String, String> params = nls.getRequestParams();
        RequestFuture<EspnPublishPointResponse> future = RequestFuture.newFuture();
        // The future serves as both the success and the error listener, so either outcome
        // completes it.
        NLObjRequest<EspnPublishPointResponse> request = new NLObjRequest<EspnPublishPointResponse>(
                Request.Method.POST, server.baseUrl() + "/api" + nls.getMethodName(), future, future) {
            @Override
            protected EspnPublishPointResponse parseData(String data) throws ParseError {
                try {
                    return (EspnPublishPointResponse) nls.parseResponse(data);
                } catch (ParserException e) {
                    // Wrapping the parser failure in Volley's ParseError makes the future fail
                    // with an ExecutionException instead of completing with null.
                    throw new ParseError(e);
                }
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        return await(future, request);
    }

    /** The stream URL as EspnStreamPresenter builds it: the path with token and API key appended. */
    private static NLSPublishPointResponse stream(NLSPublishPointResponse ppt, String token, String key)
            throws Exception {
        // The separator depends on the path: ".../index.m3u8" gets "?token=...&apikey=...", and a
        // path that already has a query gets "&token=...".
        String url = ppt.getPath() + (ppt.getPath().contains("?") ? "&" : "?") + "token=" + token + "&apikey=" + key;
        final RequestFuture<NLSPublishPointResponse> future = RequestFuture.newFuture();
        // The first reply is passed in, which is how the pcm and DRM tokens checked by the tests
        // reach the stream response.
        EspnStreamRequest request = new EspnStreamRequest(url, ppt, new VolleyListener<NLSPublishPointResponse>() {
            @Override
            public void onResponse(NLSPublishPointResponse response) {
                // EspnStreamRequest takes a VolleyListener, so this adapter forwards both outcomes
                // to the future.
                future.onResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                future.onErrorResponse(error);
            }
        });
        return await(future, request);
    }

    /** nl.app.settings espnApiKey of the dynamic configuration the stand-in serves. */
    private static String apiKey() throws Exception {
        RequestFuture<String> future = RequestFuture.newFuture();
        // The configuration is a JSON object whose "base" maps group names to arrays of options.
        JSONObject config = new JSONObject(await(future, new NLStringRequest(server.configUrl(), future, future)));
        JSONObject base = config.getJSONObject("base");
        for (Iterator<String> groups = base.keys(); groups.hasNext(); ) {
            JSONArray options = base.getJSONArray(groups.next());
            for (int i = 0; i < options.length(); i++) {
                JSONObject option = options.getJSONObject(i);
                // optString returns an empty string for an option without nlid, so such options
                // are skipped rather than throwing.
                if ("nl.app.settings".equals(option.optString("nlid"))) {
                    return option.getJSONObject("params").getString("espnApiKey");
                }
            }
        }
        // Reaching this line means no group held the settings option, so the test stops here
        // instead of sending a null key.
        throw new AssertionError("no espnApiKey in the configuration");
    }

    /** Volley delivers on the main looper, which is the test thread. */
    private static <T> T await(RequestFuture<T> future, Request<?> request) throws Exception {
        NLVolley.getRequestQueue().add(request);
        // The wait is capped at 30000 ms. Each 10 ms pause is followed by an idle of the main
        // looper, so responses the network thread has posted get delivered.
        long end = System.currentTimeMillis() + 30000;
        while (!future.isDone() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // get throws ExecutionException when the request failed and TimeoutException if it is
        // still pending after the wait and this one further second.
        return future.get(1, TimeUnit.SECONDS);
    }
}
