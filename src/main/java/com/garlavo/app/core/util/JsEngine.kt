/*
 * Sets up a Rhino Context with a standard global scope and a CommonJS require function. Modules
 * are loaded through JSModuleSourceProvider, and compiled scripts are held in a soft-reference
 * cache. Rhino binds the entered Context to the thread that constructs the engine.
 */
package com.garlavo.app.core.util

import org.mozilla.javascript.Context
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.commonjs.module.Require
import org.mozilla.javascript.commonjs.module.RequireBuilder
import org.mozilla.javascript.commonjs.module.provider.SoftCachingModuleScriptProvider

class JsEngine(sourceProvider: JSModuleSourceProvider) {

    val rhino: Context = Context.enter()
    private val mScope: ScriptableObject
    private val mRequire: Require

    init {
        // Level -1 makes Rhino interpret scripts instead of compiling them to JVM bytecode.
        rhino.optimizationLevel = -1
        mScope = rhino.initStandardObjects()
        mRequire = RequireBuilder()
            .setSandboxed(false)
            .setModuleScriptProvider(SoftCachingModuleScriptProvider(sourceProvider))
            .createRequire(rhino, mScope)
    }

    fun require(path: String): JsModule {
        // The module's exports are cast to Scriptable, so a module that exports something else
        // throws ClassCastException.
        return JsModule(this, mRequire.call(rhino, mScope, null, arrayOf(path)) as Scriptable)
    }
}
