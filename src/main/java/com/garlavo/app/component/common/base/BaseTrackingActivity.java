/*
 * Base activity that reports page start and stop to the tracking helper from onStart and onStop.
 * It registers itself for page data events and API callbacks in onActivityCreated and unregisters
 * in onActivityDestroyed. Runtime permission results are routed to overridable success and failure
 * hooks. When launched with a menu extra, it keeps the menu and switches off the automatic page
 * tracking. Subclasses supply a layout through getActivityLayoutId and override the empty
 * callbacks they need.
 */
package com.garlavo.app.component.common.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.garlavo.android.nltracking_plugin.api.NLTrackingHelper;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.PageDataEventManager;
import com.garlavo.app.core.callback.AppPageDataEventCallback;
import com.garlavo.app.core.permission.PermissionHelper;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.engine.ui.activity.BaseActionBarActivity;

public class BaseTrackingActivity extends BaseActionBarActivity implements APIManager.NLAPIListener, AppPageDataEventCallback {

    /**
     * Set only from the launching intent's menu extra; stays null when the extra is absent.
     */
    protected DynamicMenu mDynamicMenu;

    private PermissionHelper mPermissionHelper;

    private boolean mTrackingHelperEnabled = true;
    /**
     * Only results carrying this code are dispatched to the success and failure hooks;
     * requestPermission overwrites it.
     */
    private int mPermissionRequestCode = 666;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // A menu extra turns off the onStart/onStop helper calls for this activity, and nothing
        // here turns them back on.
        if (bundle != null && bundle.containsKey("com.garlavo.android.intent.Menu")) {
            mDynamicMenu = (DynamicMenu) bundle.getSerializable("com.garlavo.android.intent.Menu");

            disableTrackingHelper();
        }
        super.onActivityCreated(savedInstanceState);
        // -1 means no layout, leaving the subclass to set its own content view.
        if (getActivityLayoutId() != -1)
            setContentView(getActivityLayoutId());
        // Created here because requestPermission and hasPermission both dereference it, so they
        // must not run before onActivityCreated.
        mPermissionHelper = new PermissionHelper();
        PageDataEventManager.registerAppPageDataEventCallback(this);
        APIManager.getDefault().registerNLAPIListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mTrackingHelperEnabled)
            NLTrackingHelper.tryTrackPageStart(getClass(), composeCustomTrackingParams());
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mTrackingHelperEnabled)
            NLTrackingHelper.tryTrackPageStop(getClass(), composeCustomTrackingParams());
    }

    @Override
    public void onActivityDestroyed() {
        // Undoes both registrations from onActivityCreated so neither manager keeps calling back
        // into a destroyed activity.
        PageDataEventManager.unregisterAppPageDataEventCallback(this);
        APIManager.getDefault().unregisterNLAPIListener(this);
        super.onActivityDestroyed();
    }

    protected void disableTrackingHelper() {
        mTrackingHelperEnabled = false;
    }

    /**
     * Returns page params holding the menu's tracking tag, or null when there is no menu or its
     * tag is empty; a tag "news" gives NLTrackingPageParams(null, null, "news").
     */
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
    public void onAccessToken(String accessToken, boolean isKeep) {
    }

    @Override
    public void refreshPageRequest() {
    }

    @Override
    public void refreshPageUI() {
    }

    @Override
    public void onAuthenticate(boolean isSuccess) {
    }

    public int getActivityLayoutId() {
        return -1;
    }

    public void requestPermission(String[] permissions, int requestCode) {
        // Only the latest request code is remembered, so results for an earlier pending request
        // reach only super.
        mPermissionRequestCode = requestCode;
        mPermissionHelper.requestPermissions(this, permissions, requestCode);
    }

    protected boolean hasPermission(String[] permissions) {
        return mPermissionHelper.checkPermissions(this, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == mPermissionRequestCode) {
            // The helper decides from the grant results whether the request counts as granted.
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
     * Sends a CLICK event in the "custom" category with the name stored under the key "eventName".
     */
    public void trackCustomEvent(String eventName) {
        NLTrackingBasicParams params = new NLTrackingBasicParams();
        params.put("eventName", eventName);
        NLTrackingHelper.trackEvent("CLICK", "custom", params);
    }
}
