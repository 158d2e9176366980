/*
 * Base for helpers tied to one controller. Reading styled attributes and teardown are no-op hooks
 * that subclasses override as needed.
 */
package com.garlavo.media.core.controller.helper;

import android.content.res.TypedArray;

import com.garlavo.media.core.controller.NLVideoController;

public abstract class BaseControllerHelper {
    protected NLVideoController mVideoController;

    public BaseControllerHelper(NLVideoController videoController) {
        this.mVideoController = videoController;
    }

    public void initStyle(TypedArray a) {

    }

    public void destroy() {

    }
}
