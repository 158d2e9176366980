/*
 * Hosts the download player screen: it uses its own layout, sets the navigation icon and shows the
 * player fragment as its primary fragment.
 */
package com.garlavo.app.component.download

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseComponentActivity

open class DownloadVideoPlayerActivity : BaseComponentActivity() {
    override fun getActivityLayoutId(): Int {
        return R.layout.activity_download_video_player
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        appcompatActionbar.setCurrNavigationIcon(2)
        showPrimaryFragment(getDownloadPlayerFragment(), "")
    }

    protected open fun getDownloadPlayerFragment(): Fragment {
        // Passes the launching intent's extras on unchanged; launching without extras throws here.
        return VideoDownloadPlayerFragment.newInstance(intent.extras!!)
    }
}
