/*
 * Holds a user's subscriptions split into current, future and suspended lists, plus an NLSMvpdSubs
 * object, each with a getter. isNoAccess reads the inherited result code, and toString prints all
 * four parts.
 */
package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSMvpdSubs;
import com.garlavo.services.bean.NLSSubscription;

import java.util.List;

/**
 * <p/>
 * this class is used to provide support for subscriptions.
 */
public class NLSSubscriptionsResponse extends NLSResponse {

    private List<NLSSubscription> subs;
    private List<NLSSubscription> futureSubs;
    private List<NLSSubscription> suspended;
    private NLSMvpdSubs mvpdSubs;

    public NLSSubscriptionsResponse() {
        //ignored.
    }

    public List<NLSSubscription> getFutureSubs() {
        return futureSubs;
    }

    public NLSMvpdSubs getMvpdSubs() {
        return mvpdSubs;
    }

    public List<NLSSubscription> getSubs() {
        return subs;
    }

    public List<NLSSubscription> getSuspended() {
        return suspended;
    }

    public boolean isNoAccess() {
        // True only when the code is exactly "noaccess"; TextUtils.equals returns false for a null
        // code, so a missing code does not count as no access.
        return TextUtils.equals(getCode(), "noaccess");
    }

    @Override
    public String toString() {
        return "NLSSubscriptionsResponse{" +
                "subs=" + subs +
                ", futureSubs=" + futureSubs +
                ", suspended=" + suspended +
                ", mvpdSubs=" + mvpdSubs +
                '}';
    }
}
