/*
 * Shows a password-reset screen with one email field and a send button, and passes a valid address
 * to ResetPwdPresenter. A tap on the button and the keyboard's done action run the same path: hide
 * the keyboard, clear old errors, reject an empty value, reject a value that fails the email
 * pattern, then cover the screen with a loading view and start the request. The presenter answers
 * through the ResetPwdPassiveView callbacks, and each of them removes the loading cover and shows
 * an alert dialog. The host hears onResetPwdSuccess only after the user closes the success dialog.
 */
package com.garlavo.app.component.accounts;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.garlavo.app.component.R;
import com.garlavo.app.component.common.base.BaseTrackingFragment;
import com.garlavo.app.component.common.widgets.LoadingViewHelper;
import com.garlavo.app.core.presenter.ResetPwdPresenter;
import com.garlavo.app.core.ui.passiveview.ResetPwdPassiveView;
import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.app.core.util.NLAppCoreUtil;
import com.garlavo.app.core.util.NLViewUtil;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization;

public class ForgotPasswordFragment extends BaseTrackingFragment implements View.OnClickListener,
        TextView.OnEditorActionListener, ResetPwdPassiveView {

    public NLTextView mForgetPasswordTip;

    public EditText mUserName;

    public NLTextView mOkButton;

    public TextInputLayout mUserNameWrapper;

    public ResetPwdPresenter mResetPwdPresenter;

    public LoadingViewHelper mLoadingViewHelper;

    /**
     * Looked up from the host in onAttach, and checked for null before the success dialog uses it.
     */
    public ResetPwdPageCallback mResetPwdPageCallback;

    /**
     * The arguments may carry a default user name under the extra key that bindDefaultUserName
     * reads.
     */
    public static ForgotPasswordFragment newInstance(Bundle arguments) {
        ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
        forgotPasswordFragment.setArguments(arguments);
        return forgotPasswordFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mResetPwdPageCallback = getFragmentCallback(ResetPwdPageCallback.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_forgot_password, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be found before bindDefaultUserName writes into mUserName.
        initComponent(view);
        bindDefaultUserName();
    }

    public void initComponent(View view) {
        mLoadingViewHelper = new LoadingViewHelper(this);
        mForgetPasswordTip = (NLTextView) view.findViewById(R.id.forget_password_description);
        NLViewUtil.setLocalizationText(mForgetPasswordTip, "nl.forgot.description");
        mUserName = (EditText) view.findViewById(R.id.forget_password_username);
        NLViewUtil.setOnEditorActionListener(mUserName, this);
        mUserNameWrapper = (TextInputLayout) view.findViewById(R.id.forget_password_username_panel);
        NLViewUtil.setHint(mUserNameWrapper,
                NLLocalization.getString("nl.forgot.email"));

        mOkButton = (NLTextView) view.findViewById(R.id.forget_password_send_button);
        NLViewUtil.setLocalizationText(mOkButton, "nl.forgot.sendemail");
        NLViewUtil.setClickListener(mOkButton, this);
    }

    public void bindDefaultUserName() {
        // Stays empty when there are no arguments or the key is missing; an empty or null value
        // leaves the field untouched.
        String defaultUserName = "";
        if (getArguments() != null
                && getArguments().containsKey("com.garlavo.app.core.intent.extra.EXTRA_ACCOUNT_DEFAULT_USERNAME")) {
            defaultUserName = getArguments().getString("com.garlavo.app.core.intent.extra.EXTRA_ACCOUNT_DEFAULT_USERNAME");
        }
        if (!TextUtils.isEmpty(defaultUserName)) {
            NLViewUtil.setText(mUserName, defaultUserName);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.forget_password_send_button) {
            trackCustomEvent("Forgot password:Send Email button click");
            resetPassword();
        }
    }

    /**
     * Validation runs in order and stops at the first failure, so only one error shows at a time:
     * for an empty field the empty-email message appears and the pattern check is skipped.
     */
    private void resetPassword() {
        NLAppCoreUtil.hideKeyboard(getContext(), getView());
        clearTextInputError(mUserNameWrapper);
        String userName = getUserName();
        if (validateTextEmpty(userName, mUserNameWrapper,
                NLLocalization.getString("nl.forgot.validate.emailempty"))) {
            return;
        }
        if (!validateUserName(userName)) {
            return;
        }
        resetPassword(userName);
    }

    /**
     * Skips all validation; the presenter is built on first use and reused for later sends until
     * onDestroyView drops it.
     */
    public void resetPassword(String userName) {
        mLoadingViewHelper.showCoverLoading();
        if (mResetPwdPresenter == null) {
            mResetPwdPresenter = new ResetPwdPresenter(this);
        }
        mResetPwdPresenter.resetPassword(userName);
    }

    public String getUserName() {
        return NLViewUtil.getEditTextValue(mUserName);
    }

    public boolean validateUserName(String userName) {
        clearTextInputError(mUserNameWrapper);
        if (!Patterns.EMAIL_ADDRESS.matcher(userName).matches()) {
            NLViewUtil.setError(mUserNameWrapper,
                    NLLocalization.getString("nl.forgot.validate.emailinvalid"));
            return false;
        }
        return true;
    }

    /**
     * Returns true when the value is empty, the opposite sense of validateUserName, so callers
     * stop on true.
     */
    public boolean validateTextEmpty(String value, TextInputLayout wrapper, String errorMessage) {
        clearTextInputError(wrapper);
        if (TextUtils.isEmpty(value)) {
            NLViewUtil.setError(wrapper, errorMessage);
            return true;
        }
        return false;
    }

    /**
     * Only the done action submits and consumes the event; other actions return false so the
     * system handles them.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                resetPassword();
                return true;
            default:
                return false;
        }
    }

    public void clearTextInputError(TextInputLayout wrapper) {
        if (wrapper == null) {
            return;
        }
        // Turning off error mode and clearing the text removes the message left by an earlier
        // validation.
        wrapper.setErrorEnabled(false);
        wrapper.setError(null);
    }

    /**
     * Passing null makes showErrorMsg fall back to the server-not-available text, so the
     * throwable's details are never shown.
     */
    @Override
    public void onError(Throwable error) {
        mLoadingViewHelper.hideLoading();
        showErrorMsg(null, null);
    }

    @Override
    public void onNoConnectionError(String errorMsg) {
        mLoadingViewHelper.hideLoading();
        showErrorMsg(errorMsg, null);
    }

    @Override
    public void onResetSuccess() {
        mLoadingViewHelper.hideLoading();
        // Detaches the button's listener so a tap on send cannot start another request after
        // success.
        mOkButton.setOnClickListener(null);
        showErrorMsg(NLLocalization.getString("nl.core.resetpassword.resetpasswordsent"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mResetPwdPageCallback != null) {
                    mResetPwdPageCallback.onResetPwdSuccess();
                }
            }
        });

    }

    @Override
    public void onResetFailed(String errorMsg) {
        mLoadingViewHelper.hideLoading();
        showErrorMsg(errorMsg, null);
    }

    private void showErrorMsg(String errorMsg, DialogInterface.OnClickListener clickListener) {
        String msg = errorMsg;
        // A null or empty message, as from onError or a failure with no text, is replaced with the
        // localized server-not-available message.
        if (TextUtils.isEmpty(errorMsg)) {
            msg = NLLocalization.getString("nl.message.serverisnotavailable");
        }
        NLAppCoreUtil.showAlertDialog(getActivity(), msg, clickListener);
    }

    @Override
    public void onDestroyView() {
        // Destroying and nulling the presenter here means a recreated view builds a fresh one in
        // resetPassword.
        if (mResetPwdPresenter != null) {
            mResetPwdPresenter.destroy();
            mResetPwdPresenter = null;
        }
        NLAppCoreUtil.hideKeyboard(getActivity(), getView());
        super.onDestroyView();
    }
}
