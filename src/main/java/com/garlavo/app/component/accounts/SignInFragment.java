/*
 * Shows a sign-in form, checks the username and password locally, and passes valid input to a
 * SignInPresenter, which answers through the SignInPassiveView callbacks below. While a request
 * runs, the S_AUTHENTICATE_LOGIN action flag is set and a cover loading view is shown. The
 * success, failure, error and no-connection callbacks each clear that flag and hide the loading
 * view before showing an alert, a toast or navigating. Moving to registration, password reset or
 * the screen after sign-in goes through the host's SignPageCallback, fetched on attach. The
 * username field is prefilled from a remembered value or a fragment argument.
 */
package com.garlavo.app.component.accounts;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.garlavo.app.component.R;
import com.garlavo.app.component.common.base.BaseTrackingFragment;
import com.garlavo.app.component.common.widgets.LoadingViewHelper;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.prefence.SharedPreferenceUtil;
import com.garlavo.app.core.presenter.SignInPresenter;
import com.garlavo.app.core.ui.passiveview.SignInPassiveView;
import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.app.core.util.NLAppCoreUtil;
import com.garlavo.app.core.util.NLViewUtil;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.util.NLSUtil;
import com.urbanairship.UAirship;

public class SignInFragment extends BaseTrackingFragment implements SignInPassiveView {

    /**
     * Action flag for a pending sign-in request; sign sets it and each presenter callback clears
     * it, and onBackPressed checks it.
     */
    private static final int S_AUTHENTICATE_LOGIN = 0x01;

    public NLTextView mSignInPageTip;
    public EditText mSignInUserName;
    public EditText mSignInPassword;
    public TextInputLayout mSignInUserNameWrapper;
    public TextInputLayout mSignInPasswordWrapper;
    public NLTextView mForgotPwd;
    public NLTextView mRegisterTip;
    public NLTextView mRegister;
    public NLTextView mSignIn;

    public LoadingViewHelper mLoadingViewHelper;

    /**
     * Each use of this callback checks it for null first, so navigation is skipped when it is
     * absent.
     */
    public SignPageCallback mSignPageCallback;
    /**
     * Created on the first call to sign and reused for later attempts; destroyed in onDestroyView.
     */
    public SignInPresenter mSignInPresenter;

