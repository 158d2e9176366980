/*
 * JSEngine whose require returns a JSTrackingModule, so a module without valid tracking exports
 * fails at load time with JSTrackingException. It also stores a strict flag, which defaults to
 * false. The nested JSModuleSourceProvider only forwards to the top-level provider of the same
 * name.
 */
package com.garlavo.android.tracking.js;

import android.content.res.AssetManager;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;

public class JSTrackingEngine extends JSEngine {

    @Deprecated
    public static class JSModuleSourceProvider extends com.garlavo.android.tracking.js.JSModuleSourceProvider {

        public JSModuleSourceProvider(android.content.Context context) {
            super(context);
        }

        public JSModuleSourceProvider(AssetManager assets) {
            super(assets);
        }
    }

    private static JSTrackingEngine sInstance;
    private boolean mStrict;

    public JSTrackingEngine(com.garlavo.android.tracking.js.JSModuleSourceProvider moduleSourceProvider) {
        super(moduleSourceProvider);
    }

    @Deprecated
    public Context getRhino() {
        return getRhinoContext();
    }

    public boolean isStrict() {
        return mStrict;
    }

    public void setStrict(boolean mStrict) {
        this.mStrict = mStrict;
    }

    @Override
    public JSTrackingModule require(String module) throws JSTrackingException {
        try {
            // Same load path as the base require, but the exports are checked by the
            // JSTrackingModule constructor before being returned.
            return new JSTrackingModule(this, mRequire.call(getRhinoContext(), mScope, null, new Object[]{module}));
        } catch (RhinoException e) {
            throw new JSTrackingException(e);
        }
    }

}
