/*
 * Base activity for the app that only forwards activity-created setup to its parent. Subclasses
 * that override it must call this version.
 */
package com.garlavo.espnplayer.android.ui.activity

import android.os.Bundle
import androidx.annotation.CallSuper
import com.garlavo.app.component.common.base.BaseComponentActivity

open class AppBaseActivity : BaseComponentActivity() {
    @CallSuper
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }
}
