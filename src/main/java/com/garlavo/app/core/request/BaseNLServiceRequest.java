/*
 * Wraps an NLSRequest in a Volley request. Static helpers derive the HTTP method and URL from the
 * request's settings: GET parameters go into the URL and POST parameters into the body. Headers
 * combine the request's own map with a bearer header that is shared by the whole process and
 * applies to API_SERVICE calls only. Responses are parsed by the NLSRequest itself. A response
 * marked as failed geo is broadcast to registered AppGeoWatchers and delivered as an
 * AppBlackoutError, and NLServiceTracker records errors and responses.
 */
package com.garlavo.app.core.request;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.AppBlackoutError;
import com.garlavo.app.core.util.NLServiceTracker;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSFailedgeoInfo;
import com.garlavo.services.personalize.request.NLSPersonalizeRequest;
import com.garlavo.services.request.NLSAuthenticationRequest;
import com.garlavo.services.request.NLSDeviceLinkRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Volley request for a GarlaVo service call: builds its URL and method from the NLSRequest, adds
 * the bearer token and reports geo blackouts.
 */
public class BaseNLServiceRequest<T extends NLSResponse> extends NLObjRequest<T> {

    private final NLServiceTracker mTracker;
    private final NLSRequest<T> mNLSRequest;

    /**
     * Shared by every instance; null means no token is sent.
     */
    private static Map<String, String> sAuthorizationHeader;

    public static void setAuthorization(String accessToken){
        // Both a null and an empty token clear the header.
        if (TextUtils.isEmpty(accessToken)){
            sAuthorizationHeader = null;
        }else{
            // For token "abc" this holds the single entry Authorization: "Bearer abc"; the map is
            // immutable.
            sAuthorizationHeader = Collections.singletonMap("Authorization", "Bearer " + accessToken);
        }
    }

    public static Map<String, String> getAuthorizationHeader(){
        return sAuthorizationHeader;
    }

    /**
     * The two constructors differ only in the listeners. Both tag the request with its NLSRequest
     * class name, so Volley can cancel all requests of that type by tag.
     */
    public BaseNLServiceRequest(NLSRequest<T> request, RequestFuture<T> future) {
        super(generateMethod(request), generateFeed(request), future, future);

        mNLSRequest = request;
        setTag(request.getClass().getName());

        mTracker = NLServiceTracker.create(request);

        interceptorVolleyRequest(request);
    }

    public BaseNLServiceRequest(NLSRequest<T> request, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(generateMethod(request), generateFeed(request), listener, errorListener);

        mNLSRequest = request;
        setTag(request.getClass().getName());

        mTracker = NLServiceTracker.create(request);

        interceptorVolleyRequest(request);
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Starts as an immutable empty map, which is why the empty case below replaces it instead
        // of calling putAll on it.
        Map<String, String> headers = Collections.emptyMap();

        if (mNLSRequest.getHeaders() != null && !mNLSRequest.getHeaders().isEmpty()){
            headers = mNLSRequest.getHeaders();
        }

        // service type 2: app API service, which takes the bearer token
        if (mNLSRequest.getServiceType() == NLSRequest.API_SERVICE) {
            if (sAuthorizationHeader != null && !sAuthorizationHeader.isEmpty()) {
                if (headers.isEmpty()) {
                    headers = sAuthorizationHeader;
                } else {
                    // Adds the bearer entry into the map returned by the request's own getHeaders.
                    headers.putAll(sAuthorizationHeader);
                }
            }
        }
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Only POST sends the parameters as a body; for GET, generateFeed has already put them
        // into the URL.
        if (mNLSRequest.isUsePost()){
            return mNLSRequest.getRequestParams();
        }else{
            return super.getParams();
        }
    }

