/*
 * Delegates the check of a JS result map against the params that produced it to the shared
 * NLTrackerUtil checker, using Firebase labels.
 */
package com.garlavo.android.tracking.firebase;

import com.garlavo.android.tracking.core.tracker.NLTrackerUtil;

import java.util.Map;

class FirebaseParamChecker {

    static boolean checkParams(Map<String, String> params, Map<String, Object> paramsForCheck) {
        return NLTrackerUtil.NLTrackerParamUtil.checkParamsMapValid("Firebase_Tracker", "Firebase_MediaTracker", params, paramsForCheck);
    }
}
