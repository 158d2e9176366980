/*
 * Specializes JSModule for tracking scripts. The constructor checks the exports once: track and
 * trackMedia must be functions, settings must be an object if present, and getContentName and
 * getUserType are optional. Calls pass the params as a single NativeObject. Tracking results
 * become a key-sorted string map through generateResult and toString. Script errors in the call
 * methods are printed and turned into a null return instead of being rethrown.
 */
package com.garlavo.android.tracking.js;

import android.util.Log;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.UniqueTag;

public class JSTrackingModule extends JSModule {

    /**
     * Kept as the tracking engine type because the base class's engine field is private, and
     * getRhinoContext is needed for the direct function calls below.
     */
    private final JSTrackingEngine mEngine;
    private final Function mGetContentNameFun;
    private final Function mGetUserTypeFun;
    private final Scriptable mSettings;
    private final Function mTrack;
    private final Function mTrackMedia;

    JSTrackingModule(JSTrackingEngine engine, Object raw) throws JSTrackingException {
        super(engine, raw);
        mEngine = engine;
        //noinspection ConstantConditions
        final Scriptable js = getRawJs();

        Scriptable settings = null;
        // A missing property comes back as NOT_FOUND, which is treated as no settings.
        final Object settingsObj = js.get("settings", js);
        // null also counts as no settings. A non-object value such as a number fails with an
        // exception.
        if (settingsObj != null && settingsObj != Scriptable.NOT_FOUND) {
            if (!(settingsObj instanceof Scriptable)) {
                throw new JSTrackingException("settings should be an instance of Scriptable.");
            }
            settings = (Scriptable) settingsObj;
        }
        mSettings = settings;

        //check track function.
        final Object trackFunObj = js.get("track", js);
        // A missing property comes back as NOT_FOUND rather than null, so it is rejected by the
        // Function check below.
        if (trackFunObj == null) {
            throw new JSTrackingException("No track function.");
        }

        if (!(trackFunObj instanceof Function)) {
            throw new JSTrackingException("track should be a native function.");
        }
        mTrack = (Function) trackFunObj;

        //check trackMedia function.
        final Object trackMediaFunObj = js.get("trackMedia", js);
        if (trackMediaFunObj == null) {
            throw new JSTrackingException("No trackMedia function.");
        }

        if (!(trackMediaFunObj instanceof Function)) {
            throw new JSTrackingException("trackMedia should be a native function.");
        }
        mTrackMedia = (Function) trackMediaFunObj;

        //check getContentName function.
        final Object getContentNameFunObj = js.get("getContentName", js);
        // An absent or non-function export only logs a warning and leaves the field null, so
        // getContentName returns null.
        if (getContentNameFunObj == Scriptable.NOT_FOUND) {
            Log.w(getClass().getName(), "No getContentName function.");
            mGetContentNameFun = null;
        } else if (!(getContentNameFunObj instanceof Function)) {
            Log.w(getClass().getName(), "getContentName should be a native function.");
            mGetContentNameFun = null;
        } else {
            mGetContentNameFun = (Function) getContentNameFunObj;
        }

        //check getUserType function.
        final Object getUserTypeFunObj = js.get("getUserType", js);
        // Same optional handling as getContentName.
        if (getUserTypeFunObj == Scriptable.NOT_FOUND) {
            Log.w(getClass().getName(), "No getUserType function.");
            mGetUserTypeFun = null;
        } else if (!(getUserTypeFunObj instanceof Function)) {
            Log.w(getClass().getName(), "getUserType should be a native function.");
            mGetUserTypeFun = null;
        } else {
            mGetUserTypeFun = (Function) getUserTypeFunObj;
        }

    }

    /**
     * Values are stored as given. A null or empty map produces an empty object.
     */
    private static NativeObject generateData(final Map<String, ?> params) {
        final NativeObject data = new NativeObject();
        if (params != null && !params.isEmpty()) {
            final Iterator<? extends Map.Entry<String, ?>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<String, ?> next = iterator.next();
                data.put(next.getKey(), data, next.getValue());
            }
        }
        return data;
    }

    /**
     * Returns null both for a non-object result and for an empty object. Null values are skipped,
     * and the TreeMap orders keys alphabetically.
     */
    public static Map<String, String> generateResult(final Object result) {
        if (!(result instanceof NativeObject)) {
            return null;
        }
        final NativeObject nativeObject = (NativeObject) result;
        if (nativeObject.size() == 0) {
            return null;
        }

        final Map<String, String> map = new TreeMap<>();
        for (Map.Entry<Object, Object> entry : nativeObject.entrySet()) {
            final Object value = entry.getValue();
            if (value != null) {
                map.put(entry.getKey().toString(), toString(value));
            }
        }
        return map;
    }

    /**
     * JS numbers arrive as Double. Whole values lose the ".0": 42.0 gives "42", and 1.5 gives
     * "1.5". 1e20 saturates longValue, fails the equality and gives "1.0E20". Arrays print through
     * Arrays.toString, so [1, 2] gives "[1.0, 2.0]".
     */
    private static String toString(Object value) {
        if (value instanceof Double) {
            final Double dv = (Double) value;
            final long lv = dv.longValue();
            if (lv == dv.doubleValue()) {
                return String.valueOf(lv);
            }
        } else if (value instanceof NativeArray) {
            return Arrays.toString(((NativeArray) value).toArray());
        }
        return value.toString();
    }

    /**
     * Any exception is printed and yields null, including one from calling toString on a null
     * result.
     */
    public String getContentName(final Map<String, ?> params) throws JSTrackingException {
        if (mGetContentNameFun == null) {
            return null;
        }

        try {
            final Scriptable raw = getRawJs();
            final Object result = mGetContentNameFun.call(mEngine.getRhinoContext(), raw, raw, new Object[]{generateData(params)});
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getSetting(final String key) {
        // A missing key, no settings, or an undefined value all return null. Numbers and arrays
        // follow the toString rules above.
        if (mSettings == null || !mSettings.has(key, mSettings)) {
            return null;
        }

        final Object value = mSettings.get(key, mSettings);
        if (value == null || value instanceof Undefined || value instanceof UniqueTag) {
            return null;
        }

        return toString(value);
    }

    public Scriptable getSettings() {
        return mSettings;
    }

    public String getUserType(final Map<String, ?> params) throws JSTrackingException {
        if (mGetUserTypeFun == null) {
            return null;
        }

        try {
            final Scriptable raw = getRawJs();
            final Object result = mGetUserTypeFun.call(mEngine.getRhinoContext(), raw, raw,
                    new Object[]{generateData(params)});
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Deprecated
    public Scriptable raw() {
        return getRawJs();
    }

    public Map<String, String> track(final Map<String, ?> params) throws JSTrackingException {
        // track and trackMedia share one helper and differ only in the function they call.
        return track(mTrack, params);
    }

    public Map<String, String> trackMedia(final Map<String, ?> params) throws JSTrackingException {
        return track(mTrackMedia, params);
    }

    /**
     * The result goes through generateResult. Any exception from the script or the conversion is
     * printed and yields null.
     */
    private Map<String, String> track(Function track, final Map<String, ?> params) throws JSTrackingException {
        try {
            final Scriptable raw = getRawJs();
            final Object result = track.call(mEngine.getRhinoContext(), raw, raw, new Object[]{generateData(params)});
            return generateResult(result);
        } catch (Exception e) {
            e.printStackTrace();
            mEngine.isStrict();
        }
        return null;
    }
}
