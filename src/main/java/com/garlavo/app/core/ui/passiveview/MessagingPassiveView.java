/*
 * View callback that receives the app messaging response once it has loaded.
 */
package com.garlavo.app.core.ui.passiveview;

import com.garlavo.app.core.response.AppMessagingResponse;

public interface MessagingPassiveView extends BasePassiveView{

    void onMessagingLoaded(AppMessagingResponse response);
}
