/*
 * Deprecated alias of NLMediaTrackersWrapper that only forwards the context.
 */
package com.garlavo.android.tracking.core.tracker;

import android.content.Context;

@Deprecated
public class NLCollectorCenter extends NLMediaTrackersWrapper {

	public NLCollectorCenter(Context context) {
		super(context);
	}

}
