/*
 * Hooks a text view receives when localization, score access or the local-time setting changes.
 */
package com.garlavo.app.core.ui.widget;

public interface INLTextView {

    void onLocalizationChanged();

    void onScoreAccessChanged(boolean isAccess);

    void onLocalTimeChanged(boolean isLocalTime);
}
