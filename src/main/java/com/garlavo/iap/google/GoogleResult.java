/*
 * Wraps the outcome of a Google billing call as a Result. It turns the integer response code into
 * a Code once, at construction, and keeps the raw response object for getOriginal. The
 * constructors are package-private, so only classes in this package create results.
 */
package com.garlavo.iap.google;

import com.android.billingclient.api.Purchase;
import com.garlavo.iap.core.Result;

/**
 * This class represents the result of the google purchase operation.
 */
public class GoogleResult implements Result {
    private final Code code;
    private final Object original;

    GoogleResult(int responseCode, Object original) {
        this.code = convertCode(responseCode);
        this.original = original;
    }

    GoogleResult(Code code, Object original) {
        this.code = code;
        this.original = original;
    }

    GoogleResult(Code code) {
        this.code = code;
        this.original = null;
    }

    /**
     * A null PurchasesResult yields FAILED with a null original instead of throwing.
     */
    GoogleResult(Purchase.PurchasesResult purchasesResult) {
        this.original = purchasesResult;
        this.code = purchasesResult == null
                ? Code.FAILED
                : convertCode(purchasesResult.getResponseCode());
    }

    /**
     * Several raw codes share a Code: 2 and -2 both give FAILED_NOT_SUPPORTED, while 5, 6, -1 and
     * any value not listed give FAILED; for example, 7 gives FAILED_ALREADY_OWNED_SKU.
     */
    private Code convertCode(int code) {
        switch (code) {
            case 1:
                return Code.FAILED_USER_CANCELED;
            case 2:
                return Code.FAILED_NOT_SUPPORTED;
            case 0:
                return Code.SUCCESS;
            case 4:
                return Code.FAILED_ITEM_NOT_AVAILABLE;
            case 5:
            case 6:
                return Code.FAILED;
            case 3:
                return Code.FAILED_NOT_AVAILABLE;
            case 8:
                return Code.FAILED_INVALID_SKU;
            case -2:
                return Code.FAILED_NOT_SUPPORTED;
            case -1:
                return Code.FAILED;
            case 7:
                return Code.FAILED_ALREADY_OWNED_SKU;
            default:
                return Code.FAILED;
        }
    }

    @Override
    public boolean isSuccess() {
        return Code.SUCCESS == code;
    }

    @Override
    public Code getCode() {
        return code;
    }

    @Override
    public Object getOriginal() {
        return original;
    }

    @Override
    public String toString() {
        return "GoogleResult{" +
                "code=" + code +
                ", original=" + original +
                '}';
    }
}
