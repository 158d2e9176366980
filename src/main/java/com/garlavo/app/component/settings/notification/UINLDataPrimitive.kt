/*
 * Wraps a single string so that it can be passed wherever an NLData value is expected. Every
 * stringValue overload returns the string given to the constructor and ignores any resolver or
 * default value passed in. The constructor parameter is a non-null Kotlin String, so these
 * accessors never return null. The value reports a null id and a null array, so callers that
 * branch on getId or array treat it as a plain leaf value rather than a keyed or list value.
 */
package com.garlavo.app.component.settings.notification

import com.garlavo.engine.application.collection.NLData
import com.garlavo.engine.application.collection.NLDataResolver

/**
 * NLData holding a single string; only the string accessors are supported.
 */
class UINLDataPrimitive(val stringValue: String) : NLData {

    override fun contains(key: String?): Boolean {
        TODO("not implemented")
    }

    override fun contains(key: String?, value: Any?): Boolean {
        TODO("not implemented")
    }

    override fun contains(key: String?, value: Any?, indeterminate: Boolean): Boolean {
        TODO("not implemented")
    }

    /**
     * Returns the constructor argument. The Kotlin property and this method can share a name
     * because the property's getter compiles to getStringValue, so the two do not clash on the
     * JVM.
     */
    override fun stringValue(): String {
        return stringValue
    }

    /**
     * The default is never used, because the wrapped string is non-null and is returned as is; for
     * example, UINLDataPrimitive("on").stringValue("off") gives "on".
     */
    override fun stringValue(defaultValue: String?): String {
        return stringValue
    }

    /**
     * The resolver is not consulted, so no lookup or substitution takes place, and passing null
     * gives the same result as passing a resolver.
     */
    override fun stringValue(resolver: NLDataResolver?): String {
        return stringValue
    }

    /**
     * Ignores both the resolver and the default, and gives the same result as the no-argument
     * form.
     */
    override fun stringValue(resolver: NLDataResolver?, defaultValue: String?): String {
        return stringValue
    }

    /**
     * Returns null, so this value carries no identity for callers that key or compare NLData
     * values by id.
     */
    override fun getId(): String? {
        return null
    }

    override fun byteValue(): Byte {
        TODO("not implemented")
    }

    override fun byteValue(defaultValue: Byte): Byte {
        TODO("not implemented")
    }

    override fun byteValue(resolver: NLDataResolver?): Byte {
        TODO("not implemented")
    }

    override fun byteValue(resolver: NLDataResolver?, defaultValue: Byte): Byte {
        TODO("not implemented")
    }

    override fun isUndefined(): Boolean {
        TODO("not implemented")
    }

    override fun intValue(): Int {
        TODO("not implemented")
    }

    override fun intValue(defaultValue: Int): Int {
        TODO("not implemented")
    }

    override fun intValue(resolver: NLDataResolver?): Int {
        TODO("not implemented")
    }

    override fun intValue(resolver: NLDataResolver?, defaultValue: Int): Int {
        TODO("not implemented")
    }

    override fun doubleValue(): Double {
        TODO("not implemented")
    }

    override fun doubleValue(defaultValue: Double): Double {
        TODO("not implemented")
    }

    override fun doubleValue(resolver: NLDataResolver?): Double {
        TODO("not implemented")
    }

    override fun doubleValue(resolver: NLDataResolver?, defaultValue: Double): Double {
        TODO("not implemented")
    }

    override fun values(): MutableIterable<NLData> {
        TODO("not implemented")
    }

    override fun `is`(type: Int): Boolean {
        TODO("not implemented")
    }

    override fun get(): Any {
        TODO("not implemented")
    }

    /**
     * Returns null rather than an empty iterable, so callers must check for null before they
     * iterate.
     */
    override fun array(): MutableIterable<NLData>? {
        return null
    }

    override fun get(index: Int): NLData {
        TODO("not implemented")
    }

    override fun get(key: String?): NLData {
        TODO("not implemented")
    }

    override fun type(): Int {
        TODO("not implemented")
    }

    override fun floatValue(): Float {
        TODO("not implemented")
    }

    override fun floatValue(defaultValue: Float): Float {
        TODO("not implemented")
    }

    override fun floatValue(resolver: NLDataResolver?): Float {
        TODO("not implemented")
    }

    override fun floatValue(resolver: NLDataResolver?, defaultValue: Float): Float {
        TODO("not implemented")
    }

    override fun longValue(): Long {
        TODO("not implemented")
    }

    override fun longValue(defaultValue: Long): Long {
        TODO("not implemented")
    }

    override fun longValue(resolver: NLDataResolver?): Long {
        TODO("not implemented")
    }

    override fun longValue(resolver: NLDataResolver?, defaultValue: Long): Long {
        TODO("not implemented")
    }

    override fun entries(): MutableIterable<MutableMap.MutableEntry<String, NLData>> {
        TODO("not implemented")
    }

    override fun keys(): MutableIterable<String> {
        TODO("not implemented")
    }

    override fun path(path: String?): NLData {
        TODO("not implemented")
    }

    override fun select(key: String?, value: Any?): NLData {
        TODO("not implemented")
    }

    override fun select(key: String?, value: Any?, indeterminate: Boolean): NLData {
        TODO("not implemented")
    }

    override fun length(): Int {
        TODO("not implemented")
    }

    override fun each(iterator: NLData.NLArrayIterator?) {
        TODO("not implemented")
    }

    override fun each(iterator: NLData.NLDictionaryIterator?) {
        TODO("not implemented")
    }

    override fun booleanValue(): Boolean {
        TODO("not implemented")
    }

    override fun booleanValue(defaultValue: Boolean): Boolean {
        TODO("not implemented")
    }

    override fun booleanValue(resolver: NLDataResolver?): Boolean {
        TODO("not implemented")
    }

    override fun booleanValue(resolver: NLDataResolver?, defaultValue: Boolean): Boolean {
        TODO("not implemented")
    }

    override fun shortValue(): Short {
        TODO("not implemented")
    }

    override fun shortValue(defaultValue: Short): Short {
        TODO("not implemented")
    }

    override fun shortValue(resolver: NLDataResolver?): Short {
        TODO("not implemented")
    }

    override fun shortValue(resolver: NLDataResolver?, defaultValue: Short): Short {
        TODO("not implemented")
    }
}
