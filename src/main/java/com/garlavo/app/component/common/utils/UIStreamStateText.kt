/*
 * Maps the live state of a game or program to a localized status string. Labels use the
 * nl.ui.text.status. prefix and buttons use nl.ui.button.status. Each private getLocalization
 * appends a state suffix to the prefix and looks that key up with an empty-string default. Button
 * text exists only for NLSGame and NLSProgram.
 */
package com.garlavo.app.component.common.utils

import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.bean.NLSProgram

class UIStreamStateText {
    companion object{
        @JvmStatic
        fun getLocalizationLabel(nlsGame: NLSGame): String {
            return getLocalization(nlsGame, "nl.ui.text.status.")
        }

        @JvmStatic
        fun getLocalizationLabel(nlsProgram: NLSProgram): String {
            return getLocalization(nlsProgram, "nl.ui.text.status.")
        }

        @JvmStatic
        fun getLocalizationLabel(nlcProgram: NLCProgram): String {
            return getLocalization(nlcProgram, "nl.ui.text.status.")
        }

        private fun getLocalization(nlsProgram: NLSProgram, keyPre: String): String {
            var bound = ""
            // A liveState that matches no branch leaves bound as an empty key before the lookup,
            // and the literal -1 maps to the unavailable suffix. A live program's label key is
            // "nl.ui.text.status.live".
            when (nlsProgram.liveState) {
                NLSProgram.LIVE_STATE_LIVE -> bound = keyPre + "live"
                NLSProgram.LIVE_STATE_UPCOMING -> bound = keyPre + "upcoming"
                NLSProgram.LIVE_STATE_DVR -> bound = keyPre + "drv"
                NLSProgram.LIVE_STATE_OTHER -> bound = keyPre + "final"
                -1 -> bound = keyPre + "unavailable"
            }
            return ConfigurationManager.NLConfigurations.NLLocalization.getString(bound, "")
        }

        private fun getLocalization(nlcProgram: NLCProgram, keyPre: String): String {
            var bound = ""
            // A null NLSProgram makes the subject null, so no branch matches and bound stays
            // empty.
            when (nlcProgram.getNLSProgram()?.liveState) {
                NLSProgram.LIVE_STATE_LIVE -> bound = keyPre + "live"
                NLSProgram.LIVE_STATE_UPCOMING -> bound = keyPre + "upcoming"
                NLSProgram.LIVE_STATE_DVR -> bound = keyPre + "drv"
                NLSProgram.LIVE_STATE_OTHER -> bound = keyPre + "final"
                -1 -> bound = keyPre + "unavailable"
            }
            return ConfigurationManager.NLConfigurations.NLLocalization.getString(bound, "")
        }

        private fun getLocalization(nlsGame: NLSGame, keyPre: String): String {
            var bound = ""
            // Games have a pending suffix that programs lack. An archived game uses the final key,
            // so its button key is "nl.ui.button.status.final".
            when (nlsGame.gameState) {
                NLSGame.GameState.LIVE -> bound = keyPre + "live"
                NLSGame.GameState.UPCOMING -> bound = keyPre + "upcoming"
                NLSGame.GameState.LIVE_DVR -> bound = keyPre + "drv"
                NLSGame.GameState.ARCHIVE -> bound = keyPre + "final"
                NLSGame.GameState.UNAVAILABLE -> bound = keyPre + "unavailable"
                NLSGame.GameState.PENDING -> bound = keyPre + "pending"
            }
            return ConfigurationManager.NLConfigurations.NLLocalization.getString(bound, "")
        }

        @JvmStatic
        fun getLocalizationButton(nlsGame: NLSGame): String {
            return UIStreamStateText.getLocalization(nlsGame, "nl.ui.button.status.")
        }

        @JvmStatic
        fun getLocalizationButton(nlsProgram: NLSProgram): String {
            return UIStreamStateText.getLocalization(nlsProgram, "nl.ui.button.status.")
        }
    }
}
