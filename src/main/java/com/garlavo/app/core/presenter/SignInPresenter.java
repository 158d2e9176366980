/*
 * Logs a user in through APIManager.login and forwards the outcome to a SignInPassiveView. A
 * missing connection is reported with a localized network message, and other errors are reported
 * with the throwable itself. No request handle is kept; cancelAllRequest stops the login through
 * APIManager.cancelAuthenticationTask.
 */
package com.garlavo.app.core.presenter;

import com.android.volley.NoConnectionError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.ui.passiveview.SignInPassiveView;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.response.NLSAbsCodeResponse;

public class SignInPresenter extends BasePresenter<SignInPassiveView> {

    public SignInPresenter(SignInPassiveView signInPassiveView) {
        super(signInPassiveView);
    }

    public void signIn(final String username, String password) {
        APIManager.getDefault().login(username, password, new APIManager.OnNLSAbsCodeResponseListener() {
            @Override
            public void onSuccess(NLSAbsCodeResponse nlsResponse) {
                // Passes the code from the response, together with the username it was given, to
                // the view.
                signInSuccess(nlsResponse.getCode(), username);
            }

            @Override
            public void onFailed(String code, String msg) {
                if (mView != null) {
                    mView.onSignInFailed(msg);
                }
            }

            @Override
            public void onError(Throwable t) {
                // A NoConnectionError is replaced by the localized "nl.message.networkerrormsg"
                // text, so the view shows a readable message instead of the exception.
                if (t instanceof NoConnectionError){
                    notifyNoConnectionError(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.networkerrormsg"));
                }else{
                    notifyError(t);
                }
            }
        });
    }

    private void signInSuccess(String code, String username){
        if (mView != null){
            mView.onSignInSuccess(code, username);
        }
    }

    @Override
    public void cancelAllRequest() {
        // Stops the login task first, then lets the base class cancel its own requests.
        APIManager.getDefault().cancelAuthenticationTask();
        super.cancelAllRequest();
    }
}
