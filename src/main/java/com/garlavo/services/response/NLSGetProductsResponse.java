/*
 * Holds the list of purchasable products sent back to the front end, building on NLSResponse;
 * getProducts returns the stored list and toString prints it.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSProduct;

import java.util.List;

/**
 * <p/>
 * provide front-end with the list of purchase products supported
 */
public class NLSGetProductsResponse extends NLSResponse {
    private List<NLSProduct> products;

    public List<NLSProduct> getProducts() {
        return products;
    }

    @Override
    public String toString() {
        return "NLSGetProductsResponse{" +
                "products=" + products +
                '}';
    }
}
