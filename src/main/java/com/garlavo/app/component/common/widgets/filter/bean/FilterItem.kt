/*
 * A concrete, parcelable filter entry implementing IFilterItem; it is written out by the
 * interface's writeToParcel and rebuilt by the Parcel constructor, which CREATOR calls.
 */
package com.garlavo.app.component.common.widgets.filter.bean

import android.os.Parcel
import android.os.Parcelable

open class FilterItem(
        override val id: String,
        override var name: String,
        override var actionType: String?= IFilterItem.ACTION_TYPE_MULTIPLE,
        override var value: String?,
        override var isSelected: Boolean = false,
        override var itemsKey: String? = null,
        override var items: List<IFilterItem>? = null
) : IFilterItem {

    override fun clone(): IFilterItem {
        return cloneFilterItem()
    }

    /**
     * Shallow copy: the new item shares the same items list reference, so changes to the children
     * are seen through both copies.
     */
    fun cloneFilterItem(): FilterItem {
        return FilterItem(id, name, actionType, value, isSelected, itemsKey, items)
    }

    /**
     * Reads fields in exactly the order IFilterItem.writeToParcel writes them; a null id or name
     * becomes an empty string, and children are rebuilt as FilterItem instances whatever their
     * original type.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.createTypedArrayList(CREATOR)) {
    }

    companion object CREATOR : Parcelable.Creator<FilterItem> {
        override fun createFromParcel(parcel: Parcel): FilterItem {
            return FilterItem(parcel)
        }

        override fun newArray(size: Int): Array<FilterItem?> {
            return arrayOfNulls(size)
        }
    }
}
