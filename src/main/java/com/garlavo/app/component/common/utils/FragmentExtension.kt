/*
 * Kotlin extension and top-level helpers used by fragments: unit and screen conversions, list
 * mapping from service beans to app beans, simple dialogs and toasts, and typed access to the
 * fragment's arguments Bundle. Each helper checks for a missing context, activity or Bundle and
 * falls back to a default or null instead of failing. The argument helpers share the fragment's
 * `arguments` Bundle, which `putSerializableArgument` creates on first write.
 */
package com.garlavo.app.component.common.utils

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.garlavo.app.component.accounts.purchase.NLCPurchasableItem
import com.garlavo.app.component.common.base.BaseTrackingFragment
import com.garlavo.app.core.bean.NLCCategory
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.iap.core.payment.PurchasableItem
import com.garlavo.services.bean.NLSCategory
import com.garlavo.services.bean.NLSProgram
import java.io.Serializable

/**
 * When the fragment is not attached and has no context, the dp value is returned truncated as if
 * it were pixels, so 2.7f gives 2.
 */
fun Fragment.dpToPx(dpValue: Float) : Int {
    return context?.dpToPx(dpValue)?: dpValue.toInt()
}

fun Context.getScreenWidth(): Int {
    // Returns 0 when resources or display metrics are unavailable, so callers must tolerate a zero
    // width.
    return resources?.displayMetrics?.widthPixels?: 0
}

fun Context.getScreenHeight(): Int {
    return resources?.displayMetrics?.heightPixels?: 0
}

/**
 * Wraps each item in an `NLCProgram` in input order, keeping duplicates; a null input gives an
 * empty mutable list, never null.
 */
fun covertNLSProgram(nlsPrograms: List<NLSProgram>?): MutableList<NLCProgram> {
    val programList = mutableListOf<NLCProgram>()
    nlsPrograms?.let {
        it.forEach {item ->
            programList.add(NLCProgram(item))
        }
    }
    return programList
}

/**
 * Same mapping as `covertNLSProgram`, applied to categories.
 */
fun covertNLSCategory(nlsPrograms: List<NLSCategory>?): MutableList<NLCCategory> {
    val programList = mutableListOf<NLCCategory>()
    nlsPrograms?.let {
        it.forEach {item ->
            programList.add(NLCCategory(item))
        }
    }
    return programList
}

/**
 * Shows nothing when the fragment has no activity or the activity is finishing; otherwise it shows
 * a non-cancelable dialog, so it closes only through one of the two buttons.
 */
fun Fragment.showKickedOutDialog(
    title: String,
    message: String,
    okBtnText: String,
    okClickListener: DialogInterface.OnClickListener,
    cancelBtnText: String,
    cancelClickListener: DialogInterface.OnClickListener

) {
    activity?.run{
        if(!this.isFinishing) {
            AlertDialog.Builder(this)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(okBtnText, okClickListener)
                .setNegativeButton(cancelBtnText, cancelClickListener)
                .show()
        }
    }
}

fun Fragment.showToast(msg: String) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

/**
 * Does not use the receiver fragment; null input gives an empty list, and each item becomes one
 * `NLCPurchasableItem` in order.
 */
fun BaseTrackingFragment.covertPurchasableItem(purchasableList: List<PurchasableItem>?): MutableList<NLCPurchasableItem> {
    val purchasableNLCList = mutableListOf<NLCPurchasableItem>()
    purchasableList?.let {
        it.forEach {item ->
            purchasableNLCList.add(NLCPurchasableItem(item))
        }
    }
    return purchasableNLCList
}

/**
 * Returns null when there is no arguments Bundle or no value under the key.
 */
fun <T: Serializable> Fragment.getSerializableArgument(key: String): T? {
    return this.arguments?.getSerializable(key) as? T
}

fun Fragment.getStringArgument(key: String): String? {
    return this.arguments?.getString(key)
}

/**
 * The default is used both when the Bundle is missing and when the key is absent.
 */
fun Fragment.getStringArgument(key: String, defaultValue: String): String {
    return this.arguments?.getString(key, defaultValue) ?: defaultValue
}

fun Fragment.argumentsContainsKey(key: String): Boolean {
    return this.arguments?.containsKey(key) ?: false
}

/**
 * Reads the `DynamicMenu` stored under the menu key and looks up one of its params; null when no
 * menu was passed.
 */
fun Fragment.getMenuParam(key: String): String? {
    return this.getSerializableArgument<DynamicMenu>("com.garlavo.android.intent.Menu")?.getParam(key)
}

/**
 * Creates the Bundle on first use so the write always has a target; a null `arg` is stored as an
 * entry with a null value.
 */
fun <T: Serializable> Fragment.putSerializableArgument(key: String, arg: T?) {
    if (arguments == null) {
        arguments = Bundle()
    }
    this.arguments?.putSerializable(key, arg)
}
