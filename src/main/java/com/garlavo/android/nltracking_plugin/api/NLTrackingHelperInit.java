package com.garlavo.android.nltracking_plugin.api;

/**
 * NLTrackingHelper.init loads this class by name. It runs the app table before the component
 * table, so app page names claim their entries first.
 */
public final class NLTrackingHelperInit implements INLTrackingHelperInit {
    @Override
    public void init() {
        NLTrackingMapping_app.init();
        NLTrackingMapping_component.init();
    }
}
