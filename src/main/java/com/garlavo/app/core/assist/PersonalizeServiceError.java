/*
 * Volley error that wraps a personalize service response, so error handlers can read it back
 * through getPersonalizeResponse; the response is stored as given, even null.
 */
package com.garlavo.app.core.assist;

import com.android.volley.VolleyError;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;

public class PersonalizeServiceError extends VolleyError {
    private NLSPersonalizeResponse mResponse;

    public PersonalizeServiceError(NLSPersonalizeResponse response){
        mResponse = response;
    }

    public NLSPersonalizeResponse getPersonalizeResponse(){
        return mResponse;
    }
}
