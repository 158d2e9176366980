/*
 * Sends NLSRequest objects with OkHttp and turns each reply into a typed NLSResponse or an
 * exception. executeRaw builds the URL from the configured server for the request's service type
 * plus its method name. It adds the form content type, the request's own headers, the stored
 * bearer token and the process-wide global headers, then runs the call synchronously and returns
 * the status and body. execute maps 401 to NLSUnauthorizedException after asking NLSClient for a
 * new token, maps other codes of 400 and up to NLSHttpException, and otherwise hands the body to
 * request.parseResponse. The global header map is shared by every instance, while the token
 * belongs to each instance.
 */
package com.garlavo.services;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.volley.toolbox.NLBaseVolleyRequest;
import com.garlavo.services.manager.HurlHandler;
import com.garlavo.services.manager.NLSClient;
import com.garlavo.services.manager.NLSConfiguration;
import com.garlavo.services.util.NLSLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Executes {@link NLSRequest}s over HTTP.
 */
public class NLSCoreClient {

    public static final int     HTTP_STATUS_CODE_BAD_REQUEST = 400;
    public static final int     HTTP_STATUS_CODE_UNAUTHORIZED = 401;
    private static final String defaultInterceptorKey = "DEFAULT_INTERCEPTOR_KEY";
    private static final String utf8Charset = "UTF-8";
    private static final String contentTypeHeader = "Content-Type";
    private static final String authorizationHeader = "Authorization";
    /**
     * Static and concurrent, so a header added from any thread applies to every client instance.
     * ConcurrentHashMap rejects null keys and values, which is why addGlobalHeader checks both.
     */
    private static final Map<String, String> globalHeaders = new ConcurrentHashMap<>();
    @Deprecated
    protected HurlHandler      mHttpHandler;
    protected OkHttpClient     mOkHttpClient;
    protected NLSConfiguration mConfig;
    private Context context;
    /**
     * setAccessToken stores this with the "Bearer " prefix, and it is sent as the Authorization
     * header on each request.
     */
    protected String mAccessToken;

    /**
     * context may be null; execute then skips the token request on a 401 but still throws.
     */
    public NLSCoreClient(Context context, NLSConfiguration config, OkHttpClient httpClient) {
        this.context = context;
        mConfig = config;
        this.mOkHttpClient = httpClient;
    }

