/*
 * Splits Volley error responses in two: a NoConnectionError goes to onNoConnectionError with a
 * localized network-error message looked up by key, and any other error goes to onError as is.
 */
package com.garlavo.app.core.assist;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.garlavo.engine.application.manager.ConfigurationManager;

/**
 * Provides a basic {@link VolleyListener} implementation handle the networking error generally.
 */
public abstract class BaseRequestListener<T> implements VolleyListener<T>, BaseRequestErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        if(isNoConnectionError(error)){
            onNoConnectionError(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.networkerrormsg"));
        }else{
            onError(error);
        }
    }

    /**
     * Static so other code can run the same test; subclasses of NoConnectionError also match, and
     * null gives false.
     */
    public static boolean isNoConnectionError(VolleyError error){
        if(error instanceof NoConnectionError){
            return true;
        }
        return false;
    }

}
