/*
 * Drives the registration screen: it checks whether a username is free and submits a registration
 * through APIManager, and reports the results to a RegisterPassiveView. Each username check
 * cancels the one still pending, so only the reply for the latest username reaches the view. A
 * successful registration is announced only after a configurable delay, posted on a Handler. Both
 * request handles and the Handler are kept so that cancelAllRequest can cancel the calls and drop
 * a pending success notice; destroy clears the Handler too.
 */
package com.garlavo.app.core.presenter;

import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.ui.passiveview.RegisterPassiveView;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.request.NLSRegistrationRequest;
import com.garlavo.services.response.NLSCheckUsernameResponse;
import com.garlavo.services.response.NLSRegistrationResponse;
import com.garlavo.toolkit.util.ParseUtil;

public class RegisterPresenter extends BasePresenter<RegisterPassiveView> {

    private Request mLastCheckUsernameRequest;
    private Request mRegisterRequest;
    /**
     * Created on the thread that builds the presenter, so the delayed success Runnable runs on
     * that thread's Looper.
     */
    private Handler mHandler = new Handler();

    public RegisterPresenter(RegisterPassiveView passiveView) {
        super(passiveView);
    }

    public void checkUsername(final String username) {
        // Cancels the still-running previous check, so a slow reply for an older username cannot
        // reach the view after a newer one.
        if (mLastCheckUsernameRequest != null && !mLastCheckUsernameRequest.isCanceled()) {
            mLastCheckUsernameRequest.cancel();
            mLastCheckUsernameRequest = null;
        }

        mLastCheckUsernameRequest = APIManager.getDefault().checkUsername(username, new VolleyListener<NLSCheckUsernameResponse>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors only clear the handle; the view gets no callback for a failed check.
                mLastCheckUsernameRequest = null;
            }

            @Override
            public void onResponse(NLSCheckUsernameResponse response) {
                mLastCheckUsernameRequest = null;
                // Only an unsuccessful check is reported, with the username it was for; an
                // available username produces no callback.
                if (!response.isSuccess() && mView != null) {
                    mView.onCheckUsernameFailed(username, response.getResultMsg());
                }
            }
        });
        mLastCheckUsernameRequest.setTag(TAG);
    }

    public void register(final NLSRegistrationRequest registerRequest) {
        // A null request is ignored without any callback to the view.
        if (registerRequest == null) return;

        mRegisterRequest = APIManager.getDefault().register(registerRequest, new BaseRequestListener<NLSRegistrationResponse>() {
            @Override
            public void onResponse(final NLSRegistrationResponse response) {
                if (response.isSuccess()) {
                    //委托执行注册成功的回调通知
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The view receives the original request rather than the server
                            // response, so it still has the submitted details.
                            onRegisterSuccess(registerRequest);
                        }
                    }, getRegisterDelayTime());

                } else if (mView != null){
                    mView.onRegisterFailed(response.getResultMsg());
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
        mRegisterRequest.setTag(TAG);
    }

    private int getRegisterDelayTime(){
        String delaySeconds = ConfigurationManager.NLConfigurations.getParam("nl.app.settings", "registerDelayTime");
        // The configured value is read as seconds and turned into milliseconds, e.g. "5" gives
        // 5000; 8 is passed to ParseUtil.parseInt as the fallback, which gives 8000.
        return ParseUtil.parseInt(delaySeconds, 8)*1000;
    }

    private void onRegisterSuccess(NLSRegistrationRequest request){
        if (mView != null){
            mView.onRegisterSuccess(request);
        }
    }

    @Override
    public void cancelAllRequest() {
        super.cancelAllRequest();
        cancelRequest(mLastCheckUsernameRequest);
        cancelRequest(mRegisterRequest);
        // Removes a success Runnable that is still waiting, so a cancelled screen gets no late
        // onRegisterSuccess.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void destroy() {
        super.destroy();
        mHandler.removeCallbacksAndMessages(null);
    }
}
