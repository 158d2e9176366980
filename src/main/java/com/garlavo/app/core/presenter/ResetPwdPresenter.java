/*
 * Sends a password-reset request for a username and turns the reply into onResetSuccess or
 * onResetFailed on a ResetPwdPassiveView. Network failures go to the inherited notifyError and
 * notifyNoConnectionError. The request handle is kept so that cancelAllRequest can cancel it after
 * the base class's own requests.
 */
package com.garlavo.app.core.presenter;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.ui.passiveview.ResetPwdPassiveView;
import com.garlavo.services.response.NLSResetPasswordResponse;

public class ResetPwdPresenter extends BasePresenter<ResetPwdPassiveView> {

    private Request mResetPasswordRequest;

    public ResetPwdPresenter(ResetPwdPassiveView passiveView) {
        super(passiveView);
    }

    public void resetPassword(String username) {
        // Each call overwrites the handle, so cancelAllRequest reaches only the most recent reset
        // request.
        mResetPasswordRequest = APIManager.getDefault().resetPassword(username, new BaseRequestListener<NLSResetPasswordResponse>() {
            @Override
            public void onResponse(NLSResetPasswordResponse response) {
                // A null response is reported as a failure with a null message, and isSuccess is
                // never called on it.
                if (response == null) {
                    if (mView != null){
                        mView.onResetFailed(null);
                    }
                    return;
                }
                if (response.isSuccess()) {
                    resetPwdSuccess();
                } else if (mView != null){
                    mView.onResetFailed(response.getResultMsg());
                }
            }

            @Override
            public void onError(VolleyError e) {
                notifyError(e);
            }

            @Override
            public void onNoConnectionError(String e) {
                notifyNoConnectionError(e);
            }
        });
        mResetPasswordRequest.setTag(TAG);
    }

    private void resetPwdSuccess(){
        if (mView != null){
            mView.onResetSuccess();
        }
    }

    @Override
    public void cancelAllRequest() {
        super.cancelAllRequest();
        cancelRequest(mResetPasswordRequest);
    }
}
