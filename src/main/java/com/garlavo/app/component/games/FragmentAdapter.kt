/*
 * Pager adapter whose page count and per-page item come from the list given to setList; getItem
 * creates each page's fragment and hands it its item through resetArgument.
 */
package com.garlavo.app.component.games

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

abstract class FragmentAdapter<T>(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private var mList: List<T> = emptyList()

    override fun getItem(position: Int): Fragment {
        val fragment= instanceFragment(position)
        resetArgument(fragment, position, mList[position])
        return fragment
    }

    abstract fun instanceFragment(position: Int): Fragment

    override fun getCount(): Int {
        return mList.size
    }

    fun setList(list: List<T>) {
        mList = list
        notifyDataSetChanged()
    }

    /**
     * Reporting every page as gone makes notifyDataSetChanged rebuild all pages for the new list.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    protected open fun resetArgument(fragment: Fragment, position: Int, t: T) {

    }
}
