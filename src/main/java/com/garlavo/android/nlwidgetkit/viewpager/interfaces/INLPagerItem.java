/*
 * Page content notified when its page becomes selected or unselected.
 */
package com.garlavo.android.nlwidgetkit.viewpager.interfaces;

public interface INLPagerItem {

    void onPageSelected();

    void onPageUnSelected();
}
