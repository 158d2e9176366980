/*
 * Requests a publish point and delivers it to the view with a MediaRequest built from its path and
 * any DRM token. Every call cancels this presenter's earlier requests first. A static helper also
 * classifies a detail's access, and GameDetailPresenter uses it.
 */
package com.garlavo.app.core.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.DRMManager;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.app.core.ui.passiveview.PublishPointPassiveView;
import com.garlavo.media.core.MediaRequest;
import com.garlavo.services.NLSDetailAssist;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.response.NLSPublishPointResponse;

public class PPTPresenter extends BasePresenter<PublishPointPassiveView> {

    public enum DetailAccess {
        BLACKOUT,
        NOACCESS,
        ACCESS
    }

    public PPTPresenter(PublishPointPassiveView view) {
        super(view);
    }

    public void requestPpt(NLSPublishPointRequest request, final Bundle extra) {
        cancelAllRequest();
        BaseRequestListener<NLSPublishPointResponse> listener = new BaseRequestListener<NLSPublishPointResponse>() {
            @Override
            public void onError(VolleyError error) {
                notifyError(error);
            }

            @Override
            public void onNoConnectionError(String message) {
                notifyNoConnectionError(message);
            }

            @Override
            public void onResponse(NLSPublishPointResponse pptResponse) {
                if (pptResponse == null) {
                    // The cast picks the VolleyError overload of notifyError.
                    notifyError((VolleyError) null);
                } else {
                    if (mView != null) {
                        mView.onPptLoaded(pptResponse, createMediaRequest(pptResponse), extra);
                    }
                }
            }
        };
        addRequestQueue(new BaseNLServiceRequest<>(request,
                listener, listener));
    }

    private MediaRequest createMediaRequest(NLSPublishPointResponse pptResponse) {
        MediaRequest mediaRequest = new MediaRequest(pptResponse.getPath());
        // A DRM license is attached only when both the token and the license server URL are
        // non-empty; otherwise the request carries only the path.
        if (!TextUtils.isEmpty(pptResponse.getDRMToken())) {
            String licenseServerUrl = DRMManager.getDefault().getLicenseServerUrl();
            if (!TextUtils.isEmpty(licenseServerUrl)) {
                // The header value is the word bearer, a space, then the token.
                mediaRequest.setDrmLicense(licenseServerUrl, "bearer "+pptResponse.getDRMToken());
            }
        }
        return mediaRequest;
    }

    /**
     * use {@link #requestPpt(NLSPublishPointRequest, Bundle)} instead.
     */
    @Deprecated
    public void requestPPT(NLSPublishPointRequest request, Bundle bundle) {
        requestPpt(request, bundle);
    }

    public static DetailAccess checkDetailAccess(NLSDetailAssist detail) {
        // A detail flagged as both blackout and no access comes out as BLACKOUT, since blackout is
        // checked first.
        if (detail.isBlackout()) {
            return DetailAccess.BLACKOUT;
        } else {
            if (detail.isNoAccess()) {
                return DetailAccess.NOACCESS;
            } else {
                return DetailAccess.ACCESS;
            }
        }
    }
}
