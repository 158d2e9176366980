/*
 * Lets the host learn that registration finished, receiving the submitted request.
 */
package com.garlavo.app.component.accounts;

import com.garlavo.services.request.NLSRegistrationRequest;

public interface RegisterPageCallback {
    void onRegisterSuccess(NLSRegistrationRequest request);
}
