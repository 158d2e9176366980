/*
 * Supplies spinner rows for a list of PackageCategory objects, showing each category's name in a
 * single title TextView. A row is inflated only when there is no view to reuse, and its holder is
 * stored in the view tag so recycled rows just get their text rebound. A null category list yields
 * zero rows.
 */
package com.garlavo.app.component.accounts.purchase

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.garlavo.app.component.R

class PackageCategoryAdapter(context: Context?, categories: List<PackageCategory?>?) : BaseAdapter() {

    private val mContext: Context?
    private val mInflater: LayoutInflater
    private val mPackageCategories: List<PackageCategory?>?

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var convertView = convertView

        val holder: ItemRowHolder
        if (convertView == null) {
            convertView =
                mInflater.inflate(R.layout.item_purchase_spinner_category, parent, false)
            holder = ItemRowHolder(convertView)
            convertView.tag = holder
        } else {
            // The cast holds because every recycled row was created in the branch above, which
            // sets the tag.
            holder = convertView.tag as ItemRowHolder
        }

        val title = holder.title
        // A null category at this position sets the title text to null instead of skipping the
        // row.
        title.text = mPackageCategories?.get(position)?.getName()
        return convertView
    }

    public override fun getItem(position: Int): Any? {
        return mPackageCategories?.get(position)
    }

    override fun getCount(): Int {
        return mPackageCategories?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        // Ids are plain positions, so they shift whenever the list changes.
        return position.toLong()
    }

    private class ItemRowHolder(row: View?) {
        val title: TextView

        init {
            // This throws if the row is null or the layout has no TextView with the title id.
            title = row?.findViewById<View>(R.id.title) as TextView
        }
    }

    init {
        mContext = context
        mInflater = LayoutInflater.from(context)
        mPackageCategories = categories
    }
}
