/*
 * Turns optional strings into booleans and numbers, returning a caller-given default instead of
 * throwing. Each numeric helper wraps its conversion lambda in a ParseNumberJob and hands it to
 * the shared parseNumber, which trims the input, returns the default on null or blank input and
 * catches NumberFormatException.
 */
package com.garlavo.android.common

object NLParseUtil {

    fun parseBoolean(value: String?, defaultValue: Boolean = false): Boolean {
        return value?.trim().let {
            if (it.isNullOrEmpty()) {
                defaultValue
            } else
                try {
                    // Numeric text is true only when above zero: "1" gives true, while "0" and
                    // "-3" give false.
                    it.toInt() > 0
                } catch (e: NumberFormatException) {
                    // Other text goes through toBoolean, so only "true" in any letter case yields
                    // true.
                    it.toBoolean()
                }
        }
    }

    fun parseByte(value: String?, defaultValue: Byte = 0): Byte = parseNumber(value, defaultValue) { it.toByte() }

    fun parseInt(value: String?, defaultValue: Int = 0): Int = parseNumber(value, defaultValue) { it.toInt() }

    fun parseLong(value: String?, defaultValue: Long = 0): Long = parseNumber(value, defaultValue) { it.toLong() }

    fun parseFloat(value: String?, defaultValue: Float = 0F): Float = parseNumber(value, defaultValue) { it.toFloat() }

    fun parseDouble(value: String?, defaultValue: Double = 0.0): Double = parseNumber(value, defaultValue) { it.toDouble() }

    fun <T> parseNumber(value: String?, defaultValue: T, job: (String) -> T): T = parseNumber(value, defaultValue, object : ParseNumberJob<T> {
        override fun parse(value: String): T = job(value)
    })

    fun <T> parseNumber(value: String?, defaultValue: T, job: ParseNumberJob<T>): T = value?.trim().let {
        if (it.isNullOrEmpty()) {
            defaultValue
        } else
            try {
                job.parse(it)
            } catch (e: NumberFormatException) {
                // Out-of-range input also ends up here, e.g. parseByte("300") returns the default.
                defaultValue
            }
    }

    interface ParseNumberJob<out T> {

        @Throws(NumberFormatException::class)
        fun parse(value: String): T
    }


}
