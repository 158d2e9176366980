/*
 * View callbacks for registration: a rejected username with its reason, success with the request
 * that was sent, or failure.
 */
package com.garlavo.app.core.ui.passiveview;

import com.garlavo.services.request.NLSRegistrationRequest;

public interface RegisterPassiveView extends BasePassiveView {

    void onCheckUsernameFailed(String username, String reason);

    void onRegisterSuccess(NLSRegistrationRequest request);

    void onRegisterFailed(String reason);

}
