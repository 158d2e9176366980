package com.garlavo.engine.application.collection;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/**
 * <p> NLData, represent dynamic data in GarlaVo Mobile Solution. Can parse from
 * {@link org.json.JSONObject}, {@link org.w3c.dom.Document} and {@link java.io.InputStream}.
 * <p/>
 * @Attention Implementation are not represent thread safe!
 *
 * <p/>
 * {@link NLData Data}表示灵活的数据，可以从多种格式的数据创建对应的{@link NLData Data} <br/>
 *
 * <p/>
 * @Attention 不推荐自行实现此接口，由内部实现的类提供实现。
 *
 * <p/>
 * 成功创建{@link NLData Data}对象后，可以使用 {@link #path(String)} 来获取下级{@link NLData
 * Data}，使用字符点分表示法例如： data.path("servers.server[4].name")。
 * <p/>
 * 获取的{@link NLData Data}是一个代表基本类型的数据,可调用相关的 {@link #stringValue()} 或 {@link
 * #stringValue(NLDataResolver)} {@link #booleanValue()} 或 {@link #booleanValue(NLDataResolver)}
 * {@link #intValue()} 或 {@link #intValue(NLDataResolver)} {@link #doubleValue()} 或 {@link
 * #doubleValue(NLDataResolver)} {@link #floatValue()} 或 {@link #floatValue(NLDataResolver)}
 * {@link #longValue()} 或 {@link #longValue(NLDataResolver)} 来获取对应类型的值，其中使用带{@link
 * NLDataResolver Resolver}类型的API 可方面我们在获取原始数据时进行二次处理。
 * <p/>
 * 所以推荐一个完整读取流程类似以下代码： <code>
 * final NLDataResolver locator = ...;
 * NLData data = NLDataParser.newJSONInstance().parseStream(in)
 * String maximumBitrate = data.path("servers.server[4].maximumBitrate").stringValue(locator);
 * <code/>
 * </p>
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public interface NLData extends Serializable {

    //region Static Diagram Methods
    /**
     * Type Primitive, represent that this data can be treated as a primitive type.
     * <p/>
     * <p/>
     * If one {@link org.json.JSONObject JSONObject}, for the method {@link
     * org.json.JSONObject#get(String)}, who returns the type of following to be all TYPE_PRIMITIVE:
     * <ul>
     * <li>{@link Number}</li>
     * <li>{@link Boolean}</li>
     * <li>{@link String}</li>
     * </ul>
     * For the method {@link org.w3c.dom.Document#getAttributes()} and {@link
     * org.w3c.dom.Document#getNodeValue()}, the corresponding type as following:
     * <ul>
     * <li>{@link org.w3c.dom.Attr} </li>
     * <li>{@link org.w3c.dom.Text}</li>
     * <li>{@link String}</li>
     * </ul>
     */
    int TYPE_PRIMITIVE = 0x00000001;

    /**
     * Type Array, represent that this data type is an array.
     * <p/>
     * <p/>
     * If one {@link org.json.JSONObject JSONObject}, for the method {@link
     * org.json.JSONObject#get(String)}, who returns the type of following to be all {@link
     * #TYPE_ARRAY}:
     * <ul>
     * <li>{@link org.json.JSONArray}</li>
     * </ul>
     * For the method {@link org.w3c.dom.Element#getChildNodes()}, who returns {@link
     * org.w3c.dom.NodeList}(May be treated as array here) is TYPE_ARRAY.
     * <ul>
     * <li>{@link org.w3c.dom.Document Document}</li>
     * </ul>
     */
    int TYPE_ARRAY = 0x00000002;

    /**
     * Type Dictionary, represent that this data is dictionary
     * <p/>
     * <p/>
     * If {@link #type()} returns {@link #TYPE_DICTIONARY}, should call {@link #get(String)} to
     * access more data. The simple {@link #toString()} will return something unexpected.
     * <p/>
     * If one {@link org.json.JSONObject JSONObject}, for the method {@link
     * org.json.JSONObject#get(String)}, who returns the type of following to be all TYPE_DICTIONARY:
     * <ul>
     * <li>{@link org.json.JSONObject JSONObject}</li>
     * </ul>
     * For the appropriate NLData instances created from jsonObject. {@link #get(String)} should
     * return the appropriate value and value is an instance of the appropriate
     * implementation. For the method {@link org.w3c.dom.Document#getChildNodes()} and {@link
     * org.w3c.dom.Node#getAttributes()}, with some preset dictionary associated keys to find child
     * element and build a dictionary.
     */
    int TYPE_DICTIONARY = 0x00000004;

    /**
     * Mark that the NLData instance is undefined for data. Should not to call any methods for this
     * type instance. Using {@link #isUndefined()} to check this N.B.: Because the {@link
     * #TYPE_UNDEFINED} represent that it's type is not defined yet, so check must be called first.
     */
    int TYPE_UNDEFINED = 0x00000008;

    /**
     * Represent a undefined NLData. Using {@link #path(String)} or {@link #get(String)} always fail
     * will return the {@link #UNDEFINED}.
     */
    NLData UNDEFINED = new NLUndefined();

    /**
     * <p> Use to iterator the NLArray in {@link #each(NLArrayIterator)}. The index is indicate
     * the
     * order of value index in array.
     * <p/>
     * <p> {@link NLData} is the mapped data.
     */
    interface NLArrayIterator {

        /**
         * Called for iterator in {@link #each(NLArrayIterator)}. When called, the {@link
         * NLArrayIterator} should be check the index and the data of element to define if can be
         * iteration.
         *
         * @param index  The index of element in array.
         * @param object The data of element.
         *
         * @return <code>true</code> to break the iterator.
         */
        boolean on(int index, NLData object);
    }

    /**
     * <p> Use to iterator the NLDictionary in {@link #each(NLDictionaryIterator)}. The key is
     * indicate for a name of the value.
     * <p/>
     * <p> {@link NLData} is the mapped data.
     */
    interface NLDictionaryIterator {

        /**
         * Called for iterator in {@link #each(NLDictionaryIterator)}. When called, the {@link
         * NLDictionaryIterator} should be check the key and the data of element to define if can be
         * iteration.
         *
         * @param key  The key of element in dictionary.
         * @param data The data of element associated with key.
         *
         * @return <code>true</code> to break the iterator.
         */
        boolean on(String key, NLData data);
    }

    // Holder for static helpers only. An interface cannot declare static methods before Java 8, so
    // they live in this nested class.
    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    final class Assistant {
        /**
         * Private so that the helper class is never instantiated.
         */
        private Assistant() {
        }

        /**
         * Avoid the data been created is null.
         *
         * @param data Where {@link NLData} to avoid null.
         *
         * @return If data is <code>null</code>, return {@link #UNDEFINED}, otherwise data.
         */
        public static NLData avoidNull(NLData data) {
            // Never returns null, so callers can chain path(), get() and the value getters without
            // null checks.
            return data == null ? UNDEFINED : data;
        }

    }
    //endregion Static Diagram Methods

    //region API
    //region Intermediate Life
    /**
     * <p> Path the node start from this one using dot notation, for example
     * "file.data.subjects[47].name.result.name" to access deep children of this node. Don't
     * support to access the parent's sibling, or ancestor's sibling.
     *
     * @param path The path of data node.
     *
     * @return NLData.
     */
    NLData path(String path) throws NLDataTokenizer.NLSyntaxException;

    /**
     * <p> Get a stored value in this node, whether it is an array or dictionary. The key param's
     * value is verified now, it will be detect the number if this {@link NLData} represent {@link
     * #TYPE_ARRAY} and get value by given number as assuming, but the key will be detect the string
     * if {@link NLData} represent {@link #TYPE_DICTIONARY} and and handler as fail, if this method
     * can not find the value or the verification is fail, the return {@link NLData} value will be
     * {@link #UNDEFINED}.
     *
     * @param key The number of the got {@link NLData} index if this NLData's type is {@link
     *            #TYPE_ARRAY} or key of this {@link NLData} if type is {@link #TYPE_DICTIONARY}.
     *
     * @return If {@link #isUndefined()} is <code>true</code>, return {@link #UNDEFINED}; If exist
     * data of this key in this {@link NLData}, return colrresponsed data; If type is {@link
     * #TYPE_DICTIONARY} and type of key is undefined, return {@link #UNDEFINED}; If type is {@link
     * #TYPE_DICTIONARY} or {@link #TYPE_ARRAY} and type of given assumed key or index is mismatched,
     * return the {@link #UNDEFINED}; If value is not exist, return the {@link #UNDEFINED}.
     */
    NLData get(String key);

    /**
     * Same as {@link #get(String)}, but using an index to get the data.
     *
     * @param index The index of the data in the array.
     *
     * @return Same as {@link #get(String)}.
     */
    NLData get(int index);

    /**
     * <p> Get a stored value in this node, whether it is dictionary select the first select to
     * match, if this method can not find the value or the verification is fail, the return {@link
     * NLData} value will be {@link #UNDEFINED}.
     *
     * @param key   The key of dictionary.
     * @param value The required value associate to the key in dictionary.
     *
     * @return If key and value can be select, return the selected.
     */
    @SuppressWarnings("JavadocReference")
    NLData select(String key, Object value);

    // Variant of select(String, Object). The emptyAsAny flag is passed through to the
    // implementation, which decides how an empty value is matched.
    NLData select(String key, Object value, boolean emptyAsAny);

    /**
     * The state judged by this method is probability algorithm results. {@link #TYPE_UNDEFINED} may
     * indicate the visitor of this node failed, not it is certainly undefined. Beyond that, the
     * return result depends on the implementation of the following class. If the node does not
     * represent any value, we should return {@link #TYPE_UNDEFINED}.
     *
     * @return One of {@link #TYPE_ARRAY}, {@link #TYPE_DICTIONARY}, {@link #TYPE_PRIMITIVE} or
     * {@link #TYPE_UNDEFINED}.
     */
    int type();

    /**
     * Get the id of this data.
     *
     * @return
     */
    String getId();

    /**
     * Check this data is exist bu type <code>undefined</code>
     *
     * @return
     */
    boolean isUndefined();

    /**
     * Check this data include a data or is equals to data with <code>exact</code>
     *
     * @param contains With contains criteria to check the data conform.
     *
     * @return <code>true</code>
     */
    boolean contains(String contains);

    // Variant of contains(String) that also compares the found data against the given value.
    boolean contains(String contains, Object equals);

    // Variant of contains(String, Object). The emptyAsAny flag is passed through to the
    // implementation.
    boolean contains(String contains, Object equals, boolean emptyAsAny);

    /**
     * Using value to check this NLData type to TYPE_RELATION, a converter need to be do before call
     * this method.
     *
     * @param value The value set to check.
     *
     * @return <code>true</code> if type is equal given the <code>value</code>, otherwise,
     * <code>false</code>.
     */
    boolean is(int value);

    /**
     * <p> Iterator of the NLArray in {@link #each(NLArrayIterator)}. The index is indicate
     * the order of value index in array.
     * <p/>
     * Only return <code>true</code> if we want to break this iteration.
     *
     * @param iterator The {@link NLArrayIterator iterator} implementation.
     */
    void each(NLArrayIterator iterator);

    /**
     * <p> Iterator of the NLDictionary in {@link #each(NLDictionaryIterator)}. The key is indicate
     * for a name of the value.
     * <p/>
     * For the{@link #TYPE_DICTIONARY} to compute the order. For example to find the file by url the
     * alg is get by name, profile and bitrate. It is not determinable that advanced meets the
     * latter meet. Because the traversal algorithm of "Map" on Android (HashMap) is no fixed order.
     * So implement this method, called by traversal order. So the order of name, profile & bitrate
     * may determinable on some platform.
     * <p/>
     * Only return <code>true</code> if we want to break this iteration.
     *
     * @param iterator The {@link NLDictionaryIterator iterator} implementation.
     */
    void each(NLDictionaryIterator iterator);

    /**
     * Get keys of whole dictionary includes all children.
     *
     * @return always {@link #EMPTY_KEYS} if <code>this</code> is not a dictionary.
     */
    Iterable<String> keys();

    /**
     * Values of the array or dictionary, always {@link  #EMPTY_VALUES} if <code>this</code> is not
     * an array or dictionary.
     *
     * @return The values of the array or dictionary.
     */
    Iterable<NLData> values();

    /**
     * Get an array, which the order of element is following the source data.
     *
     * @return Always {@link #EMPTY_ARRAY} if <code>this</code> is not an array.
     */
    Iterable<NLData> array();

    /**
     * Get entries of this dictionary, if <code>this</code> is not an array or dictionary <code>this</code>.
     * always {@link #EMPTY_ENTRIES} if this data's type is {@link #TYPE_ARRAY}.
     * <p/>
     * Entry contains a key which is represent the dictionary's key, and the entry's value is the
     * data of this key.
     *
     * @return Always {@link #EMPTY_ENTRIES} if <code>this</code> is not an array or dictionary.
     */
    Iterable<Map.Entry<String, NLData>> entries();

    /**
     * Get the directly array's length, might not contain the children.
     *
     * @return If this data's type is {@link #TYPE_ARRAY}, return the size of array, otherwise, 0.
     */
    int length();

    /**
     * Get the data is stored primitive, could be {@link String}. You are no need to override the
     * method {@link #toString()} which is used to print debug info, the implementation should be
     * covered.
     *
     * @return Different implementation of this interface may different from the toString(), this
     * method is compared to the base type representation.
     */
    Object get();

    /**
     * @param uninitialized As default when exist value, return the value.
     *
     * @return return the quality of boolean representation.
     */
    boolean booleanValue(boolean uninitialized);

    /**
     * @param resolver The processor to process the value.
     *
     * @return return the quality of boolean representation.
     */
    boolean booleanValue(NLDataResolver resolver);

    /**
     * @param resolver      The processor to process the value.
     * @param uninitialized As default when exist value, return the value.
     *
     * @return return the quality of boolean representation.
     */
    boolean booleanValue(NLDataResolver resolver, boolean uninitialized);

    /**
     * @return return the quality of boolean representation.
     */
    boolean booleanValue();

    /**
     * @param uninitialized As default when exist value, return the value.
     *
     * @return return the quality of int representation.
     */
    int intValue(int uninitialized);

    /**
     * @param resolver The processor to process the value.
     *
     * @return return the quality of int representation.
     */
    int intValue(NLDataResolver resolver);

    /**
     * @param resolver      The processor to process the value.
     * @param uninitialized As default when exist value, return the value.
     *
     * @return return the quality of int representation.
     */
    int intValue(NLDataResolver resolver, int uninitialized);

    /**
     * @return return the quality of int representation.
     */
    int intValue();

    /**
     * @param uninitialized As default when exist value, return the value.
     *
     * @return return the quality of long representation.
     */
    long longValue(long uninitialized);

    /**
     * @param resolver The processor to process the value.
     *
     * @return return the quality of long representation.
     */
    long longValue(NLDataResolver resolver);

    /**
     * @param resolver      The processor to process the value.
     * @param uninitialized As default when exist value, return the value.
     *
     * @return return the quality of long representation.
     */
    long longValue(NLDataResolver resolver, long uninitialized);

    /**
     * @return return the quality of long representation.
     */
    long longValue();

    /**
     * @param uninitialized As default when exist value, return the value.
     *
     * @return return the quality of double representation.
     */
    double doubleValue(double uninitialized);

    /**
     * @param resolver The processor to process the value.
     *
     * @return return the quality of double representation.
     */
    double doubleValue(NLDataResolver resolver);

    /**
     * @param resolver      The processor to process the value.
     * @param uninitialized As default when exist value, return the value.
     *
     * @return return the quality of double representation.
     */
    double doubleValue(NLDataResolver resolver, double uninitialized);

    /**
     * @return return the quality of double representation.
     */
    double doubleValue();

    /**
     * @param uninitialized As default when exist value, return the value.
     *
     * @return return the quality of float representation.
     */
    float floatValue(float uninitialized);

    /**
     * @param resolver The processor to process the value.
     *
     * @return return the quality of float representation.
     */
    float floatValue(NLDataResolver resolver);

    /**
     * @param resolver      The processor to process the value.
     * @param uninitialized As default when exist value, return the value.
     *
     * @return return the quality of float representation.
     */
    float floatValue(NLDataResolver resolver, float uninitialized);

    /**
     * @return return the quality of float representation.
     */
    float floatValue();

    /**
     * @param uninitialized As default when exist value, return the value.
     *
     * @return return the quality of byte representation.
     */
    byte byteValue(byte uninitialized);

    /**
     * @param resolver The processor to process the value.
     *
     * @return return the quality of byte representation.
     */
    byte byteValue(NLDataResolver resolver);

    /**
     * @param resolver      The processor to process the value.
     * @param uninitialized As default when exist value, return the value.
     *
     * @return return the quality of byte representation.
     */
    byte byteValue(NLDataResolver resolver, byte uninitialized);

    /**
     * @return return the quality of byte representation.
     */
    byte byteValue();

    /**
     * @param uninitialized As default when exist value, return the value.
     *
     * @return return the quality of short representation.
     */
    short shortValue(short uninitialized);

    /**
     * @param resolver The processor to process the value.
     *
     * @return return the quality of shortrepresentation.
     */
    short shortValue(NLDataResolver resolver);

    /**
     * @param resolver      The processor to process the value.
     * @param uninitialized As default when exist value, return the value.
     *
     * @return return the quality of short representation.
     */
    short shortValue(NLDataResolver resolver, short uninitialized);

    /**
     * @return return the quality of short representation.
     */
    short shortValue();

    /**
     * @param resolver The processor to process the value.
     *
     * @return return the quality of string representation.
     */
    String stringValue(NLDataResolver resolver);

    /**
     * @param resolver      The processor to process the value.
     * @param uninitialized As default when exist value, return the value.
     *
     * @return return the quality of string representation.
     */
    String stringValue(NLDataResolver resolver, String uninitialized);

    /**
     * @param uninitialized As default when exist value, return the value.
     *
     * @return return the quality of String representation.
     */
    String stringValue(String uninitialized);

    /**
     * @return return the quality of String representation.
     */
    String stringValue();

    // Redeclared so that the toString() contract stays visible on the interface. get() gives the
    // primitive value, while toString() is meant for debug output.
    @Override
    String toString();
    //endregion Intermediate Life

    //region Static Diagram Fields
    /**
     * Empty array, using this instance return as some method return type are {@link Iterable} to
     * avoid create new object instance.
     */
    Iterable<NLData> EMPTY_ARRAY = Collections.emptySet();

    /**
     * Empty keys, using this instance return as some method return type are {@link Iterable} to
     * avoid create new object instance.
     */
    Iterable<String> EMPTY_KEYS = Collections.emptySet();

    /**
     * Empty values, using this instance return as some method return type are {@link Iterable} to
     * avoid create new object instance.
     */
    Iterable<NLData> EMPTY_VALUES = Collections.emptySet();

    /**
     * Empty entries, using this instance return as some method return type are {@link Iterable} to
     * avoid create new object instance.
     */
    Iterable<Map.Entry<String, NLData>> EMPTY_ENTRIES = Collections.emptySet();
    //endregion Static Diagram Fields
    //endregion API
}
