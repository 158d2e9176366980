/*
 * Player video item wrapping an optional NLSProgram, keyed by seoName.
 */
package com.garlavo.espnplayer.android.ui.player

import com.garlavo.services.bean.NLSProgram

class ProgramVideoItem(override val seoName: String, override val rawItem: NLSProgram? = null) : VideoItem()
