/*
 * Extends BasePassiveView with a single no-argument onMessagingLoaded callback.
 */
package com.garlavo.app.core.callback;

import com.garlavo.app.core.ui.passiveview.BasePassiveView;

public interface AppMessageLoadListener extends BasePassiveView {
    void onMessagingLoaded();
}
