/*
 * Keeps one process-wide holder: createInstance builds a new NLTextHelper for the given context
 * and replaces any earlier instance, and getInstance returns null until createInstance has run.
 */
package com.garlavo.app.core.application.manager;

import android.content.Context;

import com.garlavo.app.core.assist.NLTextHelper;

public class NLTextManager {

    private static NLTextManager sInstance;

    private NLTextHelper mHelperInstance;

    public NLTextManager(Context context) {
        mHelperInstance = new NLTextHelper(context);
    }

    public static void createInstance(Context context) {
        sInstance = new NLTextManager(context);
    }

    public static NLTextManager getInstance() {
        return sInstance;
    }

    public NLTextHelper getTextHelper() {
        return mHelperInstance;
    }

    public synchronized void setTextHelper(NLTextHelper helper) {
        mHelperInstance = helper;
    }
}
