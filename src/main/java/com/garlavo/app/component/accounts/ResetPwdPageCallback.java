/*
 * Lets the host know that a password reset finished successfully.
 */
package com.garlavo.app.component.accounts;

public interface ResetPwdPageCallback {
    void onResetPwdSuccess();
}
