/*
 * Turns the request status of an Amazon in-app purchasing response into the shared Result code,
 * and keeps the response itself as the original. Each constructor takes one response type and
 * reads its getRequestStatus. SUCCESSFUL becomes SUCCESS and NOT_SUPPORTED becomes a not-supported
 * or not-enabled code. Any other status, a null response or a null status becomes FAILED. The
 * constructors are package-private, so only code in this package creates these results.
 */
package com.garlavo.iap.amazon;

import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;
import com.garlavo.iap.core.Result;

public class AmazonResult implements Result {
    private final Code code;
    private final Object original;

    /**
     * Builds a result from a code alone, with no response behind it, so getOriginal returns null.
     */
    AmazonResult(Code code) {
        this.code = code;
        this.original = null;
    }

    AmazonResult(UserDataResponse original) {
        this.original = original;
        // A null response and a null status both fall to the else branch, so new
        // AmazonResult((UserDataResponse) null) yields FAILED with a null original.
        UserDataResponse.RequestStatus status = original == null ? null : original.getRequestStatus();
        if (status != null) {
            switch (status) {
                case SUCCESSFUL:
                    code = Code.SUCCESS;
                    break;
                case NOT_SUPPORTED:
                    code = Code.FAILED_NOT_SUPPORTED;
                    break;
                default:
                    code = Code.FAILED;
                    break;
            }
        } else {
            code = Code.FAILED;
        }
    }

    AmazonResult(ProductDataResponse original) {
        this.original = original;
        ProductDataResponse.RequestStatus status = original == null ? null : original.getRequestStatus();
        if (status != null) {
            switch (status) {
                case SUCCESSFUL:
                    code = Code.SUCCESS;
                    break;
                case NOT_SUPPORTED:
                    code = Code.FAILED_NOT_SUPPORTED;
                    break;
                default:
                    code = Code.FAILED;
                    break;
            }
        } else {
            code = Code.FAILED;
        }
    }

    /**
     * Unlike the other response types, NOT_SUPPORTED here maps to FAILED_NOT_ENABLED rather than
     * FAILED_NOT_SUPPORTED.
     */
    AmazonResult(PurchaseUpdatesResponse original) {
        this.original = original;
        PurchaseUpdatesResponse.RequestStatus status = original == null ? null : original.getRequestStatus();
        if (status != null) {
            switch (status) {
                case SUCCESSFUL:
                    code = Code.SUCCESS;
                    break;
                case NOT_SUPPORTED:
                    code = Code.FAILED_NOT_ENABLED;
                    break;
                default:
                    code = Code.FAILED;
                    break;
            }
        } else {
            code = Code.FAILED;
        }
    }

    /**
     * Purchase responses are the only ones that tell INVALID_SKU and ALREADY_PURCHASED apart;
     * every other unlisted status still ends up as FAILED.
     */
    AmazonResult(PurchaseResponse original) {
        this.original = original;
        PurchaseResponse.RequestStatus status = original == null ? null : original.getRequestStatus();
        if (status != null) {
            switch (status) {
                case SUCCESSFUL:
                    code = Code.SUCCESS;
                    break;
                case NOT_SUPPORTED:
                    code = Code.FAILED_NOT_SUPPORTED;
                    break;
                case INVALID_SKU:
                    code = Code.FAILED_INVALID_SKU;
                    break;
                case ALREADY_PURCHASED:
                    code = Code.FAILED_ALREADY_OWNED_SKU;
                    break;
                default:
                    code = Code.FAILED;
                    break;
            }
        } else {
            code = Code.FAILED;
        }
    }

    @Override
    public boolean isSuccess() {
        // Only SUCCESS counts as success; each FAILED_* code returns false.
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
        // The original is printed with its own toString, or as "null" for the code-only
        // constructor.
        return "AmazonResult{"
                + "success=" + isSuccess()
                + "code=" + code
                + ", original=" + original
                + '}';
    }
}
