/*
 * Stores keyed data in a HashMap that is created only by the first put, so an empty dictionary
 * keeps a null map and every read reports no keys. Looking up a missing key or a stored null
 * returns UNDEFINED. select and each visit values in the map's own iteration order, which a
 * HashMap does not tie to insertion order, so with several matches the one select returns is not
 * fixed by the order of puts.
 */
package com.garlavo.engine.application.collection;

import java.util.HashMap;
import java.util.Map;

public class NLMutableDictionaryImpl extends NLMutableDataImpl implements NLMutableDictionary {

    private static final long serialVersionUID = -1602102032739609607L;
    protected Map<String, NLData> mDictionary;

    protected Map<String, NLData> getDictionary(boolean create) {
        Map<String, NLData> dictionary = mDictionary;
        if (dictionary == null && create) {
            // Only put asks for creation; all readers pass false and handle a null map.
            mDictionary = dictionary = new HashMap<String, NLData>();
        }
        return dictionary;
    }

    @Override
    public String toString() {
        final Map<String, NLData> dictionary = getDictionary(false);
        return dictionary != null ? dictionary.toString() : "{}";
    }

    @Override
    public NLData select(String key, Object value, boolean ignoreCase) {
        final Map<String, NLData> dictionary = getDictionary(false);
        if (dictionary != null) {
            for (NLData item : dictionary.values()) {
                if (item != null && item.contains(key, value, ignoreCase)) {
                    return item;
                }
            }
        }
        return UNDEFINED;
    }

    @Override
    public NLData get(String key) {
        final Map<String, NLData> dictionary = getDictionary(false);
        // A key stored with null data reads back as UNDEFINED, even though contains(key) still
        // returns true for it.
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
        // Once the map exists, keys, values and entries return its live views, so later puts show
        // through them.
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
                // Returning false from the iterator stops the walk early; null values are passed
                // to it as UNDEFINED.
                if (!iterator.on(item.getKey(), value)) {
                    break;
                }
            }
        }
    }

    @Override
    public void put(String key, NLData data) {
        final Map<String, NLData> dictionary = getDictionary(true);
        // An existing key is replaced outright, unlike the dynamic variant, which appends to an
        // existing dynamic entry.
        dictionary.put(key, data);
    }

    @Override
    public int type() {
        return TYPE_DICTIONARY;
    }
}
