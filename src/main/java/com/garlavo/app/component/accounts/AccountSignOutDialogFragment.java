/*
 * Frameless dialog that signs the user out: as soon as its view is created it calls APIManager's
 * logout. Each outcome dismisses the dialog and reports to the host through SignOutCallback. The
 * dialog cannot be cancelled by the back key or an outside touch, so only the logout response
 * handlers close it. The host callback is looked up on attach and cleared on detach, so a response
 * arriving after detach reaches no host.
 */
package com.garlavo.app.component.accounts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garlavo.app.component.R;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.fragment.BaseDialogFragment;
import com.garlavo.engine.ui.util.NLFragments;
import com.garlavo.services.response.NLSAbsCodeResponse;
import com.garlavo.services.util.NLSUtil;
import com.urbanairship.UAirship;

public class AccountSignOutDialogFragment extends BaseDialogFragment {
    private SignOutCallback mCallback;

    public AccountSignOutDialogFragment() {
    }

    public static AccountSignOutDialogFragment newInstance() {
        AccountSignOutDialogFragment accountSignOutDialogFragment = new AccountSignOutDialogFragment();
        accountSignOutDialogFragment.setStyle(STYLE_NO_FRAME, 0);
        return accountSignOutDialogFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // May be null; every use below checks for it.
        mCallback = NLFragments.getCallback(this, SignOutCallback.class);
    }

    @Override
    public void onDetach() {
        mCallback = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_logout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts on each view creation, so a recreated view sends another logout.
        APIManager.getDefault().logout(new APIManager.OnNLSAbsCodeResponseListener() {
            @Override
            public void onError(Throwable throwable) {
                // Dismissal is handed to runOnResumedStatus with 123 rather than called directly,
                // while the host callback below runs immediately.
                runOnResumedStatus(123, new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
                if (null != mCallback) {
                    mCallback.onSignOutFailed(ConfigurationManager.NLConfigurations.NLLocalization.
                        getString("nl.message.serverisnotavailable"));
                }
            }

            @Override
            public void onSuccess(final NLSAbsCodeResponse response) {
                runOnResumedStatus(123, new Runnable() {
                    @Override
                    public void run() {
                        // Only a non-null successful response resets the Urban Airship contact
                        // (when UAirship.isTakingOff() is true) and shows the toast. Any other
                        // response just dismisses.
                        if (null != response && response.isSuccess()) {
                            // Reset the Urban Airship contact
                            if (UAirship.isTakingOff()) {
                                UAirship.shared().getContact().reset();
                            }
                            // The toast text comes from NLSUtil.getResultMsg for the "endsession"
                            // action and the response code.
                            Toast.makeText(getActivity(), NLSUtil.getResultMsg("endsession", response.getCode()), Toast.LENGTH_SHORT).show();
                        }
                        dismiss();
                    }
                });
                if (null != mCallback) {
                    // A response that is not successful is reported as a failure with its own
                    // result message.
                    if (response.isSuccess()) {
                        mCallback.onSignOutSuccess();
                    }
                    else {
                        mCallback.onSignOutFailed(response.getResultMsg());
                    }
                }
            }

            @Override
            public void onFailed(String code, final String message) {
                runOnResumedStatus(123, new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
                if (null != mCallback) {
                    // The message from the failed call is forwarded unchanged.
                    mCallback.onSignOutFailed(message);
                }
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public interface SignOutCallback {
        void onSignOutSuccess();

        void onSignOutFailed(String message);
    }
}
