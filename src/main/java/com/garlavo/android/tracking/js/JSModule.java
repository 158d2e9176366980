/*
 * Wraps the exports object of a required module and calls its functions by name. Each call turns a
 * Java map into a Rhino NativeObject. It invokes the function with the module as both scope and
 * this, and rethrows Rhino errors as JSException. Function lookups are cached after their first
 * success.
 */
package com.garlavo.android.tracking.js;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;

@SuppressWarnings("unused")
public class JSModule {

    private static final String TAG = JSModule.class.getName();
    private final JSEngine mEngine;
    /**
     * Only functions that were found are cached, so a missing name is looked up and logged again
     * on every call.
     */
    private final Map<String, Function> mJsFunctionsMap = new HashMap<>();
    private final Scriptable mRawJs;

    JSModule(JSEngine engine, Object raw) {
        mEngine = engine;
        if (!(raw instanceof Scriptable)) {
            // Thrown as the JSTrackingException subtype even for plain modules.
            throw new JSTrackingException("Raw object should be an instance of " + Scriptable.class.getSimpleName() + '.');
        }
        mRawJs = (Scriptable) raw;
    }

    /**
     * Serializes params to a single JSON string argument and skips null values. Null params or a
     * JSONException give an empty argument array.
     */
    private static Object[] convertArg(Map<String, Object> params) {
        if (params != null) {
            try {
                final JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    final Object value = entry.getValue();
                    if (value != null) {
                        jsonObject.put(entry.getKey(), value);
                    }
                }
                return new Object[]{jsonObject.toString()};
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return new Object[0];
    }

    /**
     * Always returns exactly one argument: a null or empty map still gives the function an empty
     * object. Values are stored as given, without conversion.
     */
    private static Object[] generateArg(final Map<String, ?> params) {
        final NativeObject data = new NativeObject();
        if (params != null && !params.isEmpty()) {
            final Iterator<? extends Map.Entry<String, ?>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<String, ?> next = iterator.next();
                data.put(next.getKey(), data, next.getValue());
            }
        }
        return new Object[]{data};
    }

    private Function getJsFunction(String name) {
        Function function = mJsFunctionsMap.get(name);
        if (function == null) {
            final Object o = getRawJs().get(name, getRawJs());
            if (o instanceof Function) {
                mJsFunctionsMap.put(name, function = (Function) o);
            } else {
                Log.e(TAG, "failed to get function: '" + name + "' from js");
            }
        }

        return function;
    }

    public Object call(String name, Map<String, Object> params) {
        final Function trackFun = getJsFunction(name);
        // A missing function yields null instead of an exception.
        return trackFun != null ? call(trackFun, generateArg(params)) : null;
    }

    public Scriptable getRawJs() {
        return mRawJs;
    }

    private Object call(Function trackFun, Object[] params) throws JSException {
        try {
            return trackFun.call(mEngine.getRhinoContext(), getRawJs(), getRawJs(), params);
        } catch (RhinoException e) {
            throw new JSException(e);
        }
    }
}
