package com.garlavo.android.tracking.core.param;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The parameters that used for {@link com.garlavo.android.tracking.core.event.NLTrackingEvent} track, internally maintain the data as {@link Map}.
 * Which could be using alone to track the app event, also could combine with other {@link NLTrackingBasicParams} like
 * {@link com.garlavo.android.tracking.core.param.event.NLTrackingPageParams} to track the page event.
 */
public class NLTrackingBasicParams implements NLTrackingParams, Serializable {
    /**
     * Check whether the two object is same or not, if both of them are <code>null</code>, return <code>true</code> too.
     *
     * @param object1 The first one to be used for checking.
     * @param object2 The second one to be used for checking.
     * @return <code>true</code> when the two object is same, otherwise return <code>false</code>.
     */
    public static boolean isSame(Object object1, Object object2) {
        // Null-safe equality: a null first argument equals only a null second one, otherwise the
        // first argument's equals decides, so a value type's own equals rules apply (Integer 1
        // never equals Long 1L).
        return object1 != null ? object1.equals(object2) : object2 == null;
    }

    /**
     * Subclasses may override getParams to swap the backing store, so every access here goes
     * through getParams rather than this field; a HashMap accepts null keys and null values.
     */
    private final Map<String, Object> params = new HashMap<>();

    /**
     * Empty constructor for {@link NLTrackingBasicParams}.
     */
    public NLTrackingBasicParams() {
    }

    /**
     * Constructs the {@link NLTrackingBasicParams} with given parameters.
     *
     * @param params The parameters for constructing the {@link NLTrackingBasicParams}.
     * @see #putAll(Map)
     */
    public NLTrackingBasicParams(Map<String, Object> params) {
        // A null map is ignored by putAll, so this yields an empty instance rather than throwing.
        putAll(params);
    }

    /**
     * Copy constructor, which will construct the right object by using the give generic {@link NLTrackingBasicParams} object.
     *
     * @param params The given object that used for constructing the current {@link NLTrackingBasicParams} object.
     * @see #putAll(NLTrackingBasicParams)
     */
    public NLTrackingBasicParams(NLTrackingBasicParams params) {
        // Routed through putAll, so a subclass override of putAll or getParams is already in
        // effect during construction.
        putAll(params);
    }

    /**
     * Gets the value from current {@link NLTrackingBasicParams} for the given <code>key</code>
     *
     * @param key The given value used for getting value from current {@link NLTrackingBasicParams}.
     * @return The value saved in current {@link NLTrackingBasicParams} for the given <code>key</code>, might be <code>null</code>.
     */
    public Object get(String key) {
        // Goes through getParams so subclasses that replace the store are read consistently; a
        // stored null and a missing key both return null.
        return getParams().get(key);
    }

    /**
     * Gets the see if named field is <code>true</code> or not. The naming pattern is <code>is + Xxxxx</code>. i.e. the <code>
     * getBoolean("isVip")</code> will return true if {@link #getString} return "true" or "True".
     *
     * @param key the field name.
     * @return true if filed is true, otherwise false.
     */
    public boolean getBoolean(String key) {
        String value = getString(key);
        // Boolean.parseBoolean ignores case and accepts only "true", so a missing key, "yes" or
        // "1" all give false.
        return Boolean.parseBoolean(value);
    }

    /**
     * Gets the underline tracking map.
     *
     * @return The inner {@link Map} that stored all the key-value pairs.
     */
    protected Map<String, Object> getParams() {
        return params;
    }

