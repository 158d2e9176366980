/*
 * Hosts a Rhino JavaScript runtime with a CommonJS require. The constructor enters a Rhino
 * context, sets up a scope of standard objects and builds a require function. That function loads
 * module scripts from a JSModuleSourceProvider through a soft-reference cache. require runs a
 * module by name and wraps its exports in a JSModule. provideModule registers inline source with
 * the provider.
 */
package com.garlavo.android.tracking.js;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.commonjs.module.Require;
import org.mozilla.javascript.commonjs.module.RequireBuilder;
import org.mozilla.javascript.commonjs.module.provider.SoftCachingModuleScriptProvider;

public class JSEngine {

    protected final JSModuleSourceProvider mJSModuleSourceProvider;
    private final Context mRhinoContext;
    protected final Require mRequire;
    protected final ScriptableObject mScope;

    public JSEngine(JSModuleSourceProvider moduleSourceProvider) {
        // Context.enter binds the context to the calling thread, so later script calls belong on
        // that same thread.
        mRhinoContext = Context.enter();
        // Level -1 runs scripts in interpreted mode, so Rhino generates no Java bytecode.
        mRhinoContext.setOptimizationLevel(-1);
        mScope = mRhinoContext.initStandardObjects();
        mJSModuleSourceProvider = moduleSourceProvider;
        mRequire = new RequireBuilder()
                .setSandboxed(false)
                .setModuleScriptProvider(new SoftCachingModuleScriptProvider(moduleSourceProvider))
                .createRequire(mRhinoContext, mScope);
    }

    public Context getRhinoContext() {
        return mRhinoContext;
    }

    public void provideModule(String module, String source) {
        mJSModuleSourceProvider.provideModule(module, source);
    }

    public JSModule require(String module) throws JSException {
        try {
            // Rhino errors while loading or running the module are rethrown as the unchecked
            // JSException.
            return new JSModule(this, mRequire.call(mRhinoContext, mScope, null, new Object[]{module}));
        } catch (RhinoException e) {
            throw new JSException(e);
        }
    }

}
