/*
 * Player video item wrapping an optional NLSGame, keyed by seoName.
 */
package com.garlavo.espnplayer.android.ui.player

import com.garlavo.services.bean.NLSGame

class GameVideoItem(override val seoName: String, override val rawItem: NLSGame? = null) : VideoItem()
