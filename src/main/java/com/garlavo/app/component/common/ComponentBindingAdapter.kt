/*
 * Data-binding adapters that map layout attributes onto views. Most of them switch visibility
 * between VISIBLE and GONE from a string or a flag. Others resolve localization keys through
 * NLConfigurations.NLLocalization, load images, or pick icons, text colors and backgrounds from an
 * EPG or live state. Each function is a stateless top-level adapter keyed by its attribute name,
 * so the same attribute can be used on any matching view.
 */
package com.garlavo.app.component.common

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.BindingAdapter

import com.garlavo.android.nlwidgetkit.imageview.NLImageView
import com.garlavo.app.component.R
import com.garlavo.app.component.common.widgets.MenuImageView
import com.garlavo.app.core.bean.NLCChannelEpg
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations
import com.garlavo.services.bean.NLSProgram

@BindingAdapter("textValue")
fun setTextValue(textView: TextView, v: String?) {
    // Null and "" both hide the view. The text is still assigned, so a later non-empty value shows
    // up once this adapter runs again.
    textView.visibility = if (v.isNullOrEmpty()) View.GONE else View.VISIBLE
    textView.text = v
}

@BindingAdapter("textVisible")
fun setTextVisible(textView: TextView, visible: Boolean) {
    textView.visibility = if (visible) View.VISIBLE else View.GONE
}

@BindingAdapter("showLocalization")
fun showLocalization(textView: TextView, key: String) {
    val value = NLConfigurations.NLLocalization.getString(key)
    textView.text = value
    // The view is hidden when the lookup returns the key itself, e.g. key "a.b" resolving to
    // "a.b". Any other result, null included, leaves it visible.
    textView.visibility = if (value == key) View.GONE else View.VISIBLE
}

@BindingAdapter("localizationText")
fun setLocalizationText(textView: TextView, key: String) {
    textView.text = NLConfigurations.NLLocalization.getString(key)
}

@BindingAdapter("showText")
fun showText(textView: TextView, text: String?) {
    textView.text = text
    // Behaves like setTextValue: TextUtils.isEmpty treats null and "" alike.
    textView.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
}

@BindingAdapter("imageUrl")
fun setImageUrl(imageView: NLImageView, url: String?) {
    imageView.fetchImage(url)
}

@BindingAdapter("imageSelected")
fun setImageSelect(imageView: ImageView, selected: Boolean) {
    imageView.isSelected = selected
}

@BindingAdapter("imageRes")
fun setImageRes(imageView: ImageView, iconId: Int) {
    imageView.setImageResource(iconId)
}

@BindingAdapter("menuRes")
fun setMenuRes(imageView: MenuImageView, dynamicMenu: DynamicMenu) {
    // Without a primary image the view is left as it was. When both paths are set, both branches
    // run: the local image first, then loadMenuIcon for the remote one.
    val menuImage = dynamicMenu.getPrimaryImage() ?: return
    if (!TextUtils.isEmpty(menuImage.local)) {
        imageView.fetchLocalImage(menuImage.local)
    }
    if (!TextUtils.isEmpty(menuImage.remote)) {
        imageView.loadMenuIcon(dynamicMenu, true)
    }
}

@BindingAdapter("switchCompatOn")
fun setSwitchCompatOn(switchCompat: SwitchCompat, isOn: Boolean) {
    switchCompat.isChecked = isOn
}

@BindingAdapter("visible")
fun setVisible(view: View, visible: Boolean) {
    view.visibility = if (visible) View.VISIBLE else View.GONE
}

@BindingAdapter("invisible")
fun setInVisible(view: View, visible: Boolean) {
    // Unlike "visible", false here keeps the view's layout space, because INVISIBLE is used rather
    // than GONE.
    view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

@BindingAdapter("durationVisible")
fun setDurationVisible(textView: TextView, duration: String?) {
    if (duration.isNullOrEmpty()) {
        textView.visibility = View.GONE
    } else {
        // Hide durations made up only of zeros and separators, e.g. "00:00"
        var shouldShow = false
        for (ch in duration) {
            // Any character other than '0' or ':' makes the view visible. So "00:00" is hidden,
            // while "00:05" and "0.00" are shown.
            if (ch != '0' && ch != ':') {
                shouldShow = true
                break
            }
        }
        textView.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }
}

@BindingAdapter("epgStateIcon")
fun setEpgStateIcon(imageView: ImageView, epg: NLCChannelEpg) {
    // There is no else branch, so a state outside these three constants leaves the icon and its
    // visibility as previously set. UP_NEXT hides the icon.
    when (epg.epgState) {
        NLCChannelEpg.CHANNEL_EPG_STATE_ON_NOW -> {
            imageView.setImageResource(R.drawable.epg_current)
            imageView.visibility = View.VISIBLE
        }
        NLCChannelEpg.CHANNEL_EPG_STATE_UP_NEXT -> imageView.visibility = View.GONE
        NLCChannelEpg.CHANNEL_EPG_STATE_CATCH_UP -> {
            imageView.setImageResource(R.drawable.epg_normal)
            imageView.visibility = View.VISIBLE
        }
    }
}


@BindingAdapter("epgState")
fun setEpgState(epgState: TextView, epg: NLCChannelEpg) {
    // As with the icon, an unlisted state leaves the text and color as previously set.
    when (epg.epgState) {
        NLCChannelEpg.CHANNEL_EPG_STATE_ON_NOW -> {
            epgState.text = NLConfigurations.NLLocalization.getString("nl.channel.list.onnow")
            epgState.setTextColor(epgState.context.resources.getColor(R.color.item_epg_style1_state_live_text_color))
        }
        NLCChannelEpg.CHANNEL_EPG_STATE_UP_NEXT -> {
            epgState.text = NLConfigurations.NLLocalization.getString("nl.channel.list.next")
            epgState.setTextColor(epgState.context.resources.getColor(R.color.item_epg_style1_state_upcoming_text_color))
        }
        NLCChannelEpg.CHANNEL_EPG_STATE_CATCH_UP -> {
            epgState.text = NLConfigurations.NLLocalization.getString("nl.channel.list.archive")
            epgState.setTextColor(epgState.context.resources.getColor(R.color.item_epg_style1_state_vod_text_color))
        }
    }
}


@BindingAdapter("watchButtonBackground")
fun setWatchButtonBackground(view: View, state: Int) {
    // LIVE and DVR share the live selector. Every other value, including unknown ones, falls
    // through to the archive selector.
    when (state) {
        NLSProgram.LIVE_STATE_UPCOMING -> view.setBackgroundResource(R.drawable.live_event_wacth_button_state_upcoming_selector)
        NLSProgram.LIVE_STATE_LIVE -> view.setBackgroundResource(R.drawable.live_event_watch_button_state_live_selector)
        NLSProgram.LIVE_STATE_DVR -> view.setBackgroundResource(R.drawable.live_event_watch_button_state_live_selector)
        else -> view.setBackgroundResource(R.drawable.live_event_watch_button_state_archive_selector)
    }
}
