/*
 * A single no-argument entry point whose job is to register the route table.
 */
package com.garlavo.android.nlrouter.api;

/**
 * Fills the router tables; NLRouter loads the implementation (RouterInit) by name and calls init
 * once before the first route.
 */
public interface INLRouterInit {

    void init();
}
