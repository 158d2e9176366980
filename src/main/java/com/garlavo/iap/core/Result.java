/*
 * Outcome of a purchase operation: a Code naming success or a specific failure, a success flag,
 * and the raw response object kept as the original.
 */
package com.garlavo.iap.core;

public interface Result {
    public enum Code {
        SUCCESS,
        FAILED,
        FAILED_NOT_ENABLED,
        FAILED_NOT_SUPPORTED,
        FAILED_NOT_AVAILABLE,
        FAILED_USER_CANCELED,
        FAILED_INVALID_SKU,
        FAILED_ALREADY_OWNED_SKU,
        FAILED_INPROGRESS,
        FAILED_ITEM_NOT_AVAILABLE,
        FAILED_SERVICE_DISCONNECTED,
        FAILED_ITEM_NOT_OWNED
    }

    boolean isSuccess();

    Code getCode();

    Object getOriginal();
}