    /**
     * args may carry the EXTRA_ACCOUNT_DEFAULT_USERNAME key that bindDefaultUserName reads.
     */
    public static SignInFragment newInstance(Bundle args) {
        final SignInFragment fragment = new SignInFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mSignPageCallback = getFragmentCallback(SignPageCallback.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_signin, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initComponent();

        // Must follow initComponent, which assigns mSignInUserName, the field this call writes
        // into.
        bindDefaultUserName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // While a sign-in is pending, returning true consumes the back press so the screen stays
        // until a callback clears the flag.
        if (checkActionFlag(S_AUTHENTICATE_LOGIN)) {
            return true;
        }
        return super.onBackPressed();
    }

    private void initComponent() {
        // Runs from onViewCreated, so getView() already returns the inflated layout here.
        final View view = getView();

        mLoadingViewHelper = new LoadingViewHelper(this);

        mSignInPageTip = view.findViewById(R.id.login_description);
        NLViewUtil.setLocalizationText(mSignInPageTip, "nl.login.description");

        mSignInUserName = view.findViewById(R.id.login_username);
        mSignInUserNameWrapper = view.findViewById(R.id.login_username_panel);
        NLViewUtil.setHint(mSignInUserNameWrapper, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.login.username"));
        NLViewUtil.requestFocus(mSignInUserName);

        mSignInPassword = view.findViewById(R.id.login_password);
        mSignInPasswordWrapper = view.findViewById(R.id.login_password_panel);
        NLViewUtil.setHint(mSignInPasswordWrapper, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.login.password"));

        mForgotPwd = view.findViewById(R.id.login_in_btn_forgot_password);
        NLViewUtil.setLocalizationText(mForgotPwd, "nl.login.forgot");
        NLViewUtil.setClickListener(mForgotPwd, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackCustomEvent("Sign In:Forgot password button click");
                resetPwd();
            }
        });

        mRegisterTip = view.findViewById(R.id.login_not_a_member);
        NLViewUtil.setLocalizationText(mRegisterTip, "nl.login.notamember");

        mRegister = view.findViewById(R.id.login_in_btn_register);
        NLViewUtil.setLocalizationText(mRegister, "nl.login.createaccount");
        NLViewUtil.setClickListener(mRegister, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });

        mSignIn = view.findViewById(R.id.login_in_button);
        NLViewUtil.setLocalizationText(mSignIn, "nl.login.signin");
        NLViewUtil.setClickListener(mSignIn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackCustomEvent("Sign In:Sign In button click");
                signIn();
            }
        });
    }

    public void signIn() {

        NLAppCoreUtil.hideKeyboard(getContext(), getView());

        final String userName = getUserName();
        final String password = getPassword();

        // validateTextEmpty returns true when the text is empty, so true means stop here.
        if (validateTextEmpty(userName, mSignInUserNameWrapper, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.login.validate.usernameempty")))
            return;
        if (!validateUserName(userName))
            return;

        if (validateTextEmpty(password, mSignInPasswordWrapper, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.login.validate.passwordempty")))
            return;
        if (!validatePassword(password))
            return;

        sign(userName, password);
    }

    /**
     * Shows the cover and sets the pending flag before calling the presenter, so every result
     * callback has something to undo.
     */
    public void sign(String userName, String password) {
        mLoadingViewHelper.showCoverLoading();
        if (mSignInPresenter == null)
            mSignInPresenter = new SignInPresenter(this);
        addActionFlag(S_AUTHENTICATE_LOGIN);
        mSignInPresenter.signIn(userName, password);
    }

    public String getUserName() {
        return NLViewUtil.getEditTextValue(mSignInUserName);
    }

    public String getPassword() {
        return NLViewUtil.getEditTextValue(mSignInPassword);
    }

    /**
     * Returns true when the name is acceptable. It clears the wrapper's old error first, so a
     * corrected entry drops the previous message.
     */
    public boolean validateUserName(String userName) {

        clearTextInputError(mSignInUserNameWrapper);

        // if user not open email address validate,only validate not null
        if (!getResources().getBoolean(R.bool.enableValidateUserName)) return true;

        if (!Patterns.EMAIL_ADDRESS.matcher(userName).matches()) {
            NLViewUtil.setError(mSignInUserNameWrapper, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.login.validate.usernameinvalid"));
            return false;
        }
        return true;
    }

    public boolean validatePassword(String password) {

        clearTextInputError(mSignInPasswordWrapper);

        // if user not open password length validate,only validate not null
        if (!getResources().getBoolean(R.bool.enableValidatePasswordLength)) return true;

        // if password length < 6 or contain space show error message
        if (password.length() < 6 || password.contains(" ")) {
            // For example, "abc12" fails because it has 5 characters, and "abc 1234" fails because
            // it contains a space.
            NLViewUtil.setError(mSignInPasswordWrapper, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.login.validate.passwordinvalid"));
            return false;
        }
        return true;
    }

    /**
     * Unlike the other validators, this returns true on failure. TextUtils.isEmpty treats both
     * null and "" as empty, and in that case hint is shown as the error.
     */
    public boolean validateTextEmpty(String text, TextInputLayout textInputLayout, String hint) {

        clearTextInputError(textInputLayout);

        if (TextUtils.isEmpty(text)) {
            NLViewUtil.setError(textInputLayout, hint);
            return true;
        }
        return false;
    }

    /**
     * Hides the keyboard before handing navigation to the host.
     */
    public void resetPwd() {
        NLAppCoreUtil.hideKeyboard(getContext(), getView());
        if (mSignPageCallback != null)
            mSignPageCallback.toForgotPassword();
    }

    public void register() {
        NLAppCoreUtil.hideKeyboard(getContext(), getView());
        if (mSignPageCallback != null)
            mSignPageCallback.toRegister();
    }

    /**
     * Whatever the throwable, the user sees the generic server-not-available message.
     */
    @Override
    public void onError(Throwable throwable) {
        removeActionFlag(S_AUTHENTICATE_LOGIN);
        mLoadingViewHelper.hideLoading();
        NLAppCoreUtil.showAlertDialog(getActivity(), ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.serverisnotavailable"));
    }

    /**
     * Shows the message supplied by the presenter as it is.
     */
    @Override
    public void onNoConnectionError(String message) {
        removeActionFlag(S_AUTHENTICATE_LOGIN);
        mLoadingViewHelper.hideLoading();
        NLAppCoreUtil.showAlertDialog(getActivity(), message);
    }

    @Override
    public void onSignInSuccess(String resultCode, final String username) {

        // Saved under the same key that bindDefaultUserName reads, so the next visit is prefilled;
        // this only happens when enableSaveAccount is true.
        if (getResources().getBoolean(R.bool.enableSaveAccount))
            SharedPreferenceUtil.putString(getActivity(), "com.garlavo.android.SHARE.PREFERENCES.USERNAME.REMEMBER", username);

        removeActionFlag(S_AUTHENTICATE_LOGIN);
        mLoadingViewHelper.hideLoading();

        // Identifies the UAirship contact with the track user id from the stored authentication
        // response; onSignInFailed resets the contact instead.
        UAirship.shared().getContact().identify(APIManager.getDefault().getNLSAuthenticationResponse().getTrackUserId());

        // The toast text is looked up with "devicelinking" and the resultCode from the presenter.
        Toast.makeText(getActivity(), NLSUtil.getResultMsg("devicelinking", resultCode), Toast.LENGTH_SHORT).show();
        if (mSignPageCallback != null)
            mSignPageCallback.onSignInSuccess();

    }

    @Override
    public void onSignInFailed(String errorMsg) {
        removeActionFlag(S_AUTHENTICATE_LOGIN);
        mLoadingViewHelper.hideLoading();

        // Resets the UAirship contact, so a failed attempt leaves no contact identified.
        UAirship.shared().getContact().reset();

        showErrorMsg(errorMsg);
    }

    private void showErrorMsg(String errorMsg) {
        // A null or empty message falls back to the generic server-not-available text.
        if (TextUtils.isEmpty(errorMsg))
            errorMsg = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.serverisnotavailable");
        NLAppCoreUtil.showAlertDialog(getActivity(), errorMsg);
    }

    /**
     * Ignores a null layout. Otherwise it turns off the error state and clears its text.
     */
    public void clearTextInputError(TextInputLayout textInputLayout) {
        if (textInputLayout == null) return;
        textInputLayout.setErrorEnabled(false);
        textInputLayout.setError(null);
    }

    public void bindDefaultUserName() {
        String defaultUserName = SharedPreferenceUtil.getString(getActivity(), "com.garlavo.android.SHARE.PREFERENCES.USERNAME.REMEMBER", "");
        if (getArguments() != null && getArguments().containsKey("com.garlavo.app.core.intent.extra.EXTRA_ACCOUNT_DEFAULT_USERNAME"))
            defaultUserName = getArguments().getString("com.garlavo.app.core.intent.extra.EXTRA_ACCOUNT_DEFAULT_USERNAME");
        if (!TextUtils.isEmpty(defaultUserName)) {
            NLViewUtil.setText(mSignInUserName, defaultUserName);
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard while the view still exists, and destroys the presenter together with
        // the view.
        NLAppCoreUtil.hideKeyboard(getContext(), getView());
        if (mSignInPresenter != null) mSignInPresenter.destroy();
        super.onDestroyView();
    }
}
