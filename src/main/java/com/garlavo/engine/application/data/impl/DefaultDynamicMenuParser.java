/*
 * Turns a JSON text into a tree of DefaultDynamicMenu nodes. The public parse() builds the root
 * JSONObject, and the private recursive parse fills each node: it resolves the type through
 * mDirectory, reads fields that may sit under either of two keys, and recurses into "items" with
 * the new node as parent. Each child also competes for its parent's recommend slot while it is
 * being parsed. A second recursion converts "params" into NLData and flattens nested objects into
 * dotted keys on a root dictionary.
 */
package com.garlavo.engine.application.data.impl;

import com.garlavo.engine.application.collection.NLData;
import com.garlavo.engine.application.collection.NLDataFactory;
import com.garlavo.engine.application.collection.NLDataParser;
import com.garlavo.engine.application.collection.NLMutableDictionary;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.engine.application.data.DynamicMenuParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link DynamicMenuParser} 的默认实现。
 * <p/>
 */
public class DefaultDynamicMenuParser implements DynamicMenuParser {

    /**
     * Maps each DynamicMenu.Type code, as declared, to its constant; the constructor fills it once
     * and later code only reads it.
     */
    private final HashMap<String, DynamicMenu.Type> mDirectory;
    private final String mJSONString;
    private final NLDataFactory mDataFactory;

    public DefaultDynamicMenuParser(String json, NLDataFactory dataFactory) {
        this.mDirectory = new HashMap<String, DynamicMenu.Type>();
        this.mJSONString = json;
        this.mDataFactory = dataFactory;
        for (DynamicMenu.Type type : DynamicMenu.Type.values()) {
            this.mDirectory.put(type.code, type);
        }
    }

    @Override
    public DefaultDynamicMenu parse() throws MenuParseException {
        try {
            // A root object with "enabled": false makes the whole result null; any JSONException,
            // including a rejected params array, surfaces as MenuParseException.
            return parse(new JSONObject(mJSONString), null);
        } catch (JSONException jsonE) {
            throw new MenuParseException(jsonE);
        }
    }

    private DefaultDynamicMenu parse(JSONObject jo, DefaultDynamicMenu parent) throws JSONException {
        // A missing item or "enabled": false drops the node and its whole subtree; "enabled"
        // defaults to true when absent.
        if (jo == null || !jo.optBoolean("enabled", true)) {
            return null;
        }
        final DefaultDynamicMenu menu = new DefaultDynamicMenu();
        // type
        menu.type = parseType(jo);
        // id, title, description, images
        menu.id = optString(jo, "id", "titleKey");
        menu.title = mDataFactory.newPrimitive(optVariantsString(jo, "title"));
        menu.description = mDataFactory.newPrimitive(optVariantsString(jo, "description"));
        menu.primaryImage = new DefaultDynamicMenu.DefaultDynamicPath(
                optString(jo, "pImgLocal", "pImgkey"),
                optString(jo, "pImgRemote", "pImgUrl"));
        menu.secondaryImage = new DefaultDynamicMenu.DefaultDynamicPath(
                optString(jo, "sImgLocal", "sImgkey"),
                optString(jo, "sImgRemote", "sImgUrl"));
        // params
        menu.params = parseParams(jo.opt("params"));
        // parent
        menu.parent = parent;
        if (parent != null) {
            // The first enabled child becomes the recommendation, and any later child marked
            // "default": true replaces it, so with several defaults the last one wins.
            if (parent.recommend == null || jo.optBoolean("default")) {
                parent.recommend = menu;
            }
        }
        // children
        menu.children = parseChildren(jo.optJSONArray("items"), menu);
        // other fields
        menu.provider = optString(jo, "provider");
        menu.setUiView(optString(jo, "uiView"));
        menu.trackingTag = optString(jo, "trackingTag");
        menu.router = optString(jo, "router");
        menu.widgetValue = optString(jo, "widgetValue");
        menu.setLoginRequired(jo.optBoolean("loginRequired", false));
        menu.isDisplay = jo.optBoolean("isDisplay", true);
        return menu;
    }

    private DynamicMenu.Type parseType(JSONObject jo) {
        String code = optString(jo, "type");
        // The code is lowercased with Locale.US before lookup, so "Tab" matches a code declared as
        // "tab" but a code declared with capitals never matches; a missing or unknown type leaves
        // the type null.
        return code != null ? mDirectory.get(code.toLowerCase(Locale.US)) : null;
    }

    private NLData parseParams(Object params) throws JSONException {
        return params != null ? parseParams(params, null, null, null, null, mDataFactory) : null;
    }

