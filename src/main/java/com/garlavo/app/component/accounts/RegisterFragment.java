/*
 * Runs the account sign-up screen: it inflates the form, checks the input locally, sends it
 * through a RegisterPresenter, and then signs the new account in through a SignInPresenter. Each
 * presenter reports back through the passive-view callbacks below, which hide the loading cover
 * and show errors. The registration and login flags are set before each request and cleared in
 * every result callback, and onBackPressed is swallowed while either flag is set. The request that
 * registered is kept in mNLSRegistrationRequest so that the host's RegisterPageCallback gets it
 * after the automatic sign-in succeeds.
 */
package com.garlavo.app.component.accounts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.garlavo.app.component.R;
import com.garlavo.app.component.common.base.BaseTrackingFragment;
import com.garlavo.app.component.common.widgets.LoadingViewHelper;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.prefence.SharedPreferenceUtil;
import com.garlavo.app.core.presenter.RegisterPresenter;
import com.garlavo.app.core.presenter.SignInPresenter;
import com.garlavo.app.core.ui.passiveview.RegisterPassiveView;
import com.garlavo.app.core.ui.passiveview.SignInPassiveView;
import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.app.core.util.NLAppCoreUtil;
import com.garlavo.app.core.util.NLViewUtil;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.services.request.NLSRegistrationRequest;
import com.garlavo.toolkit.util.ParseUtil;
import com.urbanairship.UAirship;

import java.util.Calendar;
import java.util.regex.Pattern;

