/*
 * View callback that receives the list of linear channels once they have loaded.
 */
package com.garlavo.app.core.ui.passiveview;

import com.garlavo.services.bean.NLSChannel;

import java.util.List;

public interface LinearChannelPassiveView extends BasePassiveView{

    void onChannelsLoaded(List<NLSChannel> channels);
}
