/*
 * Player video item wrapping an optional NLSChannel, keyed by seoName.
 */
package com.garlavo.espnplayer.android.ui.player

import com.garlavo.services.bean.NLSChannel

class ChannelVideoItem(override val seoName: String, override val rawItem: NLSChannel? = null) : VideoItem()
