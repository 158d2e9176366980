/*
 * View callbacks that report whether a password reset succeeded or failed, with a reason.
 */
package com.garlavo.app.core.ui.passiveview;

public interface ResetPwdPassiveView extends BasePassiveView {

    void onResetSuccess();

    void onResetFailed(String reason);
}
