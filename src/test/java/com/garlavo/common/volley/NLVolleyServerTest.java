/*
 * Sends NLS service requests and raw string requests through NLVolley's request queue to the
 * ServerTest server. It checks sessions, failed geo, server failure, cache-first reads and
 * interceptor retries. send builds an NLObjRequest from an NLSRequest: method, URL, parameters and
 * bearer header come from the NLS request, and parsing is left to its parseResponse. get sends an
 * NLStringRequest with an optional cache mode. Both hand off to await, which queues the request
 * and pumps the main looper until the RequestFuture completes. setUp sets up NLVolley before every
 * test, and the interceptor test sets it up again after binding.
 */
package com.garlavo.common.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.garlavo.app.component.ServerTest;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.volley.toolbox.NLBaseVolleyRequest;
import com.garlavo.common.volley.toolbox.NLInterceptor;
import com.garlavo.common.volley.toolbox.NLInterceptorHook;
import com.garlavo.common.volley.toolbox.NLInterceptorManager;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.common.volley.toolbox.NLStringRequest;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.request.NLSAccessTokenRequest;
import com.garlavo.services.request.NLSAuthenticationRequest;
import com.garlavo.services.request.NLSMyProfileRequest;
import com.garlavo.services.response.NLSAuthenticationResponse;
import com.garlavo.services.response.NLSMyProfileResponse;
import com.garlavo.services.util.NLSParseUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;

