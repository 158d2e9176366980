/*
 * Provides the shared behaviour for every data kind: subclasses supply type() and toString() and
 * override whichever scalar, indexed, keyed and iteration methods apply, while the rest fall back
 * to empty results or UNDEFINED. Each typed accessor funnels into one four-argument form per type,
 * which first tries the raw value from get(), then parses the string from stringValue, and
 * otherwise returns the caller's default. stringValue hands off to a resolver when one is given;
 * the overloads without one use getResolver(), which is null here. path walks nested data by
 * calling the indexed or keyed get on each previous result in turn.
 */
package com.garlavo.engine.application.collection;

import java.util.Map;

/**
 * The abstract implementation of all kinds of Data.
 */
public abstract class NLMutableDataImpl implements NLMutableData {

    private static final long serialVersionUID = 6077430546028187991L;
    /**
     * Identifier set through setId and read by getId; it starts as null.
     */
    protected String mId;

    @Override
    public final boolean isUndefined() {
        return is(TYPE_UNDEFINED);
    }

    @Override
    public abstract String toString();

    @Override
    public final boolean is(int mask) {
        final int type = type();
        // The type is treated as a bit set, so the result is true when any bit of the mask is also
        // set in type(); a type of 0 matches no mask at all.
        return (mask & type) != 0;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public NLData path(String path) throws NLDataTokenizer.NLSyntaxException {
        // The tokenizer comes from getInstance() and is reset after the walk; an empty path runs
        // no step and returns UNDEFINED.
        final NLDataTokenizer tokenizer = NLDataTokenizer.getInstance().set(path);
        int type;
        NLData current = this, result = UNDEFINED;
        while (tokenizer.next()) {
            type = tokenizer.currentType();
            switch (type) {
                // Token type 0 is an index and type 1 is a key, so a path whose tokens are the
                // index 2 and then the key name becomes this.get(2) followed by that result's
                // get(name).
                case 0:
                    result = current.get(tokenizer.currentInt());
                    break;
                case 1:
                    result = current.get(tokenizer.currentString());
                    break;
                // Other token types leave result unchanged, so the next token applies to that same
                // result again.
                default:
                    break;
            }
            // Each step continues from the last result rather than from this object.
            current = result;
        }
        tokenizer.reset();
        return result;
    }

    @Override
    public NLData select(String key, Object value) {
        return select(key, value, false);
    }

    @Override
    public NLData select(String key, Object value, boolean ignoreCase) {
        // Base data kinds have no children to search, so no item can match.
        return NLData.UNDEFINED;
    }

    @Override
    public Object get() {
        return null;
    }

    @Override
    public boolean booleanValue() {
        return booleanValue(false);
    }

    @Override
    public boolean booleanValue(boolean defaultValue) {
        return booleanValue(getResolver(), defaultValue);
    }

    @Override
    public boolean booleanValue(NLDataResolver resolver) {
        return booleanValue(resolver, false);
    }

    @Override
    public boolean booleanValue(NLDataResolver resolver, boolean defaultValue) {
        // A Boolean is returned as is, and a Number is true only when above zero, so -1 and 0 give
        // false and 0.5 gives true.
        final Object result = get();
        if (result != null) {
            if (result instanceof Boolean) {
                return (Boolean) result;
            } else if (result instanceof Number) {
                return float2Boolean(((Number) result).floatValue());
            }
        }
        // Otherwise the string form is parsed: " 2 " trims to "2" and gives true, "0" gives false,
        // text that is not a float goes to Boolean.parseBoolean so "TRUE" gives true and "yes"
        // gives false, and a null or blank string returns defaultValue.
        final String string = stringValue(resolver, null);
        if (string != null) {
            final String trimmed = string.trim();
            if (trimmed.length() != 0) {
                try {
                    final float value = Float.parseFloat(trimmed);
                    return float2Boolean(value);
                } catch (NumberFormatException e) {
                    return Boolean.parseBoolean(trimmed);
                }
            }
        }
        return defaultValue;
    }

    @Override
    public byte byteValue() {
        return byteValue((byte) 0);
    }

    @Override
    public byte byteValue(byte defaultValue) {
        return byteValue(getResolver(), defaultValue);
    }

    @Override
    public byte byteValue(NLDataResolver resolver) {
        return byteValue(resolver, (byte) 0);
    }

    @Override
    public byte byteValue(NLDataResolver resolver, byte defaultValue) {
        final Object result = get();
        // Number values are narrowed with Number.byteValue, so an Integer 300 becomes 44, while
        // the string "300" fails Byte.parseByte and returns defaultValue.
        if (result instanceof Number) {
            return ((Number) result).byteValue();
        }

        final String string = stringValue(resolver, null);
        if (string != null) {
            final String trimmed = string.trim();
            if (trimmed.length() != 0) {
                try {
                    return Byte.parseByte(trimmed);
                } catch (NumberFormatException e) {
                }
            }
        }
        return defaultValue;
    }

    @Override
    public short shortValue() {
        return shortValue((short) 0);
    }

    @Override
    public short shortValue(short defaultValue) {
        return shortValue(getResolver(), defaultValue);
    }

    @Override
    public short shortValue(NLDataResolver resolver) {
        return shortValue(resolver, (short) 0);
    }

    @Override
    public short shortValue(NLDataResolver resolver, short defaultValue) {
        final Object result = get();
        if (result instanceof Number) {
            return ((Number) result).shortValue();
        }

        final String string = stringValue(resolver, null);
        if (string != null) {
            final String trimmed = string.trim();
            if (trimmed.length() != 0) {
                try {
                    return Short.parseShort(trimmed);
                } catch (NumberFormatException e) {
                }
            }
        }
        return defaultValue;
    }

    @Override
    public int intValue() {
        return intValue(0);
    }

    @Override
    public int intValue(int defaultValue) {
        return intValue(getResolver(), defaultValue);
    }

    @Override
    public int intValue(NLDataResolver resolver) {
        return intValue(resolver, 0);
    }

    @Override
    public int intValue(NLDataResolver resolver, int defaultValue) {
        final Object result = get();
        if (result instanceof Number) {
            return ((Number) result).intValue();
        }

        final String string = stringValue(resolver, null);
        if (string != null) {
            final String trimmed = string.trim();
            if (trimmed.length() != 0) {
                try {
                    // The string must be a whole integer after trimming: "42" gives 42, while
                    // "1.5" or "abc" throws NumberFormatException and the method returns
                    // defaultValue.
                    return Integer.parseInt(trimmed);
                } catch (NumberFormatException e) {
                }
            }
        }
        return defaultValue;
    }

    @Override
    public long longValue() {
        return longValue(0L);
    }

    @Override
    public long longValue(long defaultValue) {
        return longValue(getResolver(), defaultValue);
    }

    @Override
    public long longValue(NLDataResolver resolver) {
        return longValue(resolver, 0L);
    }

    @Override
    public long longValue(NLDataResolver resolver, long defaultValue) {
        final Object result = get();
        if (result instanceof Number) {
            return ((Number) result).longValue();
        }

        final String string = stringValue(resolver, null);
        if (string != null) {
            final String trimmed = string.trim();
            if (trimmed.length() != 0) {
                try {
                    return Long.parseLong(trimmed);
                } catch (NumberFormatException e) {
                }
            }
        }
        return defaultValue;
    }

    @Override
    public float floatValue() {
        return floatValue(0.0f);
    }

    @Override
    public float floatValue(float defaultValue) {
        return floatValue(getResolver(), defaultValue);
    }

    @Override
    public float floatValue(NLDataResolver resolver) {
        return floatValue(resolver, 0.0f);
    }

    @Override
    public float floatValue(NLDataResolver resolver, float defaultValue) {
        final Object result = get();
        if (result instanceof Number) {
            return ((Number) result).floatValue();
        }

        final String string = stringValue(resolver, null);
        if (string != null) {
            final String trimmed = string.trim();
            if (trimmed.length() != 0) {
                try {
                    return Float.parseFloat(trimmed);
                } catch (NumberFormatException e) {
                }
            }
        }
        return defaultValue;
    }

    @Override
    public double doubleValue() {
        return doubleValue(0.0);
    }

    @Override
    public double doubleValue(double defaultValue) {
        return doubleValue(getResolver(), defaultValue);
    }

    @Override
    public double doubleValue(NLDataResolver resolver) {
        return doubleValue(resolver, 0.0);
    }

    @Override
    public double doubleValue(NLDataResolver resolver, double defaultValue) {
        final Object result = get();
        if (result instanceof Number) {
            return ((Number) result).doubleValue();
        }

        final String string = stringValue(resolver, null);
        if (string != null) {
            final String trimmed = string.trim();
            if (trimmed.length() != 0) {
                try {
                    return Double.parseDouble(trimmed);
                } catch (NumberFormatException e) {
                }
            }
        }
        return defaultValue;
    }

    @Override
    public String stringValue() {
        return stringValue((String) null);
    }

    @Override
    public String stringValue(String defaultValue) {
        return stringValue(getResolver(), defaultValue);
    }

    @Override
    public String stringValue(NLDataResolver resolver) {
        return stringValue(resolver, null);
    }

    @Override
    public String stringValue(NLDataResolver resolver, String defaultValue) {
        // A resolver decides the whole result, including how defaultValue is used; without one the
        // raw value's toString is used, and a null value gives defaultValue.
        if (resolver != null) {
            return resolver.resolveData(this, defaultValue);
        } else {
            final Object value = get();
            return value != null ? value.toString() : defaultValue;
        }
    }

    @Override
    public NLData get(int index) {
        return UNDEFINED;
    }

    @Override
    public int length() {
        return 0;
    }

    @Override
    public Iterable<NLData> array() {
        return EMPTY_ARRAY;
    }

    @Override
    public void each(NLArrayIterator iterator) {
    }

    @Override
    public NLData get(String key) {
        return UNDEFINED;
    }

    @Override
    public boolean contains(String key) {
        return false;
    }

    @Override
    public boolean contains(String key, Object value) {
        return contains(key, value, false);
    }

    @Override
    public boolean contains(String key, Object value, boolean ignoreCase) {
        // A missing key comes back as UNDEFINED, so both a null and an undefined entry mean no
        // match, whatever value is asked for.
        final NLData data = get(key);
        if (data == null || data.isUndefined()) {
            return false;
        }
        // Case-insensitive matching compares trimmed string forms, so a stored "Abc" matches "
        // aBC"; a null string form matches only a null value.
        if (ignoreCase) {
            final String actual = data.stringValue();
            if (actual != null) {
                final String expected = value != null ? value.toString() : null;
                return expected != null && expected.trim().equalsIgnoreCase(actual.trim());
            } else {
                return value == null;
            }
        } else {
            // Exact matching uses equals on the raw values, so an Integer 1 does not match a Long
            // 1 and "abc" does not match "ABC".
            final Object actual = data.get();
            if (actual != null) {
                return actual.equals(value);
            } else {
                return value == null;
            }
        }
    }

    @Override
    public Iterable<String> keys() {
        return EMPTY_KEYS;
    }

    @Override
    public Iterable<NLData> values() {
        return EMPTY_VALUES;
    }

    @Override
    public Iterable<Map.Entry<String, NLData>> entries() {
        return EMPTY_ENTRIES;
    }

    @Override
    public void each(NLDictionaryIterator iterator) {
    }

    @Override
    public void setId(String id) {
        this.mId = id;
    }

    @Override
    public abstract int type();

    protected NLDataResolver getResolver() {
        // No resolver by default, so the overloads without one use get() and toString(); a
        // subclass can override this to supply one.
        return null;
    }

    /**
     * Any value above zero counts as true; zero, negatives and NaN count as false.
     */
    private static boolean float2Boolean(final float value) {
        return value > 0.0f;
    }
}
