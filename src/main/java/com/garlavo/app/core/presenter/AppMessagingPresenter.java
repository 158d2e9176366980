/*
 * Fetches messaging data for a topic and hands it to a MessagingPassiveView. Each call first
 * cancels whatever this presenter still has queued. It then queues one AppMessagingRequest whose
 * listener sends errors, no-connection messages and a successful response back to the view through
 * the base presenter's notify methods.
 */
package com.garlavo.app.core.presenter;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.request.AppMessagingRequest;
import com.garlavo.app.core.response.AppMessagingResponse;
import com.garlavo.app.core.ui.passiveview.MessagingPassiveView;

public class AppMessagingPresenter extends BasePresenter<MessagingPassiveView> {

    public AppMessagingPresenter(MessagingPassiveView view) {
        super(view);
    }

    public Request requestMessaging(String topic) {
        // Cancelling by this presenter's tag first stops an earlier request for another topic from
        // delivering after this one.
        cancelAllRequest();
        BaseRequestListener<AppMessagingResponse> listener = new BaseRequestListener<AppMessagingResponse>() {
            @Override
            public void onError(VolleyError error) {
                notifyError(error);
            }

            @Override
            public void onNoConnectionError(String message) {
                notifyNoConnectionError(message);
            }

            @Override
            public void onResponse(AppMessagingResponse response) {
                // A null response still reaches the view as a failure: the null argument resolves
                // to the more specific notifyError(VolleyError) overload.
                if (response == null) {
                    notifyError(null);
                } else if (mView != null) {
                    mView.onMessagingLoaded(response);
                }
            }
        };
        // The same listener object serves as both the success and the error callback of the
        // request.
        return addRequestQueue(new AppMessagingRequest(topic, AppMessagingResponse.class, listener, listener));
    }
}
