/*
 * Holds one process-wide JS engine and module loaded from app assets, and forwards the two
 * region-parameter calls to the module. The main thread is required: init called off it does
 * nothing, and calls made off it return null. Calls return null until init succeeds. A thrown
 * error is printed and leaves isInitialized false, so a later init tries again.
 */
package com.garlavo.app.core.util

import android.content.Context
import android.os.Looper

object NLSolrRegionUtil {

    private const val DEFAULT_JS_PATH =   "SolrRegion.js"

    private var mEngine : JsEngine? = null
    private var mModule : JsModule? = null

    var isInitialized = false

    fun init(context: Context, jsPath : String = DEFAULT_JS_PATH) {
        if (isInMainThread()) {
            try {
                if (!isInitialized) {
                    mEngine = JsEngine(JSModuleSourceProvider(context.applicationContext.assets))
                    mModule = mEngine!!.require(jsPath)
                    isInitialized = true
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    fun getGameSolrRegionParam(jsonStr : String) : String?{
        return if(isInMainThread()) mModule?.getGameSolrRegionParam(jsonStr) else null
    }

    fun getProgramSolrRegionParam(jsonStr: String) : String?{
        return if(isInMainThread()) mModule?.getProgramSolrRegionParam(jsonStr) else null
    }

    private fun isInMainThread() : Boolean{
        return Looper.myLooper() == Looper.getMainLooper()
    }
}
