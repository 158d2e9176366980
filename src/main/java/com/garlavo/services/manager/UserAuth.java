/*
 * Pairs an authentication response with a validity flag that invalidate clears without dropping
 * the response.
 */
package com.garlavo.services.manager;

import com.garlavo.services.response.NLSAuthenticationResponse;

public class UserAuth
{
    public static UserAuth createUserAuth(NLSAuthenticationResponse auth){
        UserAuth userAuth = new UserAuth();
        userAuth.setResponse(auth);
        return userAuth;
    }

    void setResponse(NLSAuthenticationResponse response) {
        this.response = response;
        this.valid = true;
    }

    void invalidate()
    {
        valid = false;
    }

    boolean isValid()
    {
        // Both conditions are needed: a null response passed to setResponse still sets valid to
        // true, yet this returns false.
        return getResponse() != null && valid;
    }

    private NLSAuthenticationResponse response;

    NLSAuthenticationResponse getResponse()
    {
        return response;
    }

    private boolean valid;
}