    /**
     * Gets the {@link String} value from current {@link NLTrackingBasicParams}, in case the value is not a {@link String}, the
     * {@link Object#toString()} wil be called to return as a {@link String} in the method.
     * <p>
     * Eg: this will return <code>String</code> value <code>"true"</code> when the value for <code>key</code> is boolean <code>true</code>
     *
     * @param key The given value used for getting value from current {@link Map}.
     * @return The {@link String} value of the given <code>key</code>.
     */
    public String getString(String key) {
        // Missing keys and keys stored with a null value both give null here.
        return getString(key, null);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Which using the given <code>defaultValue</code> when the <code>key</code> has no value
     * defined in current {@link NLTrackingBasicParams} instance.
     *
     * @param key          The key used to find the value.
     * @param defaultValue The default value when value is <code>null</code> for given <code>key</code>.
     * @return The string result value for given <code>key</code>, which might be <code>defaultValue</code>.
     */
    public String getString(String key, String defaultValue) {
        Object value = get(key);
        if (value != null) {
            if (value instanceof String) {
                return (String) value;
            }
            // Non-string values are converted on every read; for example an int 8 put earlier
            // comes back as "8".
            return value.toString();
        }
        return defaultValue;
    }

    /**
     * Checks whether {@link NLTrackingBasicParams} have the parameter itself to be provided by <code>key</code>
     * and <code>value</code> pair.
     *
     * @param key   The given key to find corresponding value in params.
     * @param value The given value to be compare with the found value by <code>key</code>.
     * @return <code>true</code> only when the given <code>key</code> and it's value can be fount in
     * parameters. Otherwise <code>false</code> will return. Also, return <code>false</code> when given <code>key</code>
     * fount whereas <code>value</code> is <code>null</code> too.
     */
    public boolean matches(String key, Object value) {
        // A null value matches both a missing key and a key stored with null, because isSame
        // treats two nulls as equal.
        return isSame(get(key), value);
    }

    /**
     * Checks whether {@link NLTrackingBasicParams} have the params to be provided by <code>key</code> and one of the
     * <code>values</code> pair.
     * <p>
     * See it's overridden method for details: {@link #matches(String, Object)}
     *
     * @param key    The given key to find corresponding value in params.
     * @param values The given values to be compared with the found value by <code>key</code>.
     * @return <code>true</code> only when the given <code>key</code> and it's value can matches any one of
     * the <code>values</code> in parameters. Otherwise <code>false</code> will return.
     */
    public boolean matches(String key, Object... values) {
        // Read once before the loop; an empty values array always returns false, and a null
        // element matches a missing key.
        Object object = get(key);
        for (Object value : values) {
            if (isSame(object, value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the key-value pairs of current {@link NLTrackingBasicParams} instance into the given map.
     *
     * @param params The map that receives the current parameters.
     */
    @Deprecated
    public void merge(Map<String, Object> params) {
        if (params != null) {
            // Existing entries in the target map with the same keys are overwritten by this
            // instance's values.
            params.putAll(getParams());
        }
    }

    /**
     * Puts the given <code>key</code> and <code>value</code> pair into current {@link NLTrackingBasicParams} instance.
     *
     * @param key   The key to be used for putting parameter value into current {@link NLTrackingBasicParams}.
     * @param value The value to be put to current {@link NLTrackingBasicParams} for given <code>key</code>.
     */
    public NLTrackingBasicParams put(String key, boolean value) {
        return putObject(key, value);
    }

    /**
     * See {@link #put(String, boolean)} for more details.
     */
    public NLTrackingBasicParams put(String key, char value) {
        return putObject(key, value);
    }

    /**
     * See {@link #put(String, boolean)} for more details.
     */
    public NLTrackingBasicParams put(String key, int value) {
        return putObject(key, value);
    }

    /**
     * See {@link #put(String, boolean)} for more details.
     */
    public NLTrackingBasicParams put(String key, long value) {
        return putObject(key, value);
    }

    /**
     * See {@link #put(String, boolean)} for more details.
     */
    public NLTrackingBasicParams put(String key, float value) {
        return putObject(key, value);
    }

    /**
     * See {@link #put(String, boolean)} for more details.
     */
    public NLTrackingBasicParams put(String key, double value) {
        return putObject(key, value);
    }

    /**
     * See {@link #put(String, boolean)} for more details.
     */
    public NLTrackingBasicParams put(String key, String value) {
        return putObject(key, value);
    }

    /**
     * Like the builder pattern, put key/value pair and return {@link NLTrackingBasicParams}.
     *
     * @see #put(String, boolean)
     */
    protected NLTrackingBasicParams putObject(String key, Object value) {
        // Overwrites any earlier value for the key; null keys and values are kept in the base map
        // but subclasses may refuse them.
        getParams().put(key, value);
        return this;
    }

    /**
     * Puts all the given <code>params</code> key-value pairs into current {@link NLTrackingBasicParams} instance.
     *
     * @param params The parameters to be put(appended/merged) into current {@link NLTrackingBasicParams} instance.
     * @see #merge(Map)
     */
    public NLTrackingBasicParams putAll(Map<String, ?> params) {
        if (params != null) {
            // Later entries win over values already present under the same key.
            getParams().putAll(params);
        }
        return this;
    }

    /**
     * Puts all the key-value pairs of the given <code>basicParams</code> into current {@link NLTrackingBasicParams} instance.
     */
    public NLTrackingBasicParams putAll(NLTrackingBasicParams basicParams) {
        if (basicParams != null) {
            // Reads the other instance's store through its own getParams, so copying from a
            // subclass instance picks up that subclass's storage.
            getParams().putAll(basicParams.getParams());
        }
        return this;
    }

    /**
     * Removes the key-value pair for given <code>key</code> from current {@link NLTrackingBasicParams} instance.
     *
     * @param key The key that used to find value to be removed.
     * @return The <code>value</code> removed from current {@link NLTrackingBasicParams} instance.
     */
    public Object remove(String key) {
        return getParams().remove(key);
    }

    /**
     * Generate a {@link Map} object which contains same key-value pairs as current {@link NLTrackingBasicParams}.
     *
     * @return The {@link Map} object which contains same key-value pairs as current {@link NLTrackingBasicParams}.
     */
    public Map<String, Object> toMap() {
        // Returns a new map, so callers can change it without affecting this instance; the values
        // themselves are shared, not copied.
        return new HashMap<>(getParams());
    }

    /**
     * Return the current parameters' {@link String} format which combined by all the key-value pairs.
     *
     * @return The {@link String} result of parameters which combine all the key-value pairs together.
     */
    @Override
    public String toString() {
        // Output order follows the backing map's iteration order, which is not insertion order for
        // HashMap or ConcurrentHashMap.
        return getParams().toString();
    }
}