    @Override
    protected T parseData(String data) throws ParseError {
        try {
            // Surrounding whitespace is removed before parsing; null is passed on unchanged.
            String trimmed = data == null ? data : data.trim();
            return mNLSRequest.parseResponse(trimmed);
        } catch (ParserException e) {
            e.printStackTrace();
            // Turning the parser failure into a ParseError sends it down Volley's error path, and
            // therefore through deliverError and the tracker.
            throw new ParseError(e);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // The tracker is told only after the listener has received the error.
        super.deliverError(error);
        if (mTracker != null){
            mTracker.trackError(getUrl(), error);
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // A failed-geo response first notifies the AppGeoWatchers and then becomes an error, so
        // the listener never sees it as a success and the tracker records it as an error.
        if (response.isFailedGeo()){
            AppGeoHelper.getInstance().notifyAppGeo(response.getGeoInfo());
            deliverError(new AppBlackoutError(response.getGeoInfo()));
        }else{
            super.deliverResponse(response);
            if (mTracker != null){
                mTracker.trackResponse(response);
            }
        }
    }

    /*The helper functions for generate NLService's parameters*/
    public static int generateMethod(NLSRequest<?> request){
        return request.isUsePost() ? Method.POST : Method.GET;
    }

    public static String generateFeed (NLSRequest<?> request){
        String feed = generateUrl(request);
        if (!request.isUsePost()) {//when use get method we should append our params
            feed = appendParams(feed, request.getRequestParams());
        }
        return feed;
    }

    public static String generateUrl(NLSRequest<?> request) {
        // An unknown service type leaves the URL null, and generateFeed then returns null as well,
        // because appendParams passes null through.
        String url = null;
        // service types: 4 personalization, 1 app service, 2 app API service
        if (request.getServiceType() == NLSRequest.PERSONALIZE_SERVICE) {
            url = ConfigurationManager.NLConfigurations.getUrl("nl.service.personalization") + request.getMethodName();

            // Building the URL also sets the login token on personalization requests; those are
            // cast to NLSPersonalizeRequest.
            String loginToken = APIManager.getDefault().getAccessToken();
            if (!TextUtils.isEmpty(loginToken)) {
                ((NLSPersonalizeRequest) request).setToken(loginToken);
            }
        } else if (request.getServiceType() == NLSRequest.APP_SERVICE) {
            url = ConfigurationManager.NLConfigurations.getUrl("nl.service.app") + request.getMethodName();
        } else if (request.getServiceType() == NLSRequest.API_SERVICE){
            url = ConfigurationManager.NLConfigurations.getUrl("nl.service.app.api") + request.getMethodName();
        }
        return url;
    }

    public static String appendParams(String url, Map<String ,String> params){
        // A null URL or a null or empty parameter map comes back unchanged.
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }

        StringBuilder sb = new StringBuilder(url);
        if (!url.contains("?")) {
            sb.append("?");
        } else {
            sb.append("&");
        }
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                sb.append("&");
            }
            first = false;
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(encodeUTF8(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encodeUTF8(String value){
        // A null value becomes an empty string, producing "key=".
        if (value == null) return "";
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Falls back to the single-argument encode, which uses the platform default encoding.
            return URLEncoder.encode(value);
        }
    }

    private static class AppGeoObservable extends Observable{
        public void notifyAppGeo(NLSFailedgeoInfo errorInfo){
            // Observable.notifyObservers does nothing unless setChanged was called first.
            setChanged();
            notifyObservers(errorInfo);
        }
    }

    private static class AppGeoHelper {
        private AppGeoObservable mAppGeo;

        private static class SingletonHolder {
            /**
             * Created once, the first time getInstance is called, through class initialization of
             * the holder.
             */
            public static final AppGeoHelper instance = new AppGeoHelper();
        }
        public static AppGeoHelper getInstance() {
            return SingletonHolder.instance;
        }

        private AppGeoHelper(){
            mAppGeo = new AppGeoObservable();
        }

        public void addObserver(AppGeoWatcher geoWatcher){
            mAppGeo.addObserver(geoWatcher);
        }

        public void deleteObserver(AppGeoWatcher geoWatcher){
            mAppGeo.deleteObserver(geoWatcher);
        }

        public void notifyAppGeo(NLSFailedgeoInfo errorInfo){
            mAppGeo.notifyAppGeo(errorInfo);
        }

    }

    public static void addAppGeoObserver(AppGeoWatcher observer){
        AppGeoHelper.getInstance().addObserver(observer);
    }

    public static void deleteAppGeoObserver(AppGeoWatcher observer){
        AppGeoHelper.getInstance().deleteObserver(observer);
    }

    public static abstract class AppGeoWatcher implements Observer{

        @Override
        public void update(Observable o, Object arg) {
            // The argument is the NLSFailedgeoInfo passed by notifyAppGeo.
            onAppBlackout(arg != null ? (NLSFailedgeoInfo) arg : null);
        }

        public abstract void onAppBlackout(NLSFailedgeoInfo geoInfo);
    }

    /**
     * Adjusts Volley caching for certain request types. It runs from both constructors, after the
     * URL and tag are set.
     */
    public void interceptorVolleyRequest(NLSRequest<T> request) {
        if (request == null) {
            return;
        }
        if (request instanceof NLSDeviceLinkRequest) {
            // Device-link requests use the default cache mode.
            setRequestCacheMode(NLVolley.CACHE_MODE_DEFAULT);
        }

        if (request instanceof NLSAuthenticationRequest) {
            Map<String, String> params = request.getRequestParams();
            if (params == null)
                return;
            //token刷登录只设置强制用缓存的key
            if (params.containsKey("token")) {
                // Both login forms use the bare service URL, without query parameters, as the
                // forced cache key. An authentication request with neither a token nor a username
                // and password gets no forced key.
                setRequestForceCacheKey(generateUrl(request));
            } else if (params.containsKey("username") && params.containsKey("password")) {
                //用户和密码登录设置强制用缓存的key
                setRequestForceCacheKey(generateUrl(request));
            }
        }
    }
}
