/*
 * Binding adapter for the availableSize attribute. It looks up the bound localization key,
 * replaces the literal ${space} placeholder with the free external storage text, and shows the
 * result. A null or empty key leaves the text view unchanged.
 */
package com.garlavo.app.component.download

import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.garlavo.app.core.util.NLStorageUtil
import com.garlavo.engine.application.manager.ConfigurationManager

@BindingAdapter("availableSize")
fun setAvailableSizeText(textview: TextView, locKey: String?) {
    if(locKey.isNullOrEmpty()) return

    val unlocalizedKey = ConfigurationManager.NLConfigurations.NLLocalization.getString(locKey)
    val availableSize = NLStorageUtil.getExternalStorageAvailableSizeText();
    val availableSizeText = unlocalizedKey.replace("\${space}", availableSize)
    textview.text = availableSizeText
}
