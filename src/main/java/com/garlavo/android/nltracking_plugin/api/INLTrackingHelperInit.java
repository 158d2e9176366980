/*
 * Contract for the class NLTrackingHelper.init loads by name and calls to register page mappings.
 */
package com.garlavo.android.nltracking_plugin.api;

public interface INLTrackingHelperInit {

    void init();
}
