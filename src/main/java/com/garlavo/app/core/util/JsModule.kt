/*
 * Wraps a loaded Rhino script object and calls two of its functions, each taking one JSON
 * argument. Both functions are looked up once, when the object is built. If an entry is missing or
 * is not a function, its lookup is null and the matching call returns null. Each call parses the
 * JSON string with the engine's rhino context and returns the result as a string. Any exception
 * also becomes null.
 */
package com.garlavo.app.core.util

import android.util.Log
import org.mozilla.javascript.Function
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.json.JsonParser

class JsModule(private val mEngine: JsEngine, private val mRaw: Scriptable) {

    companion object {
        private val TAG = JsModule::class.java.name
    }

    private val mGetGameSolrRegionParam : Function? = getJsFunction("getGameSolrRegionParam")

    private fun getJsFunction(functionName: String): Function? {
        // Rhino returns Scriptable.NOT_FOUND rather than null for an absent property, so that case
        // is checked on its own.
        val function = mRaw[functionName, mRaw]
        if (function === Scriptable.NOT_FOUND) Log.w(TAG, "No $functionName function.")
        else if (function is Function) return function
        else Log.w(TAG, functionName + " should be a native function.")
        return null
    }

    private val mGetProgramSolrRegionParam : Function? = getJsFunction("getProgramSolrRegionParam")

    fun getGameSolrRegionParam(jsonStr : String) : String? {
        return try {
            mGetGameSolrRegionParam?.call(mEngine.rhino, mRaw, mRaw, arrayOf(toJsonObj(jsonStr)))?.toString()
        } catch (e : Exception){
            e.printStackTrace()
            null
        }
    }

    fun getProgramSolrRegionParam(jsonStr: String): String? {
        return try {
            mGetProgramSolrRegionParam?.call(mEngine.rhino, mRaw, mRaw, arrayOf(toJsonObj(jsonStr)))?.toString()
        } catch (e : Exception){
            e.printStackTrace()
            null
        }
    }

    private fun toJsonObj(jsonStr: String) : Any{
        return JsonParser(mEngine.rhino, mRaw).parseValue(jsonStr)
    }
}
