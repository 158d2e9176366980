/*
 * Works out whether a game, program or channel can be played and builds the publish point request
 * for playback. A detail request is queued first. Its response is checked for blackout, then for
 * no access, and only then is the detail turned into an NLSPublishPointRequest through
 * NLPublishPointRequestUtil using the stored Context. With validation on, that request is also
 * queued and the returned path goes to onPlayVideo. With validation off, the unsent request goes
 * to onPlayVideo straight away. Every outcome reaches the single PublishPointCallback.
 */
package com.garlavo.app.core.dao;

import android.content.Context;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestErrorListener;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.app.core.util.NLPublishPointRequestUtil;
import com.garlavo.services.NLSDetailAssist;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.request.NLSChannelDetailRequest;
import com.garlavo.services.request.NLSGameDetailRequest;
import com.garlavo.services.request.NLSProgramDetailsRequest;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.response.NLSPublishPointResponse;

@Deprecated
public class PublishPointDAO extends BaseDAO {
    /**
     * Used by requestPPT to generate the publish point request. destroy sets it to null.
     */
    private Context mContext;

    public PublishPointDAO(Context context) {
        mContext = context;
    }

    /**
     * The overloads without a flag always validate, so the publish point request is sent and a
     * path is fetched.
     */
    public void requestGamePPT(String seoName, final PublishPointCallback callback) {
        requestGamePPT(seoName, callback, true);
    }

    public void requestGamePPT(String seoName, final PublishPointCallback callback, boolean validatePPT) {
        checkAccess(new NLSGameDetailRequest(seoName), callback, validatePPT);
    }

    public void requestProgramPPT(String id, final PublishPointCallback callback) {
        requestProgramPPT(id, callback, true);
    }

    public void requestProgramPPT(String id, final PublishPointCallback callback, boolean validatePPT) {
        checkAccess(new NLSProgramDetailsRequest(id), callback, validatePPT);
    }

    public void requestChannelPPT(String id, final PublishPointCallback callback) {
        requestChannelPPT(id, callback, true);
    }

    public void requestChannelPPT(String id, final PublishPointCallback callback, boolean validatePPT) {
        checkAccess(new NLSChannelDetailRequest(id), callback, validatePPT);
    }

    /**
     * Runs for each of the three detail request types. Network errors and no-connection errors go
     * straight through to the callback.
     */
    private <T extends NLSResponse> void checkAccess(NLSRequest<T> request, final PublishPointCallback callback, final boolean validatePPT) {
        BaseRequestListener<T> listener = new BaseRequestListener<T>() {

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }

            @Override
            public void onNoConnectionError(String errorMessage) {
                callback.onNoConnectionError(errorMessage);
            }

            @Override
            public void onResponse(T response) {
                // A response that does not implement NLSDetailAssist cannot be checked for access,
                // so it is reported as onError(null).
                if (response instanceof NLSDetailAssist) {
                    NLSDetailAssist assist = (NLSDetailAssist) response;
                    // Blackout is checked before no access, so a detail that is both reports only
                    // onBlackout.
                    if (assist.isBlackout()) {
                        callback.onBlackout();
                    } else if (assist.isNoAccess()) {
                        callback.onNoAccess();
                    } else {
                        requestPPT(assist.getDetail(), callback, validatePPT);
                    }
                } else {
                    callback.onError(null);
                }
            }
        };
        addRequestQueue(new BaseNLServiceRequest<T>(request, listener, listener));
    }

    private void requestPPT(Object detail, final PublishPointCallback callback, boolean validatePPT) {
        final NLSPublishPointRequest request = generatePPT(mContext, detail);
        // When NLPublishPointRequestUtil returns null for this detail, the caller gets
        // onError(null), and neither onPlayVideo nor a network call follows.
        if (request == null) {
            callback.onError(null);
            return;
        }
        if (!validatePPT) {
            // With validation off, the built request goes out without being executed and the path
            // is null.
            callback.onPlayVideo(request, null);
            return;
        }
        BaseRequestListener<NLSPublishPointResponse> listener = new BaseRequestListener<NLSPublishPointResponse>() {

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }

            @Override
            public void onNoConnectionError(String errorMessage) {
                callback.onNoConnectionError(errorMessage);
            }

            @Override
            public void onResponse(NLSPublishPointResponse response) {
                // The request handed back is the one that was queued, paired with the path from
                // its response.
                callback.onPlayVideo(request, response.getPath());
            }
        };
        addRequestQueue(new BaseNLServiceRequest<NLSPublishPointResponse>(request, listener, listener));
    }

    public void destroy() {
        cancelAllRequest();
        mContext = null;
    }

    public static NLSPublishPointRequest generatePPT(Context context, Object detail) {
        // Fills in padding = true for the NLPublishPointRequestUtil call.
        return generatePPT(context, detail, true);
    }

    /**
     * 根据Detail生成Publish Point Request
     *
     * @param context {@link Context}
     * @param detail  Detail
     * @param padding 传给{@link NLPublishPointRequestUtil}的padding参数
     * @return 返回{@link NLSPublishPointRequest}，只是生成了一个request，没有执行，可以用来播放
     */
    public static NLSPublishPointRequest generatePPT(Context context, Object detail, boolean padding) {
        return NLPublishPointRequestUtil.generatePPT(context, detail, padding);
    }

    /**
     * 判断是否黑屏或者无权限看
     *
     * @param assist Detail
     * @return {@link DetailAccess}
     */
    public static DetailAccess checkDetailAccess(NLSDetailAssist assist) {
        if (assist.isBlackout()) {
            return DetailAccess.BLACKOUT;
        } else if (assist.isNoAccess()) {
            return DetailAccess.NOACCESS;
        }
        return DetailAccess.ACCESS;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Inner classes
    // ///////////////////////////////////////////////////////////////////////////

    public enum DetailAccess {
        BLACKOUT, NOACCESS, ACCESS
    }

    /**
     * Error and no-connection callbacks come from BaseRequestErrorListener. onError can receive
     * null when the failure is not a network error.
     */
    public interface PublishPointCallback extends BaseRequestErrorListener {
        void onBlackout();

        void onNoAccess();

        /**
         * The path is null when validation was skipped.
         */
        void onPlayVideo(NLSPublishPointRequest request, String path);
    }

}
