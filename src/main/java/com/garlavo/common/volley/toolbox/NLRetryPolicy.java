/*
 * Adds no behaviour of its own: all three constructor values go unchanged to DefaultRetryPolicy,
 * which grows the timeout and counts the retries.
 */
package com.garlavo.common.volley.toolbox;

import com.android.volley.DefaultRetryPolicy;

/**
 * Retry policy of the NL requests: the given timeout, number of retries and backoff multiplier,
 * with the timeout growing by the multiplier on each retry.
 */
public class NLRetryPolicy extends DefaultRetryPolicy {

    public NLRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
