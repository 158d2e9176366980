/*
 * Builds share text for a game, channel or program and hands it to the system share chooser. Each
 * public method returns early on null input, reads the appServer setting, and fills the matching
 * template under nl.app.share with appServer and the item's seoName. It then puts the title on the
 * first line of the text before calling share. share sends a plain-text ACTION_SEND intent through
 * a chooser whose heading is itself a template filled with the title.
 */
package com.garlavo.app.component.common.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.bean.NLSProgram

class ShareUtil {
    companion object {

        fun shareGame(context: Context, nlsGame: NLSGame?) {
            if (nlsGame == null) {
                return
            }

            var title = nlsGame.name
            // For a game flagged as a match, the title puts the away team first: away "Lions" and
            // home "Bears" give "Lions vs Bears". Otherwise the game's own name is kept.
            if (nlsGame.isGame) {
                title = nlsGame.awayTeam.name + " vs " + nlsGame.homeTeam.name
            }

            val appServer = NLConfigurations.getParam("nl.app.settings", "appServer")
            val descriptions = title + "\n" + NLConfigurations.getParam(
                "nl.app.share",
                "game",
                ConfigurationManager.ConfigurationParams()
                        .put("appServer", appServer)
                        .put("seoName", nlsGame.seoName)
            )
            share(context, title, descriptions)
        }

        fun shareChannel(context: Context, nlsChannel: NLSChannel?) {
            if (nlsChannel == null) {
                return
            }
            val appServer = NLConfigurations.getParam("nl.app.settings", "appServer")
            val descriptions = NLConfigurations.getParam(
                "nl.app.share",
                "channel",
                ConfigurationManager.ConfigurationParams()
                        .put("appServer", appServer)
                        .put("seoName", nlsChannel.seoName)
            )
            var title = nlsChannel.name
            // A channel without a name falls back to its seoName, so both the subject and the
            // first text line use it; programs do the same below.
            if (title == null) {
                title = nlsChannel.seoName
            }
            share(context, title, title + "\n" + descriptions)
        }

        fun shareProgram(context: Context, nlsProgram: NLSProgram?) {
            if (nlsProgram == null) {
                return
            }
            val appServer = NLConfigurations.getParam("nl.app.settings", "appServer")
            val descriptions = NLConfigurations.getParam(
                "nl.app.share",
                "program",
                ConfigurationManager.ConfigurationParams()
                        .put("appServer", appServer)
                        .put("seoName", nlsProgram.seoName)
            )
            var title = nlsProgram.name
            if (title == null) {
                title = nlsProgram.seoName
            }
            share(context, title, title + "\n" + descriptions)
        }

        private fun share(context: Context, title: String, descriptions: String) {
            NLSCoreLog.v("Share", "share(title:$title,description$descriptions)")
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, title)
            intent.putExtra(Intent.EXTRA_TEXT, descriptions)
            // FLAG_ACTIVITY_NEW_TASK is added to the chooser too, since that is the intent
            // actually started, which lets a non-Activity context such as the application context
            // launch it.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            try {
                context.startActivity(
                    Intent.createChooser(
                        intent,
                        NLConfigurations.getParam(
                            "nl.app.share",
                            "subject",
                            ConfigurationManager.ConfigurationParams().put("title", title)
                        )
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } catch (ex: ActivityNotFoundException) {
                // Only a missing handler is caught. The share is then dropped after the stack
                // trace is printed, and nothing is reported to the caller.
                ex.printStackTrace()
            }

        }
    }
}
