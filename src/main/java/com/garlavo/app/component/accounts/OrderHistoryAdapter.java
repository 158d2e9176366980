/*
 * Lists a user's subscriptions and pay-per-view orders in one RecyclerView by flattening them into
 * a list of row beans, each tagged with a view type. Callers fill the two sources with
 * setSubscriptions and setOrders, then call notifyDataChanged, which rebuilds the rows and
 * refreshes the list; until then the adapter reports no items. Each section is a title row
 * followed either by an empty-message row or by a column-label row and one content row per item.
 * The order section appears only when the constructor flag allows it. The view type picks the
 * layout in onCreateViewHolder and the bind method in onBindViewHolder.
 */
package com.garlavo.app.component.accounts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.app.component.R;
import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.app.core.util.NLViewUtil;
import com.garlavo.engine.application.manager.DateManager.NLDates;
import com.garlavo.services.bean.NLSOrder;
import com.garlavo.services.bean.NLSSubscription;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OrderViewHolder> {

    /**
     * Distinct view-type ids; each UIOrderBean carries one, and both onCreateViewHolder and
     * onBindViewHolder branch on it.
     */
    private final int SUBSCRIPTION_TITLE_VIEW = 1;
    private final int SUBSCRIPTION_LABEL_VIEW = 2;
    private final int SUBSCRIPTION_EMPTY_VIEW = 3;
    private final int SUBSCRIPTION_CONTENT_VIEW = 4;
    private final int PPV_TITLE_VIEW = 5;
    private final int PPV_LABEL_VIEW = 6;
    private final int PPV_EMPTY_VIEW = 7;
    private final int PPV_CONTENT_VIEW = 8;

    /**
     * Raw data filled by the setters and read only by notifyDataChanged.
     */
    private List<NLSOrder> mNLSOrderList;
    private List<NLSSubscription> mNLSSubscriptionList;

    /**
     * The rows actually displayed; null until the first notifyDataChanged.
     */
    private List<UIOrderBean> mUIOrderBeanList;

    /**
     * When false, notifyDataChanged adds no order section, so setOrders has no visible effect.
     */
    private boolean mShowOrderVideos;

    private Context mContext;

    private LayoutInflater mInflater;

    public OrderHistoryAdapter(Context context, boolean showOrderVideos) {
        mContext = context;
        mShowOrderVideos = showOrderVideos;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the subscription source with a new list holding subscriptions followed by jwpSubs,
     * and a null or empty argument adds nothing. The screen does not change until
     * notifyDataChanged runs.
     */
    public void setSubscriptions(List<NLSSubscription> subscriptions,
                                 List<NLSSubscription> jwpSubs) {
        mNLSSubscriptionList = new ArrayList<>();
        if (!isEmptyList(subscriptions)) {
            mNLSSubscriptionList.addAll(subscriptions);
        }
        if (!isEmptyList(jwpSubs)) {
            mNLSSubscriptionList.addAll(jwpSubs);
        }
    }

    public void setOrders(List<NLSOrder> orders) {
        // Copies into a new list, so a null argument becomes an empty list and later additions or
        // removals in the caller's list are not seen.
        mNLSOrderList = new ArrayList<>();
        if (!isEmptyList(orders)) {
            mNLSOrderList.addAll(orders);
        }
    }

    public void notifyDataChanged() {
        // Example: two subscriptions, no orders and the flag on give six rows: subscription title,
        // label row, two subscription rows, order title and order empty row.
        mUIOrderBeanList = new ArrayList<>();
        mUIOrderBeanList.add(new UIOrderBean(SUBSCRIPTION_TITLE_VIEW, "nl.orderhistory.mysubscriptions"));
        if (isEmptyList(mNLSSubscriptionList)) {
            mUIOrderBeanList.add(new UIOrderBean(SUBSCRIPTION_EMPTY_VIEW, "nl.orderhistory.nosubscriptions"));
        } else {
            mUIOrderBeanList.add(new UIOrderBean(SUBSCRIPTION_LABEL_VIEW));
            for (NLSSubscription nlsSubscription : mNLSSubscriptionList) {
                mUIOrderBeanList.add(new UIOrderBean(nlsSubscription));
            }
        }

        if (mShowOrderVideos) {
            mUIOrderBeanList.add(new UIOrderBean(PPV_TITLE_VIEW, "nl.orderhistory.myppvvideos"));
            if (isEmptyList(mNLSOrderList)) {
                mUIOrderBeanList.add(new UIOrderBean(PPV_EMPTY_VIEW, "nl.orderhistory.novideos"));
            } else {
                mUIOrderBeanList.add(new UIOrderBean(PPV_LABEL_VIEW));
                for (NLSOrder nlsOrder : mNLSOrderList) {
                    mUIOrderBeanList.add(new UIOrderBean(nlsOrder));
                }
            }
        }
        // A full refresh is needed because the row list is rebuilt from scratch.
        notifyDataSetChanged();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Title and empty rows use the same layout in both sections; the bean's localization key
        // decides the text.
        if (viewType == SUBSCRIPTION_TITLE_VIEW || viewType == PPV_TITLE_VIEW) {
            return new OrderViewHolder(mInflater.inflate(R.layout.item_order_history_title, parent, false));
        }
        if (viewType == SUBSCRIPTION_EMPTY_VIEW || viewType == PPV_EMPTY_VIEW) {
            return new OrderViewHolder(mInflater.inflate(R.layout.item_order_history_empty, parent, false));
        }

        if (viewType == SUBSCRIPTION_LABEL_VIEW) {
            return new OrderViewHolder(mInflater.inflate(R.layout.item_order_history_subscription_label, parent, false));
        }

        if (viewType == SUBSCRIPTION_CONTENT_VIEW) {
            return new OrderViewHolder(mInflater.inflate(R.layout.item_order_history_subscription_content, parent, false));
        }

        if (viewType == PPV_LABEL_VIEW) {
            return new OrderViewHolder(mInflater.inflate(R.layout.item_order_history_ppv_label, parent, false));
        }
        // Every other type, which in practice is PPV_CONTENT_VIEW, falls through to the
        // order-content layout.
        return new OrderViewHolder(mInflater.inflate(R.layout.item_order_history_ppv_content, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        // Each branch calls only the bind method that matches the layout created for that type,
        // because views absent from a layout are null in the holder.
        if (getItemViewType(position) == SUBSCRIPTION_TITLE_VIEW || getItemViewType(position) == PPV_TITLE_VIEW) {
            holder.bindTitle(mUIOrderBeanList.get(position).getLocalizationKey());
        } else if (getItemViewType(position) == SUBSCRIPTION_LABEL_VIEW || getItemViewType(position) == PPV_LABEL_VIEW) {
            holder.bindTableLabel();
        } else if (getItemViewType(position) == SUBSCRIPTION_EMPTY_VIEW || getItemViewType(position) == PPV_EMPTY_VIEW) {
            holder.bindEmpty(mUIOrderBeanList.get(position).getLocalizationKey());
        } else if (getItemViewType(position) == SUBSCRIPTION_CONTENT_VIEW) {
            holder.bindSubscription(mUIOrderBeanList.get(position).getNlsSubscription());
        } else if (getItemViewType(position) == PPV_CONTENT_VIEW) {
            holder.bindOrder(mUIOrderBeanList.get(position).getNlsOrder());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mUIOrderBeanList.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        // Zero until notifyDataChanged has run, so getItemViewType is not reached while the row
        // list is null.
        return mUIOrderBeanList == null ? 0 : mUIOrderBeanList.size();
    }

    private boolean isEmptyList(List<?> list) {
        return list == null || list.size() == 0;
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {

        private NLTextView orderLabel;
        private NLTextView orderActive;
        private NLTextView orderCreateDate;
        private NLTextView orderTitle;
        private NLTextView orderEmpty;

        public OrderViewHolder(View itemView) {
            super(itemView);
            // All five ids are looked up whatever the layout; those the inflated layout lacks stay
            // null.
            orderLabel = (NLTextView) itemView.findViewById(R.id.item_order_name);
            orderActive = (NLTextView) itemView.findViewById(R.id.item_order_active);
            orderCreateDate = (NLTextView) itemView.findViewById(R.id.item_order_create_date);
            orderTitle = (NLTextView) itemView.findViewById(R.id.item_order_title);
            orderEmpty = (NLTextView) itemView.findViewById(R.id.item_order_empty);
        }

        public void bindOrder(NLSOrder order) {
            NLViewUtil.setText(orderLabel, order.getDescription());
            NLViewUtil.setLocalizationText(orderActive,
                    order.isActive() ? "nl.orderhistory.activeyes" : "nl.orderhistory.activeno");
            // The purchase date string is parsed with a fixed ISO-like pattern and shown with the
            // pattern from the order_history_time string resource.
            Date createDate = NLDates.parse(order.getPurchaseDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS");
            NLViewUtil.setText(orderCreateDate, NLDates.format(createDate,
                    mContext.getString(R.string.order_history_time)));
        }

        public void bindSubscription(NLSSubscription subscription) {
            NLViewUtil.setText(orderLabel, subscription.getName());
            // Subscriptions always show the active-yes text and leave the date column unset.
            NLViewUtil.setLocalizationText(orderActive,"nl.orderhistory.activeyes");
        }

        public void bindTitle(String localizationKey) {
            NLViewUtil.setLocalizationText(orderTitle, localizationKey);
        }

        public void bindEmpty(String localizationKey) {
            NLViewUtil.setLocalizationText(orderEmpty, localizationKey);
        }

        public void bindTableLabel() {
            // orderLabel and orderActive are called directly, so both label layouts must contain
            // item_order_name and item_order_active.
            orderLabel.setLocalizationText("nl.orderhistory.descriptions");
            NLViewUtil.setLocalizationText(orderCreateDate, "nl.orderhistory.purchasedate");
            orderActive.setLocalizationText("nl.orderhistory.active");
        }
    }

    /**
     * One row of the flattened list; only the fields its constructor sets are filled, and the rest
     * stay null.
     */
    private class UIOrderBean {
        private NLSOrder nlsOrder;
        private NLSSubscription nlsSubscription;
        private String localizationKey;
        private int viewType;

        public UIOrderBean(NLSOrder nlsOrder) {
            this.nlsOrder = nlsOrder;
            this.viewType = PPV_CONTENT_VIEW;
        }

        /**
         * Used for label rows, which need neither a key nor data.
         */
        public UIOrderBean(int viewType) {
            this.viewType = viewType;
        }

        public UIOrderBean(NLSSubscription nlsSubscription) {
            this.nlsSubscription = nlsSubscription;
            this.viewType = SUBSCRIPTION_CONTENT_VIEW;
        }

        public UIOrderBean(int viewType, String localizationKey) {
            this.localizationKey = localizationKey;
            this.viewType = viewType;
        }

        public NLSOrder getNlsOrder() {
            return nlsOrder;
        }

        public NLSSubscription getNlsSubscription() {
            return nlsSubscription;
        }

        public String getLocalizationKey() {
            return localizationKey;
        }

        public int getViewType() {
            return this.viewType;
        }
    }
}
