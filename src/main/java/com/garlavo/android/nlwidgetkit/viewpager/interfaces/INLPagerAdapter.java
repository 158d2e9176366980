/*
 * Base adapter contract with a single destroy() teardown call.
 */
package com.garlavo.android.nlwidgetkit.viewpager.interfaces;

public interface INLPagerAdapter {

    void destroy();
}
