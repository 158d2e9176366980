/*
 * Holds a raw value, keyed entries and an optional list of peers at once, so one node can act as a
 * value, a dictionary and an array. The peer list is created on first use with this object already
 * at index 0, and until it exists the node behaves as a one-item array of itself. put appends a
 * new entry as a peer of an existing dynamic entry under the same key instead of replacing it, so
 * repeated keys gather into one array. type() is 0, so is() with any mask, including the undefined
 * check, returns false.
 */
package com.garlavo.engine.application.collection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NLMutableDynamicImpl extends NLMutableDataImpl implements NLMutableDynamic {

    private static final long serialVersionUID = 8199053874278746317L;
    protected Object mPrimitive;
    protected Map<String, NLData> mDictionary;
    protected List<NLData> mArray;

    protected List<NLData> getArray(boolean create) {
        List<NLData> array = mArray;
        if (array == null && create) {
            mArray = array = new ArrayList<NLData>();
            // Seeding the list with this keeps get(0) returning the node itself after peers are
            // added, just as it does before the list exists.
            array.add(this);
        }
        return array;
    }

    protected Map<String, NLData> getDictionary(boolean create) {
        Map<String, NLData> dictionary = mDictionary;
        if (dictionary == null && create) {
            mDictionary = dictionary = new HashMap<String, NLData>();
        }
        return dictionary;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append('{');
        boolean next = false;
        final String value = stringValue();
        if (value != null) {
            builder.append("@primitive=\"").append(value).append('"');
            next = true;
        }
        final List<NLData> array = getArray(false);
        // A list holding only this node adds nothing to show, so the array part is printed only
        // once a peer exists.
        if (array != null && array.size() > 1) {
            if (next) {
                builder.append(",");
            }
            builder.append("@array=");
            appendArray(builder, array);
            next = true;
        }
        final Map<String, NLData> dictionary = getDictionary(false);
        if (dictionary != null) {
            if (next) {
                builder.append(",");
            }
            builder.append("@dictionary=").append(dictionary);
        }
        builder.append('}');
        return builder.toString();
    }

    private void appendArray(final StringBuilder builder, final List<NLData> array) {
        builder.append('[');
        for (Iterator<NLData> it = array.iterator(); it.hasNext(); ) {
            NLData data = it.next();
            // The node itself is written as a marker, because appending it would call this
            // toString again and never finish.
            if (data != this) {
                builder.append(data);
            } else {
                builder.append("(this Data)");
            }
            if (it.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append(']');
    }

    @Override
    public NLData select(String key, Object value, boolean ignoreCase) {
        final List<NLData> array = getArray(false);
        if (array != null) {
            for (NLData item : array) {
                // The list's first item is this node, so its own entries are tested before any
                // peer, and the node itself can be the match.
                if (item.contains(key, value, ignoreCase)) {
                    return item;
                }
            }
        }

        final Map<String, NLData> dictionary = getDictionary(false);
        if (dictionary != null) {
            for (NLData item : dictionary.values()) {
                if (item.contains(key, value, ignoreCase)) {
                    return item;
                }
            }
        }
        return UNDEFINED;
    }

    @Override
    public int type() {
        return 0;
    }

    @Override
    public Object get() {
        return mPrimitive;
    }

    @Override
    public void set(Object value) {
        mPrimitive = value;
    }

    @Override
    public NLData get(int index) {
        final List<NLData> array = getArray(false);
        // Without a list only index 0 answers, with this node; e.g. get(1) then gives UNDEFINED.
        final NLData result = array != null ?
                (index >= 0 && index < array.size() ? array.get(index) : null) :
                index == 0 ? this : null;
        return result != null ? result : UNDEFINED;
    }

    @Override
    public int length() {
        final List<NLData> array = getArray(false);
        return array != null ? array.size() : 1;
    }

    @Override
    public Iterable<NLData> array() {
        // Creates the list on demand, so the returned iterable always holds at least this node.
        return getArray(true);
    }

    @Override
    public void each(NLArrayIterator iterator) {
        int index = 0;
        final List<NLData> array = getArray(false);
        if (array != null) {
            for (NLData item : array) {
                if (item == null) {
                    item = UNDEFINED;
                }
                if (!iterator.on(index++, item)) {
                    break;
                }
            }
        } else {
            // With no list the node visits itself once as index 0, matching a length() of 1.
            iterator.on(0, this);
        }
    }

    @Override
    public NLData get(String key) {
        final Map<String, NLData> dictionary = getDictionary(false);
        final NLData result = dictionary != null ? dictionary.get(key) : null;
        return result != null ? result : UNDEFINED;
    }

    @Override
    public boolean contains(String key) {
        final Map<String, NLData> dictionary = getDictionary(false);
        return dictionary != null && dictionary.containsKey(key);
    }

    @Override
    public Iterable<String> keys() {
        final Map<String, NLData> dictionary = getDictionary(false);
        return dictionary != null ? dictionary.keySet() : EMPTY_KEYS;
    }

    @Override
    public Iterable<NLData> values() {
        final Map<String, NLData> dictionary = getDictionary(false);
        return dictionary != null ? dictionary.values() : EMPTY_VALUES;
    }

    @Override
    public Iterable<Map.Entry<String, NLData>> entries() {
        final Map<String, NLData> dictionary = getDictionary(false);
        return dictionary != null ? dictionary.entrySet() : EMPTY_ENTRIES;
    }

    @Override
    public void each(NLDictionaryIterator iterator) {
        final Map<String, NLData> dictionary = getDictionary(false);
        if (dictionary != null) {
            for (Map.Entry<String, NLData> item : dictionary.entrySet()) {
                NLData value = item.getValue();
                if (value == null) {
                    value = UNDEFINED;
                }
                if (!iterator.on(item.getKey(), value)) {
                    break;
                }
            }
        }
    }

    @Override
    public void put(String key, NLData data) {
        final Map<String, NLData> dictionary = getDictionary(true);
        // For dynamic nodes d1 and d2, put("a", d1) then put("a", d2) leaves get("a") as d1, with
        // d1.get(1) as d2; an earlier entry of another kind is simply replaced.
        final NLData previous = dictionary.get(key);
        if (previous instanceof NLMutableDynamic) {
            ((NLMutableDynamic) previous).peer(data);
        } else {
            dictionary.put(key, data);
        }
    }

    @Override
    public void peer(NLData data) {
        // The first peer creates the list, so after one call length() is 2, with this node at
        // index 0 and data at index 1.
        final List<NLData> array = getArray(true);
        array.add(data);
    }
}