public class RegisterFragment extends BaseTrackingFragment implements TextView.OnEditorActionListener,
        View.OnClickListener, RegisterPassiveView, SignInPassiveView {

    /**
     * Bit flags (values 1 and 2) kept through the base class's action-flag methods; setting either
     * one blocks back navigation until a result callback clears it.
     */
    private static final int S_AUTHENTICATE_REGISTER_FLOW = 1 << 0;
    private static final int S_AUTHENTICATE_LOGIN_FLOW = 1 << 1;

    /**
     * Replaced by the showUserNameEditBox boolean resource in onViewCreated; when false, the
     * username box is hidden and the email text is sent as the username.
     */
    public boolean showUserNameEditBox = true;
    /**
     * Used in two places: as the number of years subtracted from today to get the date picker's
     * first shown date, and as the bound in validateAge, where the age must be strictly greater.
     */
    public int mUserMinAge = 17;

    public CheckBox mAgreeTerms;
    public CheckBox mKeepUpDate;
    public NLTextView mCreateAccount;
    public NLTextView mAgreeTermsText;
    public NLTextView mkeepUpText;
    public NLTextView mRegisterPageTip;
    public EditText mUserFirstName;
    public TextInputLayout mUserFirstNameWrapper;
    public EditText mUserLastName;
    public TextInputLayout mUserLastNameWrapper;
    public EditText mEmailAddress;
    public TextInputLayout mEmailAddressWrapper;
    public EditText mUserName;
    public TextInputLayout mUserNameWrapper;
    public EditText mPassword;
    public TextInputLayout mPasswordWrapper;
    public EditText mConfirmPassword;
    public TextInputLayout mConfirmPasswordWrapper;
    /**
     * Created lazily on the first tap on a birth-date field and reused afterwards, so its first
     * shown date is fixed at that moment.
     */
    public DatePickerDialog mDataPickerDialog;
    public NLTextView mDayOfBirth;
    public EditText mMonth;
    public TextInputLayout mMonthWrapper;
    public EditText mDay;
    public TextInputLayout mDayWrapper;
    public EditText mYear;
    public TextInputLayout mYearWrapper;

    public RegisterPresenter mRegisterPresenter;
    public LoadingViewHelper mLoadingViewHelper;

    public SignInPresenter mSignInPresenter;

    /**
     * Taken from the host in onAttach and can be null, so every use is guarded.
     */
    public RegisterPageCallback mRegisterPageCallback;

    private final DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // DatePicker reports a 0-based month, so one is added to show 1 to 12; validateAge
            // later subtracts it again for Calendar.
            NLViewUtil.setText(mMonth, Integer.toString(month + 1));
            NLViewUtil.setText(mYear, Integer.toString(year));
            NLViewUtil.setText(mDay, Integer.toString(day));
        }
    };

    private final View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // The username check runs only when focus leaves the field, and any old error is
            // cleared first so a stale server message does not stay.
            if (!hasFocus) {
                if (view.getId() == R.id.register_username) {
                    mUserNameWrapper.setErrorEnabled(false);
                    mUserNameWrapper.setError(null);
                    String userName = NLViewUtil.getEditTextValue(mUserName);
                    if (TextUtils.isEmpty(userName)) {
                        NLViewUtil.setError(mUserNameWrapper, NLConfigurations.NLLocalization.getString("nl.register.validate.usernameempty"));
                    } else {
                        // The answer arrives asynchronously; only a failure is handled, in
                        // onCheckUsernameFailed.
                        mRegisterPresenter.checkUsername(userName);
                    }
                }
            }
        }
    };

    /**
     * The arguments bundle is attached before the framework adds the fragment, which is the usual
     * way to hand a fragment its arguments.
     */
    public static RegisterFragment newInstance(Bundle args) {
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The lookup itself is done by the base class; a missing callback is tolerated because
        // each later use checks for null.
        mRegisterPageCallback = getFragmentCallback(RegisterPageCallback.class);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_account_register, viewGroup, false);
    }

    @Override
    public void onViewCreated(View layout, Bundle bundle) {
        super.onViewCreated(layout, bundle);
        Resources resources = getResources();
        // Must be read before initComponent, which uses this flag to set the username box's
        // visibility.
        showUserNameEditBox = resources.getBoolean(R.bool.showUserNameEditBox);
        // Created before initComponent so that the focus listener and the click handlers find a
        // presenter.
        mRegisterPresenter = new RegisterPresenter(this);
        initComponent();
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press, so the user cannot leave while a register or
        // sign-in call is outstanding.
        if (checkActionFlag(S_AUTHENTICATE_REGISTER_FLOW) || checkActionFlag(S_AUTHENTICATE_LOGIN_FLOW)) {
            return true;
        }
        return super.onBackPressed();
    }

    private void initComponent() {
        View contentView = getView();
        // The loading helper is built here and is needed by the submit path and by every presenter
        // callback.
        mLoadingViewHelper = new LoadingViewHelper(this);

        mRegisterPageTip = contentView.findViewById(R.id.register_description);
        NLViewUtil.setLocalizationText(mRegisterPageTip, "nl.register.description");

        mUserFirstName = (EditText) contentView.findViewById(R.id.register_userfirstname);
        NLViewUtil.setOnEditorActionListener(mUserFirstName, this);
        mUserFirstNameWrapper = (TextInputLayout) contentView.findViewById(R.id.register_userfirstname_panel);
        NLViewUtil.setHint(mUserFirstNameWrapper, NLConfigurations.NLLocalization.getString("nl.register.firstname"));

        mUserLastName = (EditText) contentView.findViewById(R.id.register_userlastname);
        NLViewUtil.setOnEditorActionListener(mUserLastName, this);
        mUserLastNameWrapper = (TextInputLayout) contentView.findViewById(R.id.register_userlastname_panel);
        NLViewUtil.setHint(mUserLastNameWrapper, NLConfigurations.NLLocalization.getString("nl.register.lastname"));

        mUserName = (EditText) contentView.findViewById(R.id.register_username);
        NLViewUtil.setOnEditorActionListener(mUserName, this);

        // Only the username field gets the focus listener, so the server-side availability check
        // fires just for it.
        NLViewUtil.setOnFocusChangeListener(mUserName, mFocusChangeListener);
        mUserNameWrapper = (TextInputLayout) contentView.findViewById(R.id.register_username_panel);
        NLViewUtil.setHint(mUserNameWrapper, NLConfigurations.NLLocalization.getString("nl.register.username"));
        // Hiding this wrapper also changes getRegistrationRequest, which then skips the username
        // check and uses the email as the username.
        NLViewUtil.setVisibility(mUserNameWrapper, showUserNameEditBox);

        mEmailAddress = (EditText) contentView.findViewById(R.id.register_email);
        mEmailAddressWrapper = (TextInputLayout) contentView.findViewById(R.id.register_email_panel);
        NLViewUtil.setHint(mEmailAddressWrapper, NLConfigurations.NLLocalization.getString("nl.register.email"));

        mPassword = (EditText) contentView.findViewById(R.id.register_userpwd);
        NLViewUtil.setOnEditorActionListener(mPassword, this);
        mPasswordWrapper = (TextInputLayout) contentView.findViewById(R.id.register_userpwd_panel);
        NLViewUtil.setHint(mPasswordWrapper, NLConfigurations.NLLocalization.getString("nl.register.password"));

        mConfirmPassword = (EditText) contentView.findViewById(R.id.register_userconfirmpwd);
        NLViewUtil.setOnEditorActionListener(mConfirmPassword, this);
        mConfirmPasswordWrapper = (TextInputLayout) contentView.findViewById(R.id.register_userconfirmpwd_panel);
        NLViewUtil.setHint(mConfirmPasswordWrapper, NLConfigurations.NLLocalization.getString("nl.register.confirmpassword"));

        mDayOfBirth = (NLTextView) contentView.findViewById(R.id.register_date_birth);
        NLViewUtil.setLocalizationText(mDayOfBirth, "nl.register.dateofbirth");
        mMonth = (EditText) contentView.findViewById(R.id.register_date_birth_month);
        // The month, day and year boxes cannot be focused by touch, so a tap goes to onClick and
        // opens the date picker rather than the keyboard.
        NLViewUtil.setClickListener(mMonth, this);
        NLViewUtil.setFocusableInTouchMode(mMonth, false);
        mMonthWrapper = (TextInputLayout) contentView.findViewById(R.id.register_date_birth_month_panel);
        NLViewUtil.setHint(mMonthWrapper, NLConfigurations.NLLocalization.getString("nl.register.month"));

        mDay = (EditText) contentView.findViewById(R.id.register_date_birth_day);
        NLViewUtil.setClickListener(mDay, this);
        NLViewUtil.setFocusableInTouchMode(mDay, false);
        mDayWrapper = (TextInputLayout) contentView.findViewById(R.id.register_date_birth_day_panel);
        NLViewUtil.setHint(mDayWrapper, NLConfigurations.NLLocalization.getString("nl.register.day"));

        mYear = (EditText) contentView.findViewById(R.id.register_date_birth_year);
        NLViewUtil.setClickListener(mYear, this);
        NLViewUtil.setFocusableInTouchMode(mYear, false);
        mYearWrapper = (TextInputLayout) contentView.findViewById(R.id.register_date_birth_year_panel);
        NLViewUtil.setHint(mYearWrapper, NLConfigurations.NLLocalization.getString("nl.register.year"));

        mAgreeTerms = (CheckBox) contentView.findViewById(R.id.register_agree_terms_of_use_checkbox);
        mKeepUpDate = (CheckBox) contentView.findViewById(R.id.register_keep_up_date_checkbox);
        mkeepUpText = (NLTextView) contentView.findViewById(R.id.register_keep_up_date_textview);
        NLViewUtil.setLocalizationHtmlText(mkeepUpText, "nl.register.keepmeuptodate");
        mAgreeTermsText = (NLTextView) contentView.findViewById(R.id.register_agree_terms_of_use_textview);
        NLViewUtil.setLocalizationHtmlText(mAgreeTermsText, "nl.register.agreeterms");
        mCreateAccount = (NLTextView) contentView.findViewById(R.id.register_create_account_button);
        NLViewUtil.setLocalizationText(mCreateAccount, "nl.register.register");
        NLViewUtil.setClickListener(mCreateAccount, this);
    }

    /**
     * Builds the request from the form, or returns null after showing the first error found;
     * checks run in a fixed order (first name, last name, username, email, email format, password,
     * password rule, confirmation, match, terms, age), so only one error is shown at a time.
     */
    public NLSRegistrationRequest getRegistrationRequest() {
        Activity activity = getActivity();
        NLAppCoreUtil.hideKeyboard(activity, mUserFirstName);
        // Clears errors on every wrapper except the username one, so a message from the focus-loss
        // check stays in place.
        clearAllError();
        String userFirstName = NLViewUtil.getEditTextValue(mUserFirstName);
        String userLastName = NLViewUtil.getEditTextValue(mUserLastName);
        String userEmail = NLViewUtil.getEditTextValue(mEmailAddress);
        String username = NLViewUtil.getEditTextValue(mUserName);
        if (!showUserNameEditBox && mUserNameWrapper.getVisibility() != View.VISIBLE) {
            username = NLViewUtil.getEditTextValue(mEmailAddress);
        }
        String userPwd = NLViewUtil.getEditTextValue(mPassword);
        String userConfirmPwd = NLViewUtil.getEditTextValue(mConfirmPassword);
        String day = NLViewUtil.getEditTextValue(mDay);
        String month = NLViewUtil.getEditTextValue(mMonth);
        String year = NLViewUtil.getEditTextValue(mYear);

        // A name field is checked only when both the field and its wrapper are visible, so a
        // layout may hide either one to drop the field from the form.
        if (mUserFirstName.getVisibility() == View.VISIBLE && mUserFirstNameWrapper.getVisibility() == View.VISIBLE
                && validateTextEmpty(userFirstName, mUserFirstNameWrapper,
                NLConfigurations.NLLocalization.getString("nl.register.validate.firstnameempty"))) {
            return null;
        }
        if (mUserLastName.getVisibility() == View.VISIBLE && mUserLastNameWrapper.getVisibility() == View.VISIBLE
                && validateTextEmpty(userLastName, mUserLastNameWrapper,
                NLConfigurations.NLLocalization.getString("nl.register.validate.lastnameempty"))) {
            return null;
        }

        if (mUserNameWrapper.getVisibility() == View.VISIBLE && validateTextEmpty(username, mUserNameWrapper,
                NLConfigurations.NLLocalization.getString("nl.register.validate.usernameempty"))) {
            return null;
        }

        if (mEmailAddressWrapper.getVisibility() == View.VISIBLE && validateTextEmpty(userEmail, mEmailAddressWrapper,
                NLConfigurations.NLLocalization.getString("nl.register.validate.emailempty"))) {
            return null;
        }

        // The email box is checked with validateUserName, so the email-pattern test applies to the
        // email text, not to the username box.
        if (mEmailAddressWrapper.getVisibility() == View.VISIBLE && !validateUserName(userEmail)) {
            NLViewUtil.setError(mEmailAddressWrapper, NLConfigurations.NLLocalization.getString("nl.register.validate.usernameinvalid"));
            return null;
        }

        if (validateTextEmpty(userPwd, mPasswordWrapper,
                NLConfigurations.NLLocalization.getString("nl.register.validate.passwordempty"))) {
            return null;
        }

        // Runs only after the emptiness check, so validatePassword never sees an empty string
        // here.
        if (!validatePassword(userPwd)) {
            NLViewUtil.setError(mPasswordWrapper, NLConfigurations.NLLocalization.getString("nl.register.validate.passwordinvalid"));
            return null;
        }

        if (validateTextEmpty(userConfirmPwd, mConfirmPasswordWrapper,
                NLConfigurations.NLLocalization.getString("nl.register.validate.confirmpasswordempty"))) {
            return null;
        }

        // Compared exactly, with no trimming, so a trailing space in just one of the two boxes
        // fails the match.
        if (!TextUtils.equals(userPwd, userConfirmPwd)) {
            NLViewUtil.setError(mConfirmPasswordWrapper, NLConfigurations.NLLocalization.getString("nl.register.validate.confirmpasswordinvalid"));
            return null;
        }

        // A terms checkbox that is hidden is treated as agreed; a visible one that is unchecked
        // shows an alert dialog rather than a field error.
        if (mAgreeTerms.getVisibility() == View.VISIBLE && !mAgreeTerms.isChecked()) {
            NLAppCoreUtil.showAlertDialog(getActivity(), NLConfigurations.NLLocalization.getString("nl.register.validate.notagreetos"));
            return null;
        }

        int yearInt = ParseUtil.parseInt(year);
        int dayInt = ParseUtil.parseInt(day);
        int monthInt = ParseUtil.parseInt(month);

        // The visibility of the month wrapper alone decides whether the birth date is checked and
        // later sent.
        if (mMonthWrapper.getVisibility() == View.VISIBLE) {
            boolean failedAge = !validateAge(yearInt, monthInt, dayInt);
            if (failedAge) {
                mMonthWrapper.setErrorEnabled(true);
                NLViewUtil.setError(mMonthWrapper, NLConfigurations.NLLocalization.getString("nl.core.register.failedage"));
                return null;
            }
        }

        NLSRegistrationRequest nlsRegistrationRequest = new NLSRegistrationRequest();
        // Only the username and email are trimmed; the names and the password are sent exactly as
        // typed.
        nlsRegistrationRequest.setUsername(username.trim());
        if (mEmailAddress.getVisibility() == View.VISIBLE && mEmailAddressWrapper.getVisibility() == View.VISIBLE) {
            nlsRegistrationRequest.setEmail(userEmail.trim());
        }
        if (mUserFirstName.getVisibility() == View.VISIBLE && mUserFirstNameWrapper.getVisibility() == View.VISIBLE) {
            nlsRegistrationRequest.setFirstname(userFirstName);
        }

        if (mUserLastName.getVisibility() == View.VISIBLE && mUserLastNameWrapper.getVisibility() == View.VISIBLE) {
            nlsRegistrationRequest.setLastname(userLastName);
        }

        // The month is sent 1-based, as shown in the box.
        if (mMonthWrapper.getVisibility() == View.VISIBLE) {
            nlsRegistrationRequest.setDobdate(dayInt);
            nlsRegistrationRequest.setDobmonth(monthInt);
            nlsRegistrationRequest.setDobyear(yearInt);
        }

        nlsRegistrationRequest.setPassword(userPwd);

        // The opt-in field is set only when the box is visible and checked; otherwise it is left
        // unset rather than set to false.
        if (mKeepUpDate.getVisibility() == View.VISIBLE && mKeepUpDate.isChecked()) {
            nlsRegistrationRequest.setOptinnews(Boolean.TRUE.toString());
        }
        return nlsRegistrationRequest;
    }

    /**
     * Returns true when the text is empty and puts the error on the wrapper, so callers return
     * null at once on true.
     */
    public boolean validateTextEmpty(String text, TextInputLayout editText, String error) {
        if (TextUtils.isEmpty(text)) {
            NLViewUtil.setError(editText, error);
            return true;
        }
        return false;
    }

    /**
     * When the enableValidateUserName resource is false, every value passes; otherwise it must
     * match Android's email address pattern.
     */
    public boolean validateUserName(String userName) {
        boolean enableValidateUserName = getResources().getBoolean(R.bool.enableValidateUserName);
        if (!enableValidateUserName) {
            return true;
        }
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(userName).matches();
    }

    /**
     * When the enableValidatePasswordLength resource is true, a password needs at least 6
     * characters and no space, so "abc de" fails and "abcdef" passes.
     */
    public boolean validatePassword(String pwd) {
        boolean enableValidate = getResources().getBoolean(R.bool.enableValidatePasswordLength);
        if (!enableValidate) {
            return true;
        }
        if (pwd.length() < 6 || pwd.contains(" ")) {
            return false;
        }
        return true;
    }

    /**
     * Counts whole years from the given date to today and requires the result to be strictly
     * greater than mUserMinAge and the year to be after 1899; a month below 1 fails at once.
     */
    public boolean validateAge(int year, int month, int day) {
        if (month < 1) {
            return false;
        }
        Calendar dobdate = Calendar.getInstance();
        Calendar currentdate = Calendar.getInstance();
        // Calendar.set takes a 0-based month, so the 1-based month argument is reduced by one.
        dobdate.set(year, month - 1, day);
        int minAge = mUserMinAge;
        int age = currentdate.get(Calendar.YEAR) - dobdate.get(Calendar.YEAR);
        // Takes one year off when this year's day-of-year has not yet reached the birth
        // day-of-year; for example, with a minimum of 17, someone 18 calendar years back whose
        // birthday is later this year counts as 17 and fails, since 17 > 17 is false.
        if (!(currentdate.get(Calendar.DAY_OF_YEAR) >= dobdate.get(Calendar.DAY_OF_YEAR))) {
            age--;
        }
        // Calendar is lenient by default, so an out-of-range day rolls into the next month rather
        // than failing here.
        return age > minAge && year > 1899;
    }

    /**
     * Covers every wrapper but the username one; each null wrapper is skipped by
     * clearTextInputError.
     */
    public void clearAllError() {
        clearTextInputError(mUserFirstNameWrapper);
        clearTextInputError(mUserLastNameWrapper);
        clearTextInputError(mPasswordWrapper);
        clearTextInputError(mEmailAddressWrapper);
        clearTextInputError(mConfirmPasswordWrapper);
        clearTextInputError(mDayWrapper);
        clearTextInputError(mYearWrapper);
        clearTextInputError(mMonthWrapper);
    }

    /**
     * Takes effect for the age check at once, but for the picker's first shown date only if called
     * before the picker is first opened.
     */
    public void setUserMinAge(int minAge) {
        mUserMinAge = minAge;
    }

    @Override
    public void onClick(View view) {
        // The button path and the done-action path in onEditorAction share the same order:
        // validate, show the cover, set the register flag, then call the presenter.
        if (R.id.register_create_account_button == view.getId()) {
            NLSRegistrationRequest request = getRegistrationRequest();
            if (request == null) {
                return;
            }
            mLoadingViewHelper.showCoverLoading();
            addActionFlag(S_AUTHENTICATE_REGISTER_FLOW);
            mRegisterPresenter.register(request);
        } else if (R.id.register_date_birth_month == view.getId() ||
                R.id.register_date_birth_day == view.getId() ||
                R.id.register_date_birth_year == view.getId()) {
            // The picker opens on today's month and day, mUserMinAge years back, and its maximum
            // date is now, so future dates cannot be picked.
            if (mDataPickerDialog == null) {
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR) - mUserMinAge;
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                mDataPickerDialog = new DatePickerDialog(view.getContext(), getDatePickerDialogTheme(), mDateSetListener, year, month, day);
                DatePicker datePicker = mDataPickerDialog.getDatePicker();
                datePicker.setMaxDate(System.currentTimeMillis());
            }
            mDataPickerDialog.show();
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        // Action id 5 moves focus along a fixed chain of fields and id 6 submits the form; any
        // other id is left for default handling by returning false.
        if (5 == actionId) {
            if (textView.getId() == R.id.register_userfirstname) {
                NLViewUtil.requestFocus(mUserLastName);
            } else if (textView.getId() == R.id.register_userlastname) {
                NLViewUtil.requestFocus(mEmailAddress);
            } else if (textView.getId() == R.id.register_username) {
                NLViewUtil.requestFocus(mPassword);
            } else if (textView.getId() == R.id.register_email) {
                NLViewUtil.requestFocus(mEmailAddress);
            } else if (textView.getId() == R.id.register_userpwd) {
                NLViewUtil.requestFocus(mConfirmPassword);
            } else if (textView.getId() == R.id.register_userconfirmpwd) {
                NLViewUtil.requestFocus(mMonth);
            } else if (textView.getId() == R.id.register_date_birth_month) {
                NLViewUtil.requestFocus(mDay);
            } else if (textView.getId() == R.id.register_date_birth_day) {
                NLViewUtil.requestFocus(mYear);
            } else if (textView.getId() == R.id.register_date_birth_year) {
                NLViewUtil.requestFocus(mCreateAccount);
            }
            // The action counts as handled even when the sending field is not in the chain.
            return true;
        } else if (6 == actionId) {
            NLSRegistrationRequest request = getRegistrationRequest();
            if (request == null) {
                // On a validation failure the action still counts as handled, so the keyboard does
                // not run its default action on top of the error.
                return true;
            }
            mLoadingViewHelper.showCoverLoading();
            addActionFlag(S_AUTHENTICATE_REGISTER_FLOW);
            mRegisterPresenter.register(request);
            return true;
        }
        return false;
    }

    @Override
    public void onCheckUsernameFailed(String username, String message) {
        // The message from the presenter is shown as is on the username wrapper.
        mUserNameWrapper.setError(message);
    }

    // Variable to hold parameters so we can pass to signin presenter.
    public NLSRegistrationRequest mNLSRegistrationRequest;

    /**
     * Clears the register flag, then, when autoSign is true, keeps the loading cover and starts
     * sign-in with the same username and password under the login flag; otherwise it hides the
     * cover and notifies the host directly.
     */
    @Override
    public void onRegisterSuccess(NLSRegistrationRequest request) {
        removeActionFlag(S_AUTHENTICATE_REGISTER_FLOW);
        if (autoSign()) {
            // Stored so that onSignInSuccess can pass the same request to the host.
            mNLSRegistrationRequest = request;
            if (mSignInPresenter == null) {
                mSignInPresenter = new SignInPresenter(this);
            }
            addActionFlag(S_AUTHENTICATE_LOGIN_FLOW);
            mSignInPresenter.signIn(request.getUsername(), request.getPassword());
        } else {
            mLoadingViewHelper.hideLoading();
            if (mRegisterPageCallback != null) {
                mRegisterPageCallback.onRegisterSuccess(request);
            }
        }
    }

    @Override
    public void onRegisterFailed(String message) {
        // Only the register flag is cleared here, because no sign-in has started yet.
        removeActionFlag(S_AUTHENTICATE_REGISTER_FLOW);
        mLoadingViewHelper.hideLoading();

        showErrorMsg(message);
    }

    @Override
    public void onError(Throwable e) {
        // Both flags are cleared because both presenters report through this callback and it
        // cannot tell which call failed.
        removeActionFlag(S_AUTHENTICATE_REGISTER_FLOW);
        removeActionFlag(S_AUTHENTICATE_LOGIN_FLOW);
        mLoadingViewHelper.hideLoading();
        showErrorMsg(null);
    }

    @Override
    public void onNoConnectionError(String message) {
        removeActionFlag(S_AUTHENTICATE_REGISTER_FLOW);
        removeActionFlag(S_AUTHENTICATE_LOGIN_FLOW);
        mLoadingViewHelper.hideLoading();
        showErrorMsg(message);
    }

    /**
     * A null or empty message is replaced with the localized server-unavailable text, so the alert
     * never shows blank.
     */
    private void showErrorMsg(String message) {
        if (TextUtils.isEmpty(message)) {
            message = NLConfigurations.NLLocalization.getString("nl.message.serverisnotavailable");
        }
        NLAppCoreUtil.showAlertDialog(getActivity(), message);
    }

    /**
     * A null wrapper is ignored; error display is turned off as well as the text cleared, so the
     * space reserved for it goes away.
     */
    public void clearTextInputError(TextInputLayout wrapper) {
        if (wrapper == null) return;
        wrapper.setErrorEnabled(false);
        wrapper.setError(null);
    }

    /**
     * Always true here; a subclass may return false to skip automatic sign-in and notify the host
     * right after registration.
     */
    public boolean autoSign() {
        return true;
    }

    @Override
    public void onSignInSuccess(String message, String userName) {
        removeActionFlag(S_AUTHENTICATE_LOGIN_FLOW);
        mLoadingViewHelper.hideLoading();
        // The remembered username is written only when the enableSaveAccount resource is true.
        if (getResources().getBoolean(R.bool.enableSaveAccount)) {
            SharedPreferenceUtil.putString(getActivity(), "com.garlavo.android.SHARE.PREFERENCES.USERNAME.REMEMBER", userName);
        }
        // Reads the tracking id from the authentication response held by the default APIManager
        // and identifies the Airship contact with it.
        String trackUserId = APIManager.getDefault().getNLSAuthenticationResponse().getTrackUserId();
        UAirship.shared().getContact().identify(trackUserId);
        if (mRegisterPageCallback != null) {
            mRegisterPageCallback.onRegisterSuccess(mNLSRegistrationRequest);
        }
    }

    @Override
    public void onSignInFailed(String message) {
        removeActionFlag(S_AUTHENTICATE_LOGIN_FLOW);
        mLoadingViewHelper.hideLoading();
        // Resets the Airship contact and shows the generic server message; the failure text passed
        // in is not shown.
        UAirship.shared().getContact().reset();
        showErrorMsg(null);
    }

    @Override
    public void onDestroyView() {
        // Each presenter is destroyed only when it was created; the sign-in presenter exists only
        // after a successful registration.
        if (mSignInPresenter != null) {
            mSignInPresenter.destroy();
        }
        if (mRegisterPresenter != null) {
            mRegisterPresenter.destroy();
        }
        // Hides the keyboard while the view still exists, before super tears it down.
        NLAppCoreUtil.hideKeyboard(getActivity(), getView());
        super.onDestroyView();
    }

    /**
     * Overridable so a subclass can supply another theme; read each time the picker is first
     * built.
     */
    public int getDatePickerDialogTheme() {
        return AlertDialog.THEME_HOLO_LIGHT;
    }
}
