/*
 * Defines the shared contract for filter entries, with default behavior for parceling, toggling
 * selection and pushing the action type down to children.
 */
package com.garlavo.app.component.common.widgets.filter.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

interface IFilterItem : Parcelable, Serializable {
    fun clone(): IFilterItem

    val id: String

    var name: String

    var actionType: String?

    var value: String?

    var isSelected: Boolean

    var itemsKey: String?

    var items: List<IFilterItem>?

    fun syncActionType() {
        // Reaches only direct children; grandchildren keep their own action type unless
        // syncActionType is also called on each child.
        items?.forEach {
            it.actionType = this.actionType
        }
    }

    fun toggleSelection() {
        isSelected = !isSelected
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match FilterItem's Parcel constructor, so changing one side requires
     * the same change on the other.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(actionType)
        parcel.writeString(value)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeString(itemsKey)
        parcel.writeTypedList(items)
    }


    companion object {
        const val ACTION_TYPE_SWITCH = "switch"
        const val ACTION_TYPE_SINGLE = "single"
        const val ACTION_TYPE_MULTIPLE = "multiple"
    }
}