    /**
     * rootKey is the dotted path from the top-level object, currKey the value's own key, root the
     * top-level dictionary and parent the dictionary directly holding it. Example: {"a":{"b":1}}
     * yields root {"a": D, "a.b": 1} with D {"b": 1}.
     */
    private static NLData parseParams(
            Object params,
            String rootKey, String currKey,
            NLMutableDictionary root,
            NLMutableDictionary parent,
            NLDataFactory factory) throws JSONException {
        NLData currData;
        if (params instanceof JSONObject) {
            final NLMutableDictionary currDic = factory.newDictionary();
            // Only the first object seen, while root is still null, becomes root; every nested
            // object is attached to it by path.
            if (root == null) {
                currData = root = currDic;
            } else {
                attach(rootKey, currKey, root, parent, currDic);
                currData = currDic;
            }
            final JSONObject jParams = (JSONObject) params;
            final Iterator<String> keys = jParams.keys();
            while (keys.hasNext()) {
                // currKey is reused as the key being visited; the child's path extends this
                // level's path, or is the bare key at the top level where rootKey is null.
                parseParams(
                        jParams.get(currKey = keys.next()),
                        rootKey != null ? rootKey + "." + currKey : currKey,
                        currKey, root, currDic, factory);
            }
        } else {
            if (params instanceof JSONArray) {
                try {
                    // Arrays are not flattened but parsed whole into one NLData value; a parse
                    // failure is rethrown as JSONException.
                    currData = NLDataParser.newJSONInstance(factory).parseData(params);
                } catch (NLDataParser.NLParseException parseE) {
                    throw new JSONException("Failed to parse array.");
                }
            } else {
                currData = factory.newPrimitive(params);
            }
            // With no root, the params value was itself not an object and is simply returned.
            if (root != null) {
                attach(rootKey, currKey, root, parent, currData);
            }
        }
        return currData;
    }

    private static void attach(
            String rootKey, String currKey,
            NLMutableDictionary root, NLMutableDictionary parent, NLData currData) {
        // The first value stored under a path wins: a literal top-level key "a.b" and a nested
        // "a":{"b":...} compete, and whichever the key iterator yields first keeps the slot.
        if (!root.contains(rootKey)) {
            root.put(rootKey, currData);
        }
        // Top-level values have parent == root and rootKey equal to currKey, so the root put
        // already covers them.
        if (parent != root) {
            parent.put(currKey, currData);
        }
    }

    private ArrayList<DynamicMenu> parseChildren(
            JSONArray jacs, DefaultDynamicMenu parent) throws JSONException {
        ArrayList<DynamicMenu> children = null;
        if (jacs != null) {
            final int N = jacs.length();
            for (int i = 0; i < N; ++i) {
                // optJSONObject gives null for non-object entries, which parse then skips like
                // disabled ones.
                final DefaultDynamicMenu child = parse(jacs.optJSONObject(i), parent);
                if (child != null) {
                    if (children == null) {
                        children = new ArrayList<DynamicMenu>(N);
                    }
                    children.add(child);
                }
            }
        }
        return children;
    }

    /**
     * For an object, returns Properties from lowercased variant name to trimmed text, e.g. {"EN":"
     * Home "} gives {en=Home}, or null if no entry is usable; a string is trimmed, blank giving
     * null; any other value passes unchanged.
     */
    private static Object optVariantsString(JSONObject jo, String key) {
        final Object value = jo.opt(key);
        if (value instanceof JSONObject) {
            Properties properties = null;
            final JSONObject vo = (JSONObject) value;
            final Iterator<String> itor = vo.keys();
            while (itor.hasNext()) {
                final String variantName = itor.next();
                final String variantValue = optString(vo, variantName);
                if (variantName != null && variantValue != null) {
                    if (properties == null) {
                        properties = new Properties();
                    }
                    properties.put(variantName.toLowerCase(Locale.US), variantValue);
                }
            }
            return properties;
        } else if (value instanceof String) {
            final String string = ((String) value).trim();
            return string.length() != 0 ? string : null;
        } else {
            return value;
        }
    }

    private static String optString(JSONObject jo, String key) {
        // org.json's optString gives an empty string for a missing key and text for non-string
        // values, so missing and blank both end as null.
        String title = jo.optString(key);
        if (title != null && (title = title.trim()).length() != 0) {
            return title;
        }
        return null;
    }

    private static String optString(JSONObject jo, String key, String altKey) {
        String title = optString(jo, key);
        if (title == null) {
            title = optString(jo, altKey);
        }
        return title;
    }

}
