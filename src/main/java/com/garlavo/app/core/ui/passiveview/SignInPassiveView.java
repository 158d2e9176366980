/*
 * View callbacks for sign-in: success hands back the credentials, failure gives a reason.
 */
package com.garlavo.app.core.ui.passiveview;

public interface SignInPassiveView extends BasePassiveView {

    void onSignInSuccess(String username, String password);

    void onSignInFailed(String reason);

}
