/*
 * Outcome values: success, or a failure reason, including a missing read-accounts permission.
 */
package com.garlavo.iap.core;

public enum IapStatus {
    SUCCESS,
    NOT_AVAILABLE,
    NOT_SIGNIN,
    EROOR,
    NOT_HAVE_READ_ACCOUNTS_PERMISSION
}
