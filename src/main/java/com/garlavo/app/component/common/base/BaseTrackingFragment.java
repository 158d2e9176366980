/*
 * Base fragment that reports page tracking in one of two modes: mode 1 ties start and stop to
 * onStart/onStop and to being unhidden, and mode 2 ties them to pager selection callbacks. With a
 * menu from the arguments, it builds page params from the menu's tracking tag and sends them
 * through NLTracking. Otherwise it goes through NLTrackingHelper, which may report a click instead
 * of a start. It registers for page data events and API callbacks between onViewCreated and
 * onDestroyView and forwards permission results to hooks. It also keeps a bitmask of action flags
 * for subclasses.
 */
package com.garlavo.app.component.common.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garlavo.android.nltracking_plugin.api.NLTrackingHelper;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerItem;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.PageDataEventManager;
import com.garlavo.app.core.callback.AppPageDataEventCallback;
import com.garlavo.app.core.permission.PermissionHelper;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.engine.ui.fragment.BaseFragment;
import com.garlavo.engine.ui.util.NLFragments;

public class BaseTrackingFragment extends BaseFragment implements INLPagerItem, APIManager.NLAPIListener, AppPageDataEventCallback {

    private final String TAG = "BaseTrackingFragment";

    private final String mClassNme = "NL_" + this.getClass().getSimpleName();

    protected DynamicMenu mDynamicMenu;

    /**
     * Bitmask handled by addActionFlag, removeActionFlag and checkActionFlag; it starts at 0 with
     * no flags set.
     */
    private int mActionFlag;

    private PermissionHelper mPermissionHelper;

    /**
     * Filled in onActivityCreated from the helper, before onStart runs; it picks click reporting
     * over start reporting.
     */
    private boolean mTrackingPageActionClick = false;

    /**
     * 1 : track start when the fragment onStart, and track stop when the fragment onStop
     * 2 : track start  when the fragment onPageSelected, and track stop when the fragment onPageUnSelected
     */
    private int mTrackMode = 1;