    private static RequestBody buildFormBody(Map<String, String> param) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            formBuilder.add(entry.getKey(), entry.getValue());
        }
        return formBuilder.build();
    }

    /**
     * A null key or value is ignored without error, and a repeated key replaces the earlier value.
     */
    public static void addGlobalHeader(String key, String value) {
        if (key != null && value != null) {
            globalHeaders.put(key, value);
        }
    }

    public static void removeGlobalHeader(String key) {
        if (key != null) {
            globalHeaders.remove(key);
        }
    }

    protected static String generateFeed(NLSRequest<?> request, NLSConfiguration config) {

        // The base URL and method name are joined with no separator. For a service type with no
        // server, such as APP_SERVICE_CDN, the base is empty; for example, type 5 with method "x"
        // gives the URL "x".
        String feed = getServerBaseUrl(config, request.getServiceType()) + request.getMethodName();
        // For GET the parameters go into the query string. For POST they stay out of the URL, and
        // executeRaw sends them as a form body.
        if (!request.isUsePost()) {
            feed = NLBaseVolleyRequest.appendParams(feed, request.getRequestParams());
        }
        return feed;
    }

    protected static int generateMethod(NLSRequest<?> request) {
        // Volley method codes: 1 = POST, 0 = GET
        return request.isUsePost() ? 1 : 0;
    }

    /**
     * Later puts win. The token overrides a request header stored under "Authorization", and any
     * global header with the same key overrides both, including a global "Authorization" entry.
     */
    protected static Map<String, String> mergeRequestHeaders(Map<String, String> headers, String token) {
        Map<String, String> resultHeaders = new HashMap<>();
        if (headers != null) {
            resultHeaders.putAll(headers);
        }
        if (token != null) {
            resultHeaders.put(authorizationHeader, token);
        }
        resultHeaders.putAll(globalHeaders);
        return resultHeaders;
    }

    private static String getServerBaseUrl(NLSConfiguration config, int serviceType) {
        String url;
        switch (serviceType) {
            case NLSRequest.APP_SERVICE:
                url = config.getLocServer();
                break;
            case NLSRequest.PERSONALIZE_SERVICE:
                url = config.getLocPersonalizationServer();
                break;
            case NLSRequest.API_SERVICE:
                url = config.getApiServer();
                break;
            case NLSRequest.PCM_SERVICE:
                url = config.getPCMServer();
                break;
            default:
                url = "";
                break;
        }

        return url;
    }

    private static String getFormContentType() {
        return "application/x-www-form-urlencoded; charset=" + utf8Charset;
    }

    /**
     * Informational, 204 and 304 responses carry no body.
     */
    private static boolean hasResponseBody(int responseCode) {
        // Example: codes 100 to 199 fail the first test, and 204 and 304 fail the others. Codes
        // 200, 404 and 500 pass, so error bodies are still read.
        return (100 > responseCode || responseCode >= 200)
                && responseCode != 204
                && responseCode != 304;
    }

    /**
     * Executes the request and parses its response.
     *
     * @param request the request to execute
     */
    public final <T extends NLSResponse> T execute
    (NLSRequest<T> request) throws NLSException {
        try {
            Pair<Integer, String> result = executeRaw(request);
            // On a 401 the client asks the NLSClient singleton for a token and then throws, so the
            // caller still sees the failure and has to retry the request itself.
            if (result.first == HTTP_STATUS_CODE_UNAUTHORIZED) {
                if (context != null)
                    NLSClient.getInstance(context).requestAccessToken();
                throw new NLSUnauthorizedException(HTTP_STATUS_CODE_UNAUTHORIZED + " Unauthorized");
            } else if (result.first >= HTTP_STATUS_CODE_BAD_REQUEST) {
                // Any code of 400 or more other than 401 ends here, with its status kept in
                // getErrorCode. Codes below 400, including 3xx and 204 with an empty body, go to
                // the parser.
                throw new NLSHttpException("request error code:" + result.first, result.first);
            } else {
                T response = request.parseResponse(result.second);
                NLSLog.d("NLSResponse", response.toString());
                return response;
            }
        } catch (IOException | ParserException e) {
            // Only IO and parser failures are wrapped here. NLSUnauthorizedException and
            // NLSHttpException thrown above are NLSException subclasses that this catch does not
            // match, so they reach the caller unwrapped.
            throw new NLSException(e);
        }
    }

    /**
     * Returns the HTTP status code and the response body ("" when there is none).
     */
    public final Pair<Integer, String> executeRaw(NLSRequest request) throws IOException {
        String url = generateFeed(request, mConfig);
        Request.Builder builder = new Request.Builder().url(url);

        // The form content type is set on every request, GET included.
        builder.header(contentTypeHeader, getFormContentType());
        // If a POST request reports null parameters, builder.post is never called and the request
        // goes out as a GET.
        if (request.isUsePost() && request.getRequestParams() != null) {
            //attach body
            builder.post(buildFormBody(request.getRequestParams()));
            NLSLog.url(url, request.getRequestParams());
        } else {
            NLSLog.url(url);
        }
        Map<String, String> headers = mergeRequestHeaders(request.getHeaders(), mAccessToken);
        if (!headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet())
                builder.header(entry.getKey(), entry.getValue());
        }
        // This runs synchronously on the calling thread, so it must not be called on the Android
        // main thread.
        Response response = mOkHttpClient.newCall(builder.build()).execute();

        if (response.code() == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        ResponseBody responseBody = response.body();
        if (hasResponseBody(response.code()) && responseBody != null) {
            // string() reads the whole body into memory, decoding with the charset from the
            // response's content type or UTF-8 if none is given.
            return new Pair<>(response.code(), responseBody.string());
        } else {
            return new Pair<>(response.code(), "");
        }

    }


    /**
     * Returns the access token without the "Bearer " prefix.
     *
     * @return the current access token, or null if none is set.
     */
    public String getAccessToken() {
        return getAccessToken(false);
    }

    /**
     * Null or empty input is ignored and keeps the previous token, so this method cannot clear it.
     * A raw "abc" is stored as "Bearer abc", and an already prefixed token is stored unchanged.
     */
    public void setAccessToken(String accessToken) {
        if (!TextUtils.isEmpty(accessToken)) {
            if (!accessToken.startsWith("Bearer ")) {
                accessToken = "Bearer " + accessToken;
            }
            mAccessToken = accessToken;
        }
    }

    /**
     * Returns the access token.
     *
     * @param getServerFormat whether to keep the "Bearer " prefix.
     * @return the current access token, or null if none is set.
     */
    public String getAccessToken(boolean getServerFormat) {
        if (mAccessToken != null && !mAccessToken.isEmpty()) {
            // replace removes every occurrence of "Bearer ", not only the leading one.
            return getServerFormat ? mAccessToken : mAccessToken.replace("Bearer ", "");
        }
        return null;
    }

    @Deprecated
    public NLSCoreClient(Context context, NLSConfiguration config, HurlHandler httpHandler) {
        // Takes the OkHttp client from the handler and also keeps the handler in mHttpHandler.
        this(context, config, httpHandler.getOkHttpClient());
        mHttpHandler = httpHandler;
    }
}
