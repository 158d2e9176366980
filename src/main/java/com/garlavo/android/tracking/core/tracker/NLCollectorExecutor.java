/*
 * Deprecated alias of NLBaseMediaTracker that only forwards the tracker.
 */
package com.garlavo.android.tracking.core.tracker;

@Deprecated
public class NLCollectorExecutor extends NLBaseMediaTracker {
	public NLCollectorExecutor(NLCommonTracker tracker) {
		super(tracker);
	}
}
