/*
 * Creates one GameScheduleFragment per DateInfo page. resetArgument reuses any existing arguments
 * bundle and writes the page's date and position into it, which GameScheduleFragment needs when it
 * builds its presenter.
 */
package com.garlavo.app.component.games

import android.os.Bundle
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

@Keep
class GameScheduleAdapter(fragmentManager: FragmentManager)
    : FragmentAdapter<DateInfo>(fragmentManager) {

    override fun instanceFragment(position: Int): Fragment {
        return GameScheduleFragment()
    }

    override fun resetArgument(fragment: Fragment, position: Int, t: DateInfo) {
        var bundle = fragment.arguments
        if (bundle == null) {
            bundle = Bundle()
        }

        bundle.putString(GameScheduleFragment.EXTRAS_DATE, t.date)
        bundle.putInt(GameScheduleFragment.EXTRAS_POSITION, position)
        fragment.arguments = bundle
    }
}
