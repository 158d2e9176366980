/*
 * View callback that receives the live EPG response for a channel once it has loaded.
 */
package com.garlavo.app.core.ui.passiveview;

import com.garlavo.app.core.response.ChannelLiveEpgResponse;

public interface ChannelLiveEpgPassiveView extends BasePassiveView {

    void onChannelLiveEpgLoaded(final ChannelLiveEpgResponse response);
}
