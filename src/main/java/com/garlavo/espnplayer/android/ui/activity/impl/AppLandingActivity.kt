/*
 * Landing screen from the shared purchase flow, with purchase turned on.
 */
package com.garlavo.espnplayer.android.ui.activity.impl

import com.garlavo.app.component.accounts.purchase.LandingActivity

class AppLandingActivity : LandingActivity(){
    override fun enablePurchase(): Boolean {
        return true
    }
}
