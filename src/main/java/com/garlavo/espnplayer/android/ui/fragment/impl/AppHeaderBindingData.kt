/*
 * Gives the More page its header binding type and adds nothing to MoreHeaderBindingData.
 */
package com.garlavo.espnplayer.android.ui.fragment.impl

import com.garlavo.app.component.settings.menu.MoreHeaderBindingData

class AppHeaderBindingData : MoreHeaderBindingData()
