/*
 * Holds an ordered list of data items that is created only on the first add, so an array that
 * never receives an item keeps a null list and each read method treats it as empty. Reads call
 * getArray(false) and never allocate; add calls getArray(true). A missing or null slot is reported
 * as UNDEFINED rather than null, both from get and from each, and each stops early when the
 * iterator returns false.
 */
package com.garlavo.engine.application.collection;

import java.util.ArrayList;
import java.util.List;

public class NLMutableArrayImpl extends NLMutableDataImpl implements NLMutableArray {

    private static final long serialVersionUID = 642121678228883078L;
    protected List<NLData> mArray;

    /**
     * Returns the backing list and creates it only when create is true; with false it may return
     * null, which each reader in this class checks.
     */
    protected List<NLData> getArray(boolean create) {
        List<NLData> array = mArray;
        if (array == null && create) {
            mArray = array = new ArrayList<NLData>();
        }
        return array;
    }

    @Override
    public String toString() {
        final List<NLData> array = getArray(false);
        return array != null ? array.toString() : "[]";
    }

    @Override
    public NLData select(String key, Object value, boolean ignoreCase) {
        final List<NLData> array = getArray(false);
        if (array != null) {
            for (NLData item : array) {
                if (item != null && item.contains(key, value, ignoreCase)) {
                    return item;
                }
            }
        }
        return UNDEFINED;
    }

    @Override
    public NLData get(int index) {
        final List<NLData> array = getArray(false);
        // An index below zero or at or after the size, e.g. 3 in a two-item list, yields null and
        // then UNDEFINED, and so does a stored null.
        final NLData result = array != null && index >= 0 && index < array.size() ?
                array.get(index) :
                null;
        return result != null ? result : UNDEFINED;
    }

    @Override
    public int length() {
        final List<NLData> array = getArray(false);
        return array != null ? array.size() : 0;
    }

    @Override
    public Iterable<NLData> array() {
        final Iterable<NLData> array = getArray(false);
        return array != null ? array : EMPTY_ARRAY;
    }

    @Override
    public void each(NLArrayIterator iterator) {
        int index = 0;
        final List<NLData> array = getArray(false);
        if (array != null) {
            for (NLData data : array) {
                if (data == null) {
                    data = UNDEFINED;
                }
                if (!iterator.on(index++, data)) {
                    break;
                }
            }
        }
    }

    @Override
    public void add(NLData data) {
        final List<NLData> array = getArray(true);
        array.add(data);
    }

    @Override
    public int type() {
        return TYPE_ARRAY;
    }
}
