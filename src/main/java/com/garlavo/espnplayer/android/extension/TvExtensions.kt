/*
 * Fragment helpers that show non-cancelable dialogs with localized text. One offers to continue
 * watching or cancel, and the other explains why content can't be played. Both return without
 * showing anything when the fragment has no activity or its activity is finishing.
 */
package com.garlavo.espnplayer.android.extension

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization
import com.garlavo.espnplayer.android.ui.widget.EspnTvDialogBuilder

fun Fragment.showTvKickedOutDialog(okClickListener: DialogInterface.OnClickListener, cancelClickListener: DialogInterface.OnClickListener) {
    if (activity == null || activity!!.isFinishing) {
        return
    }
    EspnTvDialogBuilder(activity!!)
            .setTitle(NLLocalization.getString("nl.pcm.title"))
            .setCancelable(false)
            .setMessage(NLLocalization.getString("nl.pcm.message"))
            .setPositiveButton(NLLocalization.getString("nl.pcm.continue.watch"), okClickListener)
            .setNegativeButton(NLLocalization.getString("nl.pcm.cancel"), cancelClickListener)
            .show()
}

fun Fragment.showTvNoAccessDialog(accessCode: Int, okClickListener: DialogInterface.OnClickListener) {
    if (activity == null || activity!!.isFinishing) {
        return
    }
    // Code -2 maps to the sign-in-or-buy message and -1 to the blackout message. Every other
    // value, including 0 and positive codes, gets the generic no-access message.
    val key = when(accessCode) {
        -2 -> "nl.useroverlay.message.signinorbuytowatch"
        -1 -> "nl.useroverlay.message.contentblackout"
        else -> "nl.useroverlay.message.contentnoaccess"
    }
    EspnTvDialogBuilder(activity!!)
        .setTitle(NLLocalization.getString("nl.useralert.title"))
        .setCancelable(false)
        .setMessage(NLLocalization.getString(key))
        .setPositiveButton(NLLocalization.getString("nl.ui.ok"), okClickListener)
        .show()
}
