package com.garlavo.common.parser.factory;

import com.garlavo.common.parser.adapter.parser.TypeAdapter;
import com.garlavo.common.parser.adapter.parser.impl.DateAdapter;
import com.garlavo.common.parser.adapter.parser.impl.StringAdapter;
import com.garlavo.common.parser.adapter.parser.impl.primitivetype.BooleanAdapter;
import com.garlavo.common.parser.adapter.parser.impl.primitivetype.ByteAdapter;
import com.garlavo.common.parser.adapter.parser.impl.primitivetype.CharacterAdapter;
import com.garlavo.common.parser.adapter.parser.impl.primitivetype.DoubleAdapter;
import com.garlavo.common.parser.adapter.parser.impl.primitivetype.FloatAdapter;
import com.garlavo.common.parser.adapter.parser.impl.primitivetype.IntegerAdapter;
import com.garlavo.common.parser.adapter.parser.impl.primitivetype.LongAdapter;
import com.garlavo.common.parser.adapter.parser.impl.primitivetype.ShortAdapter;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * A helper utility to hold references to all available {@link TypeAdapterFactory}s, so that developers does
 * not need to create these instances directly, just take use with these given references.<br/>
 */
public class AdapterFactoryHelper {

    /**
     * Each factory is built once per helper and shared. Adapters inside the fixed-type factories
     * are single instances reused for every match.
     */
    private final TypeAdapterFactory mAdapterFactoryByte;
    private final TypeAdapterFactory mAdapterFactoryShort;
    private final TypeAdapterFactory mAdapterFactoryInteger;
    private final TypeAdapterFactory mAdapterFactoryLong;
    private final TypeAdapterFactory mAdapterFactoryFloat;
    private final TypeAdapterFactory mAdapterFactoryDouble;
    private final TypeAdapterFactory mAdapterFactoryBoolean;
    private final TypeAdapterFactory mAdapterFactoryCharacter;
    private final TypeAdapterFactory mAdapterFactoryString;
    private final TypeAdapterFactory mAdapterFactoryDate;
    private final TypeAdapterFactory mAdapterFactoryEnum;
    private final TypeAdapterFactory mAdapterFactoryList;
    private final TypeAdapterFactory mAdapterFactorySet;
    private final TypeAdapterFactory mAdapterFactoryMap;
    private final TypeAdapterFactory mAdapterFactoryArray;

    /**
     * The strategy is shared by every adapter. The date format and timezone reach only the Date
     * adapter.
     */
    public AdapterFactoryHelper(ParserStrategy strategy, String defaultDateFormat, String defaultTimezone) {
        // Both the boxed and the primitive class map to the same adapter, so int and Integer
        // fields parse alike.
        this.mAdapterFactoryByte = createFactory(new ByteAdapter(strategy), Byte.class, byte.class);
        this.mAdapterFactoryShort = createFactory(new ShortAdapter(strategy), Short.class, short.class);
        this.mAdapterFactoryInteger = createFactory(new IntegerAdapter(strategy), Integer.class, int.class);
        this.mAdapterFactoryLong = createFactory(new LongAdapter(strategy), Long.class, long.class);
        this.mAdapterFactoryFloat = createFactory(new FloatAdapter(strategy), Float.class, float.class);
        this.mAdapterFactoryDouble = createFactory(new DoubleAdapter(strategy), Double.class, double.class);
        this.mAdapterFactoryBoolean = createFactory(new BooleanAdapter(strategy), Boolean.class, boolean.class);
        this.mAdapterFactoryCharacter = createFactory(new CharacterAdapter(strategy), Character.class, char.class);
        // String and Date have no primitive form, so each registers a single type.
        this.mAdapterFactoryString = createFactory(new StringAdapter(strategy), String.class);
        this.mAdapterFactoryDate = createFactory(new DateAdapter(strategy, defaultDateFormat, defaultTimezone), Date.class);
        // Enum, collection, map and array factories match by type shape rather than by exact
        // class, so they cannot use createFactory.
        this.mAdapterFactoryEnum = new EnumAdapterFactory(strategy);
        this.mAdapterFactoryList = new ListAdapterFactory(strategy);
        this.mAdapterFactorySet = new SetAdapterFactory(strategy);
        this.mAdapterFactoryMap = new MapAdapterFactory(strategy);
        this.mAdapterFactoryArray = new ArrayAdapterFactory(strategy);
    }

