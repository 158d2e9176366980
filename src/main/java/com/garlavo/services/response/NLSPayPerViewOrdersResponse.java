/*
 * Carries the list of pay-per-view orders from the result, read through getOrders and printed in
 * full by toString.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSOrder;

import java.util.List;

public class NLSPayPerViewOrdersResponse extends NLSResponse {

    private List<NLSOrder> orders;

    public List<NLSOrder> getOrders() {
        return orders;
    }

    @Override
    public String toString() {
        return "NLSPayPerViewOrdersResponse{" +
                "orders=" + orders +
                '}';
    }
}
