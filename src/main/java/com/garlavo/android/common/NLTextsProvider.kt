/*
 * Gives display texts by key through a replaceable TextsAdapter and tells registered
 * TextsObservers when the adapter reports a change or is replaced. The provider listens to the
 * current adapter through one DataSetObserver. Setting textsAdapter moves that listener from the
 * old adapter to the new one and notifies observers at once. Until another adapter is set,
 * DefaultTextsAdapter returns each key unchanged.
 */
package com.garlavo.android.common

import android.database.DataSetObservable
import android.database.DataSetObserver
import java.util.Collections
import java.util.HashSet

object NLTextsProvider {
    /**
     * The set is synchronized for add and remove; notification iterates a copy taken under its
     * lock.
     */
    private val observers = Collections.synchronizedSet(HashSet<TextsObserver>())
    private val dataSetObserver = object : DataSetObserver() {
        override fun onChanged() {
            onDataSetChanged()
        }

        // Invalidation is handled the same way as a change.
        override fun onInvalidated() {
            onChanged()
        }
    }

    var textsAdapter: TextsAdapter = DefaultTextsAdapter()
        set(value) {
            // Detaching first stops the old adapter from notifying; DataSetObservable throws if
            // the same observer is registered twice.
            field.unregisterDataSetObserver(dataSetObserver)
            field = value
            value.registerDataSetObserver(dataSetObserver)
            onDataSetChanged()
        }

    init {
        textsAdapter.registerDataSetObserver(dataSetObserver)
    }

    fun getText(key: String) = textsAdapter.getText(key)

    /**
     * Returns false if the observer was already registered; the set holds no duplicates.
     */
    fun registerObserver(observer: TextsObserver) = observers.add(observer)

    fun unregisterObserver(observer: TextsObserver) = observers.remove(observer)

    private fun onDataSetChanged() {
        // Iterating a copy lets observers register or unregister from inside their callback.
        val snapshot = synchronized(observers) { observers.toList() }
        snapshot.forEach {
            it.onTextsChanged(this)
        }
    }

    interface TextsObserver {
        fun onTextsChanged(provider: NLTextsProvider)
    }

    abstract class TextsAdapter {
        private val dataSetObservable = DataSetObservable()

        fun registerDataSetObserver(observer: DataSetObserver) {
            dataSetObservable.registerObserver(observer)
        }

        fun unregisterDataSetObserver(observer: DataSetObserver) {
            dataSetObservable.unregisterObserver(observer)
        }

        /**
         * Subclasses call this after their texts change, so that the provider can notify its
         * observers.
         */
        fun notifyDataSetChanged() {
            dataSetObservable.notifyChanged()
        }

        abstract fun getText(key: String): String
    }

    class DefaultTextsAdapter : TextsAdapter() {
        override fun getText(key: String): String {
            return key
        }
    }
}
