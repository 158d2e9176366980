/*
 * A process-wide text lookup that hands each key to a replaceable adapter and tells registered
 * observers when texts change. The default adapter returns each key as its own text. The provider
 * listens to its current adapter through a DataSetObserver. When that adapter calls
 * notifyDataSetChanged, or when the adapter is swapped, every registered observer gets
 * onTextsChanged. onChanged and onInvalidated both lead to the same notification.
 */
package com.garlavo.common

import android.database.DataSetObservable
import android.database.DataSetObserver
import java.util.Collections
import java.util.HashSet

@Deprecated(
    "",
    ReplaceWith("com.garlavo.android.common.NLTextsProvider")
)
object TextsProvider {

    @JvmStatic
    val instance: TextsProvider
        get() = this

    /**
     * Because this is a set, registering the same observer twice keeps one entry, and the second
     * add returns false.
     */
    private val observers = Collections.synchronizedSet(HashSet<TextsObserver>())

    private val dataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            onDataSetChanged()
        }

        override fun onInvalidated() {
            onChanged()
        }
    }

    private val defaultTextAdapter = object : TextsAdapter() {
        override fun getText(key: String): String? {
            return key
        }
    }

    private var adapter: TextsAdapter = defaultTextAdapter

    init {
        // Runs once when the object is created, so the default adapter is already wired up before
        // any swap.
        adapter.registerDataSetObserver(dataSetObserver)
    }

    /**
     * The old adapter is detached first so it can no longer trigger notifications. Observers are
     * then told once, since any key may now map to different text.
     */
    fun setTextsAdapter(adapter: TextsAdapter) {
        val theAdapter = getTextAdapter()
        theAdapter.unregisterDataSetObserver(dataSetObserver)
        this.adapter = adapter
        adapter.registerDataSetObserver(dataSetObserver)
        onDataSetChanged()
    }

    fun getTextAdapter(): TextsAdapter {
        return adapter
    }

    fun getText(key: String): String? {
        return adapter.getText(key)
    }

    fun registerObserver(observer: TextsObserver): Boolean {
        return observers.add(observer)
    }

    fun unregisterObserver(observer: TextsObserver): Boolean {
        return observers.remove(observer)
    }

    private fun onDataSetChanged() {
        // Iterating a synchronized set is not itself locked, so a copy is taken under the set's
        // lock and observers may register or unregister while this loop runs.
        val snapshot = synchronized(observers) { observers.toList() }
        for (observer in snapshot) {
            observer.onTextsChanged(this)
        }
    }

    interface TextsObserver {
        fun onTextsChanged(provider: TextsProvider)
    }

    abstract class TextsAdapter {
        private val dataSetObservable: DataSetObservable = DataSetObservable()

        fun registerDataSetObserver(observer: DataSetObserver) {
            dataSetObservable.registerObserver(observer)
        }

        fun unregisterDataSetObserver(observer: DataSetObserver) {
            dataSetObservable.unregisterObserver(observer)
        }

        fun notifyDataSetChanged() {
            dataSetObservable.notifyChanged()
        }

        abstract fun getText(key: String): String?
    }
}
