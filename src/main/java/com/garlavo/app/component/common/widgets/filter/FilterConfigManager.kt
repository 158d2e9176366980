/*
 * Loads filter definitions from the filters.json asset and keeps, for each top-level JSON key, a
 * parsed list of item trees in memory. init reads the whole asset into a string and turns each
 * key's array into FilterItem trees through FilterParseBean. It marks itself initialized only if
 * nothing threw. getConfig hands out deep copies, so the cached lists act as templates. getConfig
 * returns null for any key that init has not loaded.
 */
package com.garlavo.app.component.common.widgets.filter

import android.content.Context
import android.util.Log
import com.garlavo.app.component.common.widgets.filter.bean.FilterItem
import com.garlavo.app.component.common.widgets.filter.bean.IFilterItem
import com.garlavo.common.parser.CommonParser
import java.io.ByteArrayOutputStream
import java.io.InputStream
import org.json.JSONArray
import org.json.JSONObject

object FilterConfigManager {

    private const val TAG = "FilterConfigManager"
    private const val FILTER_CONFIG_NAME = "filters.json"
    /**
     * Values are templates that getConfig copies; they are never returned directly.
     */
    private val mFilterConfigs: MutableMap<String, List<IFilterItem>> = hashMapOf()

    var isInitialized = false
        private set

    @Synchronized
    fun init(context: Context, force: Boolean = false) {
        // After a successful init, further calls do nothing unless force is set. A failed init
        // leaves isInitialized false, so a later call tries again. A forced re-init overwrites
        // keys found in the file but keeps keys that are no longer in it.
        if (isInitialized && !force) return
        try {
            val str = readFromFile(context, FILTER_CONFIG_NAME)
            val jsonObject = JSONObject(str)
            for (key in jsonObject.keys()) {
                val jsonArray = jsonObject.getJSONArray(key)
                val config = parseConfig(key, jsonArray)
                mFilterConfigs[key] = config
            }
            isInitialized = true
        } catch (e: Exception) {
            Log.e(TAG, "failed to init filter config!")
        }
    }

    fun getConfig(key: String): ArrayList<IFilterItem>? {
        // Each top-level item is deep-cloned, so callers can set selection or replace children
        // without touching the cached template.
        return mFilterConfigs[key]?.mapTo(ArrayList()) { item -> FilterHelper.deepClone(item) }
    }

    private fun parseConfig(key: String, jsonArray: JSONArray): List<IFilterItem> {
        val config: MutableList<IFilterItem> = mutableListOf()
        val len = jsonArray.length()
        for (i in 0 until len) {
            // A malformed element is logged and skipped, so one bad entry does not drop the rest
            // of that key's list.
            try {
                val item: IFilterItem =
                    CommonParser.parse(jsonArray.getString(i).toString(), FilterParseBean::class.java).toFilterItem()
                config.add(item)
            } catch (e: Exception) {
                Log.e(TAG, "parse config: $key error!")
            }
        }
        return config
    }

    private fun readFromFile(context: Context, filename: String): String {
        val input: InputStream = context.assets.open(filename)
        val output = ByteArrayOutputStream()
        var read: Int
        val buffer = ByteArray(1024 * 4)
        while (true) {
            read = input.read(buffer)
            // read returns -1 only at end of stream.
            if (read == -1) break
            output.write(buffer, 0, read)
        }
        // Decode after reading everything so multi-byte characters are not split between reads
        return String(output.toByteArray())
    }

    class FilterParseBean : CommonParser.IJSONObject {

        var id: String = ""
        var name: String = ""
        var actionType: String? = null
        var value: String? = null
        var isSelected: Boolean = false
        var itemsKey: String? = null
        var items: List<FilterParseBean>? = null

        fun toFilterItem(): FilterItem = toFilterItem(null)

        /**
         * A child takes its parent's actionType when that is non-null, and otherwise keeps its
         * own; top-level items have no parent and keep their own. The parent passed down is the
         * raw bean, so inheritance spans one level: a grandchild gets its direct parent's own
         * value, not the grandparent's.
         */
        private fun toFilterItem(parent: FilterParseBean?): FilterItem {
            val actionType = parent?.actionType ?: this.actionType
            return FilterItem(
                id,
                name,
                actionType,
                value,
                isSelected,
                itemsKey,
                items?.map { item -> item.toFilterItem(this) }
            )
        }
    }
}
