/*
 * Open activity base that adds nothing yet: onActivityCreated only calls the BaseComponentActivity
 * version.
 */
package com.garlavo.espnplayer.android.ui.activity

import android.os.Bundle

import com.garlavo.app.component.common.base.BaseComponentActivity

open class TvBaseActivity : BaseComponentActivity() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

}