/**
 * NLS requests sent through NLVolley's queue (OkHttp stack, cookie jar) to the stand-in server and
 * parsed by the requests' own parseResponse.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NLVolleyServerTest extends ServerTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test sends through a queue set up the same way.
        NLVolley.init(RuntimeEnvironment.getApplication(), "test-agent", false);
    }

    @Test
    public void signInSessionCookieIsSentWithTheNextRequests() throws Exception {
        String app = server.baseUrl() + "/app";
        String api = server.baseUrl() + "/api";

        // The token fetched before sign-in is refused by the profile call.
        String anonymous = send(new NLSAccessTokenRequest(), app, null).getAccessToken();
        assertFalse(send(new NLSMyProfileRequest(), api, anonymous).isSuccess());

        NLSAuthenticationResponse signIn = send(
                new NLSAuthenticationRequest("subscriber@example.com", "watch-1234"), app, null);
        assertTrue(signIn.isSuccess());

        // The only change between the two token calls is the sign-in response, so a token that now
        // works shows that the session cookie from sign-in was sent with the later request.
        String token = send(new NLSAccessTokenRequest(), app, null).getAccessToken();
        NLSMyProfileResponse profile = send(new NLSMyProfileRequest(), api, token);
        assertTrue(profile.isSuccess());
        assertEquals("subscriber@example.com", profile.getUser().get("email"));
    }

    @Test
    public void failedGeoAndServerDownReachTheirPaths() throws Exception {
        server.setFailedGeo(true);
        // The geo check is sent as a raw GET and parsed with NLSParseUtil. A failed-geo answer
        // must still carry the country.
        NLSResponse geo = NLSParseUtil.parseData(
                get(server.baseUrl() + "/app/service/checkgeo?contentRegions=true&format=json"), NLSResponse.class);
        assertTrue(geo.isFailedGeo());
        assertEquals("US", geo.getGeoInfo().getCountry());

        // The geo flag is cleared first, so the next failure comes from the down server alone.
        server.setFailedGeo(false);
        server.setDown(true);
        // RequestFuture wraps the VolleyError in an ExecutionException. The error's
        // networkResponse carries the 503 the server answers with while it is down.
        try {
            send(new NLSAccessTokenRequest(), server.baseUrl() + "/app", null);
            fail("the request must fail while the server is down");
        } catch (ExecutionException e) {
            assertEquals(503, ((VolleyError) e.getCause()).networkResponse.statusCode);
        }
    }

    @Test
    public void cacheFirstRequestIsAnsweredFromTheCacheWhileTheServerIsDown() throws Exception {
        // Cache mode 3 is passed in both reads. The first read, made while the server is up,
        // stores the body that the second read must return unchanged.
        String menu = server.baseUrl() + "/feeds/menu.json?format=json&t=";
        String fresh = get(menu + "1", 3);

        server.setDown(true);
        // the "t=" timestamp is left out of the cache key
        assertEquals(fresh, get(menu + "2", 3));
        // A URL never fetched has no cache entry, so the read falls through to the network and
        // gets the 503.
        try {
            get(server.baseUrl() + "/feeds/testings.json", 3);
            fail("nothing cached for this url");
        } catch (ExecutionException e) {
            assertEquals(503, ((VolleyError) e.getCause()).networkResponse.statusCode);
        }
    }

    @Test
    public void unauthorizedAnswerIsSentOnceMoreWithTheHooksRequest() throws Exception {
        String app = server.baseUrl() + "/app";
        send(new NLSAuthenticationRequest("subscriber@example.com", "watch-1234"), app, null);
        final String token = send(new NLSAccessTokenRequest(), app, null).getAccessToken();
        // An interceptor bound under test_auth. Its hook hands every response except a 401 through
        // unchanged, and on a 401 asks for a retry carrying the valid token from sign-in.
        NLInterceptorManager.bindIntercept("test_auth", new NLInterceptor() {
            @Override
            protected NLInterceptorHook getHook() {
                return new NLInterceptorHook() {
                    @Override
                    public boolean beforeDeliverRequest(Interceptor.Chain chain) {
                        return false;
                    }

                    @Override
                    public okhttp3.Request afterDeliverRequest(okhttp3.Request request, Interceptor.Chain chain) {
                        return null;
                    }

                    @Override
                    public ProcessType beforeDeliverResponse(okhttp3.Response response, Interceptor.Chain chain) {
                        // Only a 401 triggers a retry; every other status, errors included, is
                        // delivered as it is.
                        return response.code() == 401 ? ProcessType.RETRY : ProcessType.DELIVER;
                    }

                    @Override
                    public okhttp3.Request getRetryRequest(okhttp3.Request request, okhttp3.Response response) {
                        // OkHttp's header() replaces the Authorization header that was sent, so
                        // the retry carries only the valid token.
                        return request.newBuilder().header("Authorization", "Bearer " + token).build();
                    }
                };
            }

            @Override
            protected String getInterceptorKey() {
                return "test_auth";
            }
        });
        try {
            // NLVolley is set up again after binding, so the queue used below is built after the
            // interceptor was added to the manager.
            NLVolley.init(RuntimeEnvironment.getApplication(), "test-agent", false);
            // The token "expired" draws a 401. The profile answer can only name the user if the
            // retry with the valid token was sent.
            NLSMyProfileResponse profile = send(new NLSMyProfileRequest(), server.baseUrl() + "/api", "expired");
            assertEquals("subscriber@example.com", profile.getUser().get("email"));
        } finally {
            // Removing the interceptor by its key in finally keeps the retry hook out of the tests
            // that run afterwards, even when an assertion fails.
            NLInterceptorManager.getInterceptorList().remove("test_auth");
        }
    }

    /** Sends the NLS request as the app's request wrapper does: POST form or GET query, bearer token. */
    private static <T extends NLSResponse> T send(final NLSRequest<T> nls, String base, final String token)
            throws Exception {
        // The parameters are read once and used either as the form body or as the query, never
        // both.
        final Map<String, String> params = nls.getRequestParams();
        String url = base + nls.getMethodName();
        int method = nls.isUsePost() ? Request.Method.POST : Request.Method.GET;
        RequestFuture<T> future = RequestFuture.newFuture();
        NLObjRequest<T> request = new NLObjRequest<T>(method,
                nls.isUsePost() ? url : NLBaseVolleyRequest.appendParams(url, params), future, future) {
            @Override
            protected T parseData(String data) throws ParseError {
                try {
                    // A ParserException becomes a Volley ParseError, so a bad body fails the
                    // future as an ExecutionException like any other error.
                    return nls.parseResponse(data);
                } catch (ParserException e) {
                    throw new ParseError(e);
                }
            }

            @Override
            protected Map<String, String> getParams() {
                return nls.isUsePost() ? params : null;
            }

            @Override
            public Map<String, String> getHeaders() {
                // A null token sends no Authorization header at all, rather than an empty bearer
                // value.
                return token == null ? Collections.<String, String>emptyMap()
                        : Collections.singletonMap("Authorization", "Bearer " + token);
            }
        };
        return await(future, request);
    }

    private static String get(String url) throws Exception {
        return get(url, null);
    }

    /**
     * cacheMode is handed to setRequestCacheMode as given, including null from the one-argument
     * form.
     */
    private static String get(String url, Integer cacheMode) throws Exception {
        RequestFuture<String> future = RequestFuture.newFuture();
        NLStringRequest request = new NLStringRequest(url, future, future);
        request.setRequestCacheMode(cacheMode);
        return await(future, request);
    }

    /** Volley delivers on the main looper, which is the test thread. */
    private static <T> T await(RequestFuture<T> future, Request<T> request) throws Exception {
        // RequestFuture.setRequest links the future to its request before queueing, so cancelling
        // the future also cancels the request.
        future.setRequest(request);
        NLVolley.getRequestQueue().add(request);
        // Waits up to 30 s of wall-clock time. Each round sleeps 10 ms so the network thread can
        // work, then idles the main looper to run the delivery.
        long end = System.currentTimeMillis() + 30000;
        while (!future.isDone() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The zero timeout means a request still unfinished after 30 s throws TimeoutException at
        // once instead of blocking. A failed request throws ExecutionException.
        return future.get(0, TimeUnit.MILLISECONDS);
    }
}
