/*
 * View callbacks for purchase data: one receives subscriptions, the other pay-per-view orders,
 * each as its own response type.
 */
package com.garlavo.app.core.ui.passiveview;

import com.garlavo.services.response.NLSPayPerViewOrdersResponse;
import com.garlavo.services.response.NLSSubscriptionsResponse;

public interface PurchasePassiveView extends BasePassiveView {

    void onSubscriptionsLoaded(NLSSubscriptionsResponse response);

    void onPayPerViewOrderLoaded(NLSPayPerViewOrdersResponse response);

}
