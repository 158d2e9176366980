/*
 * Screen for the downloads list. It shows a DownloadManagerFragment as the primary fragment and
 * adds an options item that toggles between edit and done. Each toggle renames the item and tells
 * the fragment whether rows are in delete mode. The fragment calls back through onOpenVideo, which
 * opens the player activity for the chosen download item.
 */
package com.garlavo.app.component.download

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.garlavo.android.download.nl_download.bean.NLDownloadItem
import com.garlavo.app.component.R
import com.garlavo.app.component.common.base.BaseComponentActivity
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager

open class DownloadManagerActivity : BaseComponentActivity(), DownloadManagerFragment.OpenDownloadVideoCallBack {

    /**
     * Assigned in initComponent during onActivityCreated; a menu tap before that would hit an
     * uninitialized property.
     */
    private lateinit var mDownloadManagerFragment: DownloadManagerFragment

    private var mMenuSelectItem: MenuItem? = null

    /**
     * Starts as MENU_EDIT, so the first tap switches to delete mode and relabels the item DONE; a
     * second tap returns to EDIT.
     */
    private var mMenuState = MENU_EDIT

    override fun getActivityLayoutId(): Int {
        return R.layout.activity_download_manager
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        appcompatActionbar.setCurrNavigationIcon(2)
        initComponent()
    }

    private fun initComponent() {
        val args = Bundle()
        // The fragment gets an empty argument bundle.
        mDownloadManagerFragment = DownloadManagerFragment.newInstance(args)
        showPrimaryFragment(mDownloadManagerFragment, "My Downloads")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_download, menu)
        mMenuSelectItem = menu.findItem(R.id.download_view)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item == mMenuSelectItem) {
            if (mMenuState == MENU_EDIT) {
                mMenuSelectItem?.title = "DONE"
                mMenuState = MENU_DONE
                mDownloadManagerFragment.setDeleteStatus(true)
            }else {
                mMenuSelectItem?.title = "EDIT"
                mMenuState = MENU_EDIT
                mDownloadManagerFragment.setDeleteStatus(false)
            }
        }
        // The superclass handler still runs for the toggle item, and its result is what the menu
        // framework receives.
        return super.onOptionsItemSelected(item)
    }

    companion object
    {
        private const val MENU_EDIT = 1
        private const val MENU_DONE = 2
    }

    override fun onOpenVideo(item: NLDownloadItem) {
        ActivityNavigationManager.linkToDownloadPlayerActivity(this, javaClass.simpleName, item)
    }

    override fun supportChromeCastMenuIcon(): Boolean {
        return false
    }
}