    private boolean mTrackingHelperEnabled = true;
    private int mPermissionRequestCode = 666;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int fragmentLayoutId = getFragmentLayoutId();
        // -1 means no layout, so the base class builds the view instead.
        if (fragmentLayoutId == -1)
            return super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(fragmentLayoutId, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        // Read at attach time so the menu is in place before any tracking callback or
        // composeCustomTrackingParams runs.
        if (bundle != null && bundle.containsKey("com.garlavo.android.intent.Menu")) {
            mDynamicMenu = (DynamicMenu) bundle.getSerializable("com.garlavo.android.intent.Menu");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created with the view, so requestPermission and hasPermission dereference null if called
        // before onViewCreated.
        mPermissionHelper = new PermissionHelper();
        PageDataEventManager.registerAppPageDataEventCallback(this);
        APIManager.getDefault().registerNLAPIListener(this);
    }

    @Override
    public void onDestroyView() {
        PageDataEventManager.unregisterAppPageDataEventCallback(this);
        APIManager.getDefault().unregisterNLAPIListener(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTrackingPageActionClick = NLTrackingHelper.isPageActionClick(getClass());
    }

    protected NLTrackingBasicParams composeCustomTrackingParams() {
        if (mDynamicMenu != null) {
            String trackingTag = mDynamicMenu.getTrackingTag();
            if (!TextUtils.isEmpty(trackingTag)) {
                return new NLTrackingPageParams(null, null, trackingTag);
            }
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A hidden fragment reports nothing here; onHiddenChanged reports the start once it is
        // shown.
        if (isHidden()) {
            return;
        }

        if (!mTrackingHelperEnabled) {
            return;
        }

        trackPageStart();
    }

    /**
     * Acts only in mode 1; onPageSelected applies the same branch choice for mode 2.
     */
    private void trackPageStart() {
        if (mTrackMode != 1) {
            return;
        }
        if (mTrackingPageActionClick) {
            if (mDynamicMenu == null) {
                trackDynamicPageStart();
            } else {
                NLTrackingHelper.tryTrackPageClick(getClass(), composeCustomTrackingParams());
            }
        } else {
            // Without click reporting, a menu sends through the direct NLTracking path, and no
            // menu sends through the helper.
            if (mDynamicMenu != null) {
                trackDynamicPageStart();
            } else {
                NLTrackingHelper.tryTrackPageStart(getClass(), composeCustomTrackingParams());
            }
        }
    }

    @Override
    public void onPageSelected() {
        if (!mTrackingHelperEnabled) {
            return;
        }
        if (mTrackMode != 2) {
            return;
        }
        if (mTrackingPageActionClick) {
            if (mDynamicMenu == null) {
                trackDynamicPageStart();
            } else {
                NLTrackingHelper.tryTrackPageClick(getClass(), composeCustomTrackingParams());
            }
        } else {
            if (mDynamicMenu != null) {
                trackDynamicPageStart();
            } else {
                NLTrackingHelper.tryTrackPageStart(getClass(), composeCustomTrackingParams());
            }
        }
    }

    @Override
    public void onPageUnSelected() {
        if (!mTrackingHelperEnabled) {
            return;
        }
        if (mTrackMode != 2) {
            return;
        }
        if (mDynamicMenu != null) {
            trackDynamicPageStop();
        } else {
            NLTrackingHelper.tryTrackPageStop(getClass(), composeCustomTrackingParams());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Showing an already started fragment reports a start again, while hiding it sends no
        // stop.
        if (!hidden && isFragmentStarted()) {
            trackPageStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!mTrackingHelperEnabled) {
            return;
        }
        if (mTrackMode != 1) {
            return;
        }
        if (mDynamicMenu != null) {
            trackDynamicPageStop();
        } else {
            NLTrackingHelper.tryTrackPageStop(getClass(), composeCustomTrackingParams());
        }
    }

    @Override
    public <T> T getFragmentCallback(Class<T> callbackClass) {
        // Falls back to NLFragments.getCallback only when the base lookup returns null.
        T callback = super.getFragmentCallback(callbackClass);
        if (callback == null) {
            return NLFragments.getCallback(this, callbackClass);
        }
        return callback;
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T findFragmentById(int id) {
        return (T) getChildFragmentManager().findFragmentById(id);
    }

    /**
     * Makes onStart, onStop, onPageSelected and onPageUnSelected return early, and nothing here
     * re-enables them.
     */
    public void disableTrackingHelper() {
        mTrackingHelperEnabled = false;
    }

    public int getFragmentLayoutId() {
        return -1;
    }

    @Override
    public void onAccessToken(String accessToken, boolean isKeep) {
    }

    @Override
    public void onAuthenticate(boolean isSuccess) {

    }

    @Override
    public void refreshPageRequest() {
    }

    @Override
    public void refreshPageUI() {
    }

    public void requestPermission(String[] permissions, int requestCode) {
        // Only the latest request code is remembered, so results for an earlier pending request
        // reach only super.
        mPermissionRequestCode = requestCode;
        mPermissionHelper.requestPermissions(getActivity(), permissions, requestCode);
    }

    protected boolean hasPermission(String[] permissions) {
        return mPermissionHelper.checkPermissions(getActivity(), permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == mPermissionRequestCode) {
            if (mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                onRequestPermissionSuccess(permissions);
            } else {
                onRequestPermissionFailure(permissions);
            }
        }
    }

    protected void onRequestPermissionFailure(String[] permissions) {

    }

    protected void onRequestPermissionSuccess(String[] permissions) {

    }

    /**
     * Returns early when composeCustomTrackingParams gives null, meaning no menu or an empty tag.
     * Otherwise it relies on mDynamicMenu being set, as the base implementation guarantees. It
     * builds params from the tag, merges the composed params in and sends them marked START.
     */
    private void trackDynamicPageStart() {
        NLTrackingBasicParams params = composeCustomTrackingParams();
        if (params == null) {
            return;
        }
        NLTrackingPageParams trackingPageParams = new NLTrackingPageParams(mDynamicMenu.getTrackingTag());
        trackingPageParams.putAll(params);
        trackingPageParams.setTrackAction("START");
        NLTracking.getInstance().trackPage(trackingPageParams);
    }

    /**
     * Same construction as trackDynamicPageStart, but marked STOP.
     */
    private void trackDynamicPageStop() {
        NLTrackingBasicParams params = composeCustomTrackingParams();
        if (params == null) {
            return;
        }
        NLTrackingPageParams trackingPageParams = new NLTrackingPageParams(mDynamicMenu.getTrackingTag());
        trackingPageParams.putAll(params);
        trackingPageParams.setTrackAction("STOP");
        NLTracking.getInstance().trackPage(trackingPageParams);
    }

    /**
     * Expects 1 or 2, and any other value silences both the lifecycle path and the pager path.
     */
    public void setTrackMode(int trackMode) {
        mTrackMode = trackMode;
    }

    protected boolean checkActionFlag(int actionFlag) {
        // True when any bit is shared; with mActionFlag 0b0110, checking 0b0010 gives 2 > 0, which
        // is true, and checking 0b1001 gives 0, which is false.
        return (actionFlag & mActionFlag) > 0;
    }

    protected void addActionFlag(int actionFlag) {
        mActionFlag = mActionFlag | actionFlag;
    }

    protected void removeActionFlag(int actionFlag) {
        // Clears only the given bits; 0b0110 with 0b0010 removed becomes 0b0100.
        mActionFlag = mActionFlag & (~actionFlag);
    }

    protected int getActionFlag() {
        return mActionFlag;
    }

    public void trackCustomEvent(String eventName) {
        // Sends a CLICK event in the "custom" category with the name stored under the key
        // "eventName".
        NLTrackingBasicParams params = new NLTrackingBasicParams();
        params.put("eventName", eventName);
        NLTrackingHelper.trackEvent("CLICK", "custom", params);
    }
}
