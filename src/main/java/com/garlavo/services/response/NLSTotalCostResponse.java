/*
 * Reports the total cost of a purchase: cost, discount, promotion name, tax, total, currency and a
 * recurring flag. The getters read each value by key through the inherited getString and
 * getBoolean, while toString prints the private fields. Success means the result code is exactly
 * "totalcost", and the message comes from NLSUtil under that same key.
 */
package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

/**
 * <p/>
 * total cost of a purchase
 */
public class NLSTotalCostResponse extends NLSAbsCodeResponse {
    private String cost;
    private String discount;
    private String promoname;
    private boolean recurring;
    private String tax;
    private String total;
    private String currency;

    public NLSTotalCostResponse() {
        //ignored.
    }

    public String getCost() {
        return getString("cost");
    }

    public String getCurrency() {
        return getString("currency");
    }

    public String getDiscount() {
        return getString("discount");
    }

    public String getPromoname() {
        return getString("promoname");
    }

    @Override
    public String getResultMsg() {
        return NLSUtil.getResultMsg("totalcost", getCode());
    }

    public String getTax() {
        return getString("tax");
    }

    public String getTotal() {
        return getString("total");
    }

    public boolean isRecurring() {
        return getBoolean("recurring");
    }

    @Override
    public boolean isSuccess() {
        // Any other code, null included, makes this false, since TextUtils.equals matches only
        // equal strings or two nulls.
        return TextUtils.equals(getCode(), "totalcost");
    }

    @Override
    public String toString() {
        return "NLSTotalCostResponse{" +
                "cost='" + cost + '\'' +
                ", discount='" + discount + '\'' +
                ", promoname='" + promoname + '\'' +
                ", recurring=" + recurring +
                ", tax='" + tax + '\'' +
                ", total='" + total + '\'' +
                ", currency='" + currency + '\'' +
                '}';
    }
}
