/*
 * Shows and hides a loading overlay (progress bar, message text, clickable retry text) and a
 * content view, so that a screen is in one of a few states: loading, loading over content, error,
 * retry, or content. Every constructor funnels into init, which keeps the content view and loading
 * root and finds the three overlay children inside the root. After that, each show/hide method
 * sets the visibility of several of these views together. The two query methods read the resulting
 * state back from those same views.
 */
package com.garlavo.app.component.common.widgets;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.garlavo.android.nlwidgetkit.progressbar.NLProgressBar;
import com.garlavo.app.component.R;
import com.garlavo.app.core.util.NLViewUtil;
import com.garlavo.app.core.util.NLVolleyUtil;

public class LoadingViewHelper {

    private ViewGroup     mLoadingRoot;
    private NLProgressBar mProgressbarView;
    private TextView      mMessageView;
    private TextView      mRetryMessageView;
    private View          mContentView;

    /**
     * The loading root must be non-null, because init looks up the overlay children inside it.
     */
    public LoadingViewHelper(View contentView, ViewGroup loadingRoot) {
        init(contentView, loadingRoot);
    }

    public LoadingViewHelper(Fragment fragment, View contentView) {
        // Only the loading root is looked up in the fragment's view; the content view is supplied
        // by the caller.
        init(contentView, (ViewGroup) fragment.getView().findViewById(R.id.loading_root));
    }

    public LoadingViewHelper(Fragment fragment) {
        this(fragment.getView());
    }

    public LoadingViewHelper(Activity activity) {
        this(activity.findViewById(R.id.loading_view_content), (ViewGroup) activity.findViewById(R.id.loading_root));
    }

    public LoadingViewHelper(View rootView) {
        this(rootView.findViewById(R.id.loading_view_content), (ViewGroup) rootView.findViewById(R.id.loading_root));
    }

    private void init(View contentView, ViewGroup loadingRoot) {
        mContentView = contentView;
        mLoadingRoot = loadingRoot;
        // The progress bar, message and retry text are all searched only under the loading root,
        // not under the content view.
        mProgressbarView = (NLProgressBar) loadingRoot.findViewById(R.id.loading_progressbar);
        mMessageView = (TextView) loadingRoot.findViewById(R.id.loading_message);
        mRetryMessageView = (TextView) loadingRoot.findViewById(R.id.loading_retry_message);
    }

    public void showErrorMsg(VolleyError error) {
        // Turns the Volley error into display text, then takes the same path as the String
        // overload.
        showErrorMsg(NLVolleyUtil.getErrorMsg(error));
    }

    /**
     * Error state: the overlay shows only the plain message, with no spinner and no retry text,
     * and the content is hidden.
     */
    public void showErrorMsg(final String error) {
        NLViewUtil.setVisibility(mProgressbarView, false);
        NLViewUtil.setVisibility(mRetryMessageView, false);
        NLViewUtil.setVisibility(mMessageView, true);
        NLViewUtil.setVisibility(mLoadingRoot, true);
        hideContent();
        NLViewUtil.setText(mMessageView, error);
    }

    public void showRetryMsg(String error, final OnRetryListener listener) {
        NLViewUtil.setVisibility(mProgressbarView, false);
        NLViewUtil.setVisibility(mRetryMessageView, true);
        NLViewUtil.setClickListener(mRetryMessageView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the retry text then shows but tapping it does
                // nothing.
                if (null != listener) {
                    listener.onRetry();
                }
            }
        });
        NLViewUtil.setVisibility(mMessageView, false);
        NLViewUtil.setVisibility(mLoadingRoot, true);
        hideContent();
        NLViewUtil.setText(mRetryMessageView, error);
    }

    /**
     * Full loading state: the spinner replaces the content, and any earlier message or retry text
     * is cleared from view.
     */
    public void showLoading() {
        NLViewUtil.setVisibility(mLoadingRoot, true);
        NLViewUtil.setVisibility(mMessageView, false);
        NLViewUtil.setVisibility(mRetryMessageView, false);
        NLViewUtil.setVisibility(mProgressbarView, true);
        NLViewUtil.setVisibility(mContentView, false);
    }

    /**
     * Same as showLoading except the content stays visible, so the spinner sits over it.
     */
    public void showCoverLoading() {
        NLViewUtil.setVisibility(mLoadingRoot, true);
        NLViewUtil.setVisibility(mMessageView, false);
        NLViewUtil.setVisibility(mRetryMessageView, false);
        NLViewUtil.setVisibility(mProgressbarView, true);
        NLViewUtil.setVisibility(mContentView, true);
    }

    /**
     * Only the overlay is hidden; content hidden by showLoading or an error stays hidden, so use
     * showContent to reveal it.
     */
    public void hideLoading() {
        NLViewUtil.setVisibility(mLoadingRoot, false);
    }

    public void showContent() {
        NLViewUtil.setVisibility(mLoadingRoot, false);
        NLViewUtil.setVisibility(mContentView, true);
    }

    public void hideContent() {
        NLViewUtil.setVisibility(mContentView, false);
    }

    public boolean isShowLoading() {
        return null != mLoadingRoot && mLoadingRoot.getVisibility() == View.VISIBLE;
    }

    /**
     * Content counts as shown only when nothing covers it, so after showCoverLoading this returns
     * false even though the content is visible.
     */
    public boolean isShowContent() {
        return null != mContentView
                && mContentView.getVisibility() == View.VISIBLE
                && (null == mLoadingRoot || mLoadingRoot.getVisibility() != View.VISIBLE);
    }


    public interface OnRetryListener {
        void onRetry();
    }

    public void setProgressbarColor(int color) {
        mProgressbarView.setColor(color);
    }
}
