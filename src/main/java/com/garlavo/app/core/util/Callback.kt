/*
 * Adapts two lists of DiffDataCallback items to RecyclerView's DiffUtil.Callback. DiffUtil asks
 * for the sizes, then compares positions pairwise, and each comparison is delegated to the old
 * item with the new item as argument, so the item type decides identity, equality and payload.
 */
package com.garlavo.app.core.util

import androidx.recyclerview.widget.DiffUtil

internal class Callback(val old: List<DiffDataCallback>, val new: List<DiffDataCallback>) : DiffUtil.Callback() {


    override fun getOldListSize(): Int {
        return old.size
    }

    override fun getNewListSize(): Int {
        return new.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return if (oldItemPosition <= old.size && newItemPosition <= new.size) {
            old[oldItemPosition].isTheSame(new[newItemPosition])
        } else {
            false
        }
    }

    /**
     * DiffUtil calls this only for pairs it has already matched as the same item.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return old[oldItemPosition].isContentsTheSame(new[newItemPosition])
    }

    /**
     * A null payload, the DiffDataCallback default, makes DiffUtil rebind the whole item instead
     * of applying a partial change.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return old[oldItemPosition].getDifferentContent(new[newItemPosition])
    }
}
