/*
 * Maps a Volley error to a localized user-facing message according to its type. Null and parse
 * errors map to the no-content message, and AppBlackoutError maps to the geo-failure message.
 * NoConnectionError maps to the network-error message, and every other error maps to
 * server-not-available.
 */
package com.garlavo.app.core.util;

import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.AppBlackoutError;
import com.garlavo.engine.application.manager.ConfigurationManager;

public class NLVolleyUtil {

    public static String getErrorMsg(VolleyError error) {
        if (error == null) {
            return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nocontent");
        }

        // Types are checked in this order, and any type not listed, such as a Volley timeout or
        // server error, falls through to the final branch.
        if (error instanceof ParseError)
            return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nocontent");
        else if (error instanceof AppBlackoutError) {
            return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.failedgeo");
        } else if (error instanceof NoConnectionError) {
            return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.networkerrormsg");
        } else
            return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.serverisnotavailable");
    }
}