    /**
     * Crate a {@link TypeAdapterFactory} instance based on one {@link TypeAdapter} instance just type obj
     * types.
     * Once the input obj is matched with one of the indicated types, the provided {@link TypeAdapter} instance
     * will be returned; otherwise, it will return null.
     *
     * @param adapter {@link TypeAdapter} used for Generate a {@link TypeAdapterFactory}
     * @param types   Types used to indicated by the input obj whether the given {@link TypeAdapter} can be adapter.
     * @return A {@link TypeAdapterFactory} instance.
     */
    public static TypeAdapterFactory createFactory(final TypeAdapter adapter, final Type... types) {
        // The returned factory keeps the given adapter and hands out that same instance on every
        // match, never a new one.
        return new TypeAdapterFactory() {

            @Override
            public TypeAdapter create(Type obj) {
                // A null type never matches and gives null rather than failing.
                if (null == obj) {
                    return null;
                }

                for (Type type : types) {
                    // Identity comparison is enough for Class objects, but a ParameterizedType for
                    // the same class never matches here. With no types given, nothing ever
                    // matches.
                    if (obj == type) {
                        //No *equal()* called here, the very same instance is required.
                        return adapter;
                    }
                }

                // A null result tells the caller to try another factory.
                return null;
            }
        };
    }

    /**
     * Gets TypeAdapterFactory for type {@link Byte}
     *
     * @return Type adapter for {@link Byte}
     */
    public TypeAdapterFactory factoryByte() {
        return mAdapterFactoryByte;
    }

    /**
     * Gets TypeAdapterFactory for type {@link Short}
     *
     * @return Type adapter for {@link Short}
     */
    public TypeAdapterFactory factoryShort() {
        return mAdapterFactoryShort;
    }

    /**
     * Gets TypeAdapterFactory for type {@link Integer}
     *
     * @return Type adapter for {@link Integer}
     */
    public TypeAdapterFactory factoryInteger() {
        return mAdapterFactoryInteger;
    }

    /**
     * Gets TypeAdapterFactory for type {@link Long}
     *
     * @return Type adapter for {@link Long}
     */
    public TypeAdapterFactory factoryLong() {
        return mAdapterFactoryLong;
    }

    /**
     * Gets TypeAdapterFactory for type {@link Float}
     *
     * @return Type adapter for {@link Float}
     */
    public TypeAdapterFactory factoryFloat() {
        return mAdapterFactoryFloat;
    }

    /**
     * Gets TypeAdapterFactory for type {@link Double}
     *
     * @return Type adapter for {@link Double}
     */
    public TypeAdapterFactory factoryDouble() {
        return mAdapterFactoryDouble;
    }

    /**
     * Gets TypeAdapterFactory for type {@link Boolean}
     *
     * @return Type adapter for {@link Boolean}
     */
    public TypeAdapterFactory factoryBoolean() {
        return mAdapterFactoryBoolean;
    }

    /**
     * Gets TypeAdapterFactory for type {@link Character}
     *
     * @return Type adapter for {@link Character}
     */
    public TypeAdapterFactory factoryCharacter() {
        return mAdapterFactoryCharacter;
    }

    /**
     * Gets TypeAdapterFactory for type {@link String}
     *
     * @return Type adapter for {@link String}
     */
    public TypeAdapterFactory factoryString() {
        return mAdapterFactoryString;
    }

    /**
     * Gets TypeAdapterFactory for type {@link java.util.Date}
     *
     * @return Type adapter for {@link java.util.Date}
     */
    public TypeAdapterFactory factoryDate() {
        return mAdapterFactoryDate;
    }

    /**
     * Gets factory for any type which extends Enum<T>
     *
     * @return Type adapter for any subclass of Enum<T>.
     */
    public TypeAdapterFactory factoryEnum() {
        return mAdapterFactoryEnum;
    }

    /**
     * Gets TypeAdapterFactory for type {@link List<T>}
     *
     * @return Type adapter for {@link List<T>}
     */
    public TypeAdapterFactory factoryList() {
        return mAdapterFactoryList;
    }

    /**
     * Gets TypeAdapterFactory for type {@link Set<T>}
     *
     * @return Type adapter for {@link Set<T>}
     */
    public TypeAdapterFactory factorySet() {
        return mAdapterFactorySet;
    }

    /**
     * Gets TypeAdapterFactory for type {@link Map<K, V>}
     *
     * @return Type adapter for {@link Map<K, V>}
     */
    public TypeAdapterFactory factoryMap() {
        return mAdapterFactoryMap;
    }

    /**
     * Gets TypeAdapterFactory for array types *T[]*
     *
     * @return Type adapter for array types *T[]*
     */
    public TypeAdapterFactory factoryArray() {
        return mAdapterFactoryArray;
    }

}
