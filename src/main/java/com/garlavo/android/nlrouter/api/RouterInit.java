/*
 * Runs the app route registrations, then the component route registrations.
 */
package com.garlavo.android.nlrouter.api;

public final class RouterInit implements INLRouterInit {

    @Override
    public void init() {
        RouterMapping_app.init();
        RouterMapping_component.init();
    }
}
