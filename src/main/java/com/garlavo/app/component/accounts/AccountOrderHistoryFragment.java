/*
 * Fragment that lists the user's subscriptions and pay-per-view orders in a RecyclerView. Once the
 * view exists, initComponent shows a loading state and has a PurchasePresenter load the orders,
 * and the presenter reports back through the PurchasePassiveView callbacks. Each load callback
 * hands its data to the adapter at once. The loading state is hidden, and the list refreshed or an
 * error shown, only when the presenter says its order requests have finished. The presenter is
 * destroyed together with the view.
 */
package com.garlavo.app.component.accounts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.app.component.R;
import com.garlavo.app.component.common.base.BaseTrackingFragment;
import com.garlavo.app.component.common.widgets.LoadingViewHelper;
import com.garlavo.app.core.presenter.PurchasePresenter;
import com.garlavo.app.core.ui.passiveview.PurchasePassiveView;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.response.NLSPayPerViewOrdersResponse;
import com.garlavo.services.response.NLSSubscriptionsResponse;

public class AccountOrderHistoryFragment extends BaseTrackingFragment implements PurchasePassiveView {
    private PurchasePresenter mPurchasePresenter;

    private RecyclerView mRecyclerView;
    private OrderHistoryAdapter mOrderHistoryAdapter;
    private LoadingViewHelper mLoadingViewHelper;

    private boolean mShowOrderVideos;

    public static AccountOrderHistoryFragment newInstance(Bundle args) {
        AccountOrderHistoryFragment fragment = new AccountOrderHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_order_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponent(view);
    }

    public void initComponent(View mainView) {
        mLoadingViewHelper = new LoadingViewHelper(this);
        mRecyclerView = (RecyclerView) mainView.findViewById(R.id.order_history_recyclerview);
        // Must be read before getOrderHistoryAdapter and the presenter are created, since both
        // take this flag.
        mShowOrderVideos = getResources().getBoolean(R.bool.showOrderVideos);
        mOrderHistoryAdapter = getOrderHistoryAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mOrderHistoryAdapter);

        mLoadingViewHelper.showLoading();
        mPurchasePresenter = new PurchasePresenter(this, mShowOrderVideos);
        mPurchasePresenter.loadPurchaseOrder();
    }

    /**
     * A subclass may override this to supply another adapter; it reads mShowOrderVideos, which
     * initComponent sets first.
     */
    public OrderHistoryAdapter getOrderHistoryAdapter() {
        return new OrderHistoryAdapter(getActivity(), mShowOrderVideos);
    }

    @Override
    public void onDestroyView() {
        // Still null if the view is torn down before initComponent has run.
        if (null != mPurchasePresenter) {
            mPurchasePresenter.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onSubscriptionsLoaded(NLSSubscriptionsResponse response) {
        mOrderHistoryAdapter.setSubscriptions(response.getSubs(), response.getFutureSubs());
        // Subscriptions and orders arrive separately. Data is stored right away, but the list is
        // shown only from whichever callback runs after the presenter's requests have all
        // finished.
        if (mPurchasePresenter.isFinishedOrderRequest()) {
            mLoadingViewHelper.hideLoading();
            mLoadingViewHelper.showContent();
            mOrderHistoryAdapter.notifyDataChanged();
        }
    }

    @Override
    public void onPayPerViewOrderLoaded(NLSPayPerViewOrdersResponse response) {
        mOrderHistoryAdapter.setOrders(response.getOrders());
        if (mPurchasePresenter.isFinishedOrderRequest()) {
            mLoadingViewHelper.hideLoading();
            mLoadingViewHelper.showContent();
            mOrderHistoryAdapter.notifyDataChanged();
        }
    }

    @Override
    public void onError(Throwable e) {
        // If other requests are still pending, this callback shows nothing and leaves the loading
        // state for a later callback to end.
        if (mPurchasePresenter.isFinishedOrderRequest()) {
            mLoadingViewHelper.hideLoading();
            mLoadingViewHelper.showContent();
            mLoadingViewHelper.showErrorMsg(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.serverisnotavailable"));
        }
    }

    @Override
    public void onNoConnectionError(String msg) {
        if (mPurchasePresenter.isFinishedOrderRequest()) {
            mLoadingViewHelper.hideLoading();
            mLoadingViewHelper.showContent();
            mLoadingViewHelper.showErrorMsg(msg);
        }
    }
}
