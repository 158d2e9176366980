/*
 * Supplies an NLCastGlobalData instance through a single getter.
 */
package com.garlavo.android.chromecast.provider;

public interface NLGlobalDataProvider {
    NLCastGlobalData getGlobalData();
}
