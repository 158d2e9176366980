/*
 * Loads a user's subscriptions and, when requested, pay-per-view orders, handing each result or
 * error to the PurchasePassiveView. A count of outstanding requests is set before sending and
 * decremented once in each callback, whatever the outcome, so isFinishedOrderRequest reports when
 * every started request has answered.
 */
package com.garlavo.app.core.presenter;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.app.core.ui.passiveview.PurchasePassiveView;
import com.garlavo.services.request.NLSPayPerViewOrdersRequest;
import com.garlavo.services.response.NLSPayPerViewOrdersResponse;
import com.garlavo.services.response.NLSSubscriptionsResponse;

public class PurchasePresenter extends BasePresenter<PurchasePassiveView> {

    /**
     * Count of requests still waiting for a callback, not a flag; the load is finished when it
     * reaches zero.
     */
    private int mIsFinishedOrderRequest;
    private boolean mShowOrderVideos;

    private PurchasePassiveView mPurchasePassiveView;

    private Request mSubscriptionsRequest;
    private Request mPPVRequest;

    public PurchasePresenter(PurchasePassiveView view, boolean showOrderVideos)
    {
        this.mPurchasePassiveView = view;
        this.mShowOrderVideos = showOrderVideos;
    }

    /**
     * The count is set before any request is sent: 1 for subscriptions only, 2 when orders are
     * also loaded, and in that case it goes 2, 1, 0 as the two callbacks arrive.
     */
    public void loadPurchaseOrder()
    {
        mIsFinishedOrderRequest = 1;
        if(mShowOrderVideos)
        {
            mIsFinishedOrderRequest = 2;
            loadPurchases();
        }

        loadSubscriptions();
    }

    public boolean isFinishedOrderRequest()
    {
        return mIsFinishedOrderRequest == 0;
    }

    private void loadPurchases()
    {
        BaseRequestListener<NLSPayPerViewOrdersResponse> listener = new BaseRequestListener<NLSPayPerViewOrdersResponse>() {
            @Override
            public void onResponse(NLSPayPerViewOrdersResponse response) {
                // The decrement happens even when the view is gone, so the count stays correct
                // after destroy.
                mIsFinishedOrderRequest --;
                if (mPurchasePassiveView != null)
                    mPurchasePassiveView.onPayPerViewOrderLoaded(response);
            }

            @Override
            public void onError(VolleyError error) {
                mIsFinishedOrderRequest --;
                if (mPurchasePassiveView != null)
                    mPurchasePassiveView.onError(error);

            }

            @Override
            public void onNoConnectionError(String s) {
                mIsFinishedOrderRequest --;
                if (mPurchasePassiveView != null)
                    mPurchasePassiveView.onNoConnectionError(s);
            }
        };

        NLSPayPerViewOrdersRequest request = new NLSPayPerViewOrdersRequest();
        mPPVRequest = addRequestQueue(new BaseNLServiceRequest<>(request, listener, listener));
        mPPVRequest.setTag(TAG);
    }

    private void loadSubscriptions()
    {
        BaseRequestListener<NLSSubscriptionsResponse> listener = new BaseRequestListener<NLSSubscriptionsResponse>() {
            @Override
            public void onResponse(NLSSubscriptionsResponse response) {
                mIsFinishedOrderRequest --;
                if (mPurchasePassiveView != null)
                    mPurchasePassiveView.onSubscriptionsLoaded(response);
            }

            @Override
            public void onError(VolleyError error) {
                // Errors and no-connection results also count as answered.
                mIsFinishedOrderRequest --;
                if (mPurchasePassiveView != null)
                    mPurchasePassiveView.onError(error);
            }

            @Override
            public void onNoConnectionError(String s) {
                mIsFinishedOrderRequest --;
                if (mPurchasePassiveView != null)
                    mPurchasePassiveView.onNoConnectionError(s);
            }
        };


        // Subscriptions are requested through APIManager rather than addRequestQueue; the returned
        // request is kept and tagged with TAG, like the order request.
        mSubscriptionsRequest = APIManager.getDefault().loadSubscriptions(listener);
        mSubscriptionsRequest.setTag(TAG);
    }

    @Override
    public void destroy()
    {
        // Clearing the view means late callbacks only update the count and do not call a destroyed
        // view.
        mPurchasePassiveView = null;
        super.destroy();
    }
}
