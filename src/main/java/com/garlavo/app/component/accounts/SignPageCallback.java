/*
 * Navigation hooks that the sign-in screen's host must provide.
 */
package com.garlavo.app.component.accounts;

public interface SignPageCallback {

    void toRegister();

    void toForgotPassword();

    void onSignInSuccess();
}
