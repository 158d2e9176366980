/*
 * Reads the "nl.app.greeting" configuration group to decide whether an upgrade prompt is due, and
 * shows that prompt as an AlertDialog. checkUpgrade gives NO_UPGRADE when the title parameter is
 * empty; otherwise the forceUpgrade parameter picks FORCE_UPGRADE or NORMAL_UPGRADE, and the
 * caller then calls showForceDialog or showUpgradeDialog. Both dialogs read the title, message and
 * URL through getters that query the configuration on every access, so values are never cached
 * here. Every button in both dialogs goes to the caller's one click listener, which has to tell
 * the buttons apart by the `which` argument.
 */
package com.garlavo.app.core.application.manager

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations
import com.garlavo.toolkit.util.ParseUtil

object AppVersionCheckManager {
    enum class UpgradeType {
        NO_UPGRADE,
        FORCE_UPGRADE,
        NORMAL_UPGRADE,
    }

    @JvmStatic
    fun init(application: Application, remindOnce: Boolean = true) {
        // Stored for later use. Nothing in the checks or dialogs below reads it, so they work even
        // before init.
        mApplication = application
        // The remindOnce argument is stored under the name mContinueRemind. It defaults to true.
        mContinueRemind = remindOnce
    }

    @JvmStatic
    fun checkUpgrade(): UpgradeType {
        val title = upgradeTitle
        // isEmpty is true for both null and "", so a missing title means no prompt even when
        // forceUpgrade is true.
        if (TextUtils.isEmpty(title)) {
            return UpgradeType.NO_UPGRADE
        }

        // A missing or unparseable value falls back to false. For example, a title of "New
        // version" with no forceUpgrade gives NORMAL_UPGRADE.
        val force = ParseUtil.parseBoolean(NLConfigurations.getParam("nl.app.greeting", "forceUpgrade"), false)
        return if (force) {
            UpgradeType.FORCE_UPGRADE
        } else {
            UpgradeType.NORMAL_UPGRADE
        }
    }

    @JvmStatic
    fun showForceDialog(context: Context,
                        cancelListener: DialogInterface.OnCancelListener,
                        clickListener: DialogInterface.OnClickListener) {

        // With an empty upgradeUrl the forced dialog has only a quit (negative) button. Otherwise
        // it offers update-now as positive and no-thanks as negative.
        val dialog = if (TextUtils.isEmpty(upgradeUrl)) {
            AlertDialog.Builder(context)
                    .setTitle(upgradeTitle)
                    .setMessage(upgradeMessage)
                    .setCancelable(false)
                    .setNegativeButton(NLConfigurations.NLLocalization.getString("nl.ui.quitapp"), clickListener)
                    .setOnCancelListener(cancelListener)
                    .show()
        } else {
            AlertDialog.Builder(context)
                    .setTitle(upgradeTitle)
                    .setMessage(upgradeMessage)
                    .setCancelable(false)
                    .setPositiveButton(NLConfigurations.NLLocalization.getString("nl.ui.updatenow"), clickListener)
                    .setNegativeButton(NLConfigurations.NLLocalization.getString("nl.ui.nothanks"), clickListener)
                    .setOnCancelListener(cancelListener)
                    .show()
        }

        // Buttons exist only after show(), so this lookup must come after it. Focus goes to the
        // negative button, which is set in both branches.
        val negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        negativeButton?.requestFocus()
    }

    @JvmStatic
    fun showUpgradeDialog(context: Context,
                          cancelListener: DialogInterface.OnCancelListener,
                          clickListener: DialogInterface.OnClickListener) {

        // Unlike the forced dialog, this one stays cancelable, so the back key dismisses it and
        // fires cancelListener. With an empty URL it shows only an OK button as negative.
        val dialog = if (TextUtils.isEmpty(upgradeUrl)) {
            AlertDialog.Builder(context)
                    .setTitle(upgradeTitle)
                    .setMessage(upgradeMessage)
                    .setNegativeButton(NLConfigurations.NLLocalization.getString("nl.ui.ok"), clickListener)
                    .setOnCancelListener(cancelListener)
                    .show()
        } else {
            AlertDialog.Builder(context)
                    .setTitle(upgradeTitle)
                    .setMessage(upgradeMessage)
                    .setPositiveButton(NLConfigurations.NLLocalization.getString("nl.ui.updatenow"), clickListener)
                    .setNegativeButton(NLConfigurations.NLLocalization.getString("nl.ui.nothanks"), clickListener)
                    .setOnCancelListener(cancelListener)
                    .show()
        }
        // Same as the forced dialog: the negative button gets focus once the dialog is shown.
        val negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        negativeButton?.requestFocus()
    }

    private lateinit var mApplication: Application
    private var mContinueRemind = true

    @JvmStatic
    val upgradeTitle: String?
        get() {
            return NLConfigurations.getParam("nl.app.greeting", "title")
        }

    @JvmStatic
    val upgradeMessage: String
        get() = ParseUtil.parseString(NLConfigurations.getParam("nl.app.greeting", "message"), "")!!

    @JvmStatic
    val upgradeUrl: String
        get() = ParseUtil.parseString(NLConfigurations.getParam("nl.app.greeting", "upgradeUrl"), "")!!
}
