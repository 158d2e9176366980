/*
 * Data binding adapters that let layout XML attributes drive how views look: backgrounds and text
 * colours picked from a game's or schedule's state, localized text looked up by key, image loading
 * with a placeholder fallback, and visibility driven by booleans or empty strings. Each adapter is
 * a top-level extension function that the generated binding code calls whenever its bound
 * expression changes. For that reason the adapters set the property in both outcomes rather than
 * only when a condition holds, so a view reused for another item doesn't keep the previous look.
 * Every localized string comes from the same ConfigurationManager localization lookup.
 */
package com.garlavo.espnplayer.android.ui.databinding

import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.databinding.BindingAdapter
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.garlavo.android.nlwidgetkit.imageview.NLImageView
import com.garlavo.app.component.common.sectionlist.rowdata.RowDataGame
import com.garlavo.app.component.common.widgets.ExpandableTextView
import com.garlavo.app.core.bean.NLCDynamicLead
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.app.core.ui.widget.NLTextView
import com.garlavo.app.core.util.NLViewUtil
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.espnplayer.android.R
import com.garlavo.espnplayer.android.bean.UIChannelScheduleImp
import com.garlavo.espnplayer.android.bean.UISchedule
import com.garlavo.espnplayer.android.bean.UIScheduleImp
import com.garlavo.services.bean.NLSGame

/**
 * Parsed once when the file is loaded, not on each bind; COLOR_GAME_TIME is the dark text colour
 * used on the non-live search date background.
 */
private val COLOR_WHITE = Color.parseColor("#ffffff")
private val COLOR_GAME_TIME = Color.parseColor("#1d1e1f")
private val COLOR_UPCOMING = Color.parseColor("#B0B3B3")
private val COLOR_LIVE = Color.parseColor("#578aca")
private val COLOR_ARCHIVE = Color.parseColor("#578aca")

@BindingAdapter("gameDateBackground")
fun View.setGameDateBackground(game: NLCGame) {
    if (game.gameState == NLSGame.GameState.LIVE) {
        setBackgroundResource(R.drawable.bg_home_channel_live)
    } else {
        setBackgroundResource(R.drawable.bg_home_game_time)
    }
}

/**
 * Same split as gameDateBackground but with a search-specific non-live drawable. When the view is
 * a TextView it also switches the text colour to match the background: white on the live
 * background, COLOR_GAME_TIME otherwise.
 */
@BindingAdapter("searchGameDateBackground")
fun View.setSearchGameDateBackground(game: NLCGame) {
    if (game.gameState == NLSGame.GameState.LIVE) {
        setBackgroundResource(R.drawable.bg_home_channel_live)
        if (this is TextView) {
            setTextColor(COLOR_WHITE)
        }
    } else {
        setBackgroundResource(R.drawable.bg_search_game_time)
        if (this is TextView) {
            setTextColor(COLOR_GAME_TIME)
        }
    }
}

/**
 * A null lead makes the when subject null, which matches no numbered branch and hides the view
 * through else. Inside the numbered branches the smart cast lets dynamicLead be used without a
 * null check.
 */
@BindingAdapter("dlTimeText")
fun TextView.setDLTimeText(dynamicLead: NLCDynamicLead?) {
    // dynamic lead types: 0 = game, 1 = program, 4 = channel
    when (dynamicLead?.type) {
        0 -> {
            val game = dynamicLead.game
            if (game != null) {
                // The raw game is wrapped in NLCGame so RowDataGame can format its date. An empty
                // formatted string hides the view, but the background below is still set.
                val rowData = RowDataGame(NLCGame(game))
                val dateString = rowData.getGameDateString(context)
                text = dateString
                NLViewUtil.setVisibility(this, !TextUtils.isEmpty(dateString))
                if (game.originalGameState == 1) {
                    setBackgroundResource(R.drawable.bg_home_channel_live)
                } else {
                    setBackgroundResource(R.drawable.bg_home_game_time)
                }
            } else {
                NLViewUtil.setVisibility(this, false)
            }
        }
        1 -> {
            val program = dynamicLead.program
            if (program != null) {
                val nlProgram = NLCProgram(program)
                NLViewUtil.setVisibility(this, !TextUtils.isEmpty(nlProgram.duration))
                text = nlProgram.duration
                setBackgroundResource(R.drawable.bg_home_game_time)
            } else {
                NLViewUtil.setVisibility(this, false)
            }
        }
        4 -> {
            // Channel leads always show the localized live label; the channel's own fields are
            // only checked for null, never read.
            if (dynamicLead.channel != null) {
                NLViewUtil.setVisibility(this, true)
                setBackgroundResource(R.drawable.bg_home_channel_live)
                text = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.status.live")
            } else {
                NLViewUtil.setVisibility(this, false)
            }
        }
        else -> {
            NLViewUtil.setVisibility(this, false)
        }
    }
}

@BindingAdapter("localizationText")
fun Button.setLocalizationText(key: String) {
    this.text = ConfigurationManager.NLConfigurations.NLLocalization.getString(key)
}

@BindingAdapter("localizationText")
fun TextView.setLocalizationText(key: String) {
    this.text = ConfigurationManager.NLConfigurations.NLLocalization.getString(key)
}

@BindingAdapter("localizationText")
fun RadioButton.setLocalizationText(key: String) {
    this.text = ConfigurationManager.NLConfigurations.NLLocalization.getString(key)
}

@BindingAdapter("onCheckedChange")
fun RadioGroup.setOnCheckedChangeListener(listener: RadioGroup.OnCheckedChangeListener) {
    setOnCheckedChangeListener(listener)
}

/**
 * This is not an adapter. It binds the view to its generated binding, if one is returned, and runs
 * pending bindings at once instead of waiting for the next frame, so values are in place before
 * the caller continues.
 */
fun View.bindView() {
    val binding: ViewDataBinding? = DataBindingUtil.bind(this)
    binding?.executePendingBindings()
}

@BindingAdapter("imageUrl")
fun NLImageView.setImageUrl(url: String?) {
    // Null and empty both use the bundled placeholder, so fetchImage is only ever called with a
    // non-empty URL.
    if (url.isNullOrEmpty()) {
        this.setActualImageResource(R.drawable.default_placeholder_image)
    } else {
        this.fetchImage(url)
    }
}

@BindingAdapter("alertVisible")
fun ImageView.setAlertVisible(ui: UISchedule) {
    this.setVisibility(View.GONE)
}

@BindingAdapter("alertImageUrl")
fun NLImageView.setAlertImageUrl(isPushAdd: Boolean) {
    if (isPushAdd) {
        this.setActualImageResource(R.drawable.alert_select)
    } else {
        this.setActualImageResource(R.drawable.alert_normal)
    }
}

@BindingAdapter("scheduleTextColor")
fun TextView.setScheduleTextColor(schedule: UISchedule) {
    // UIScheduleImp is tested first and coloured by its source game state. Channel schedules
    // always get the live colour, and any other UISchedule gets the upcoming colour. For example,
    // an ARCHIVE game and a state matching none of the checks both end with COLOR_ARCHIVE.
    if (schedule is UIScheduleImp) {
        val source = schedule.source
        if (source.gameState == NLSGame.GameState.UPCOMING) {
            setTextColor(COLOR_UPCOMING)
        } else if (source.gameState == NLSGame.GameState.LIVE) {
            setTextColor(COLOR_LIVE)
        } else if (source.gameState == NLSGame.GameState.LIVE_DVR) {
            setTextColor(COLOR_ARCHIVE)
        } else if (source.gameState == NLSGame.GameState.ARCHIVE) {
            setTextColor(COLOR_ARCHIVE)
        } else {
            setTextColor(COLOR_ARCHIVE)
        }
    } else if (schedule is UIChannelScheduleImp) {
        setTextColor(COLOR_LIVE)
    } else {
        setTextColor(COLOR_UPCOMING)
    }
}

@BindingAdapter("visible")
fun View.setVisible(visible: Boolean) {
    // GONE rather than INVISIBLE, so a hidden view takes no layout space.
    setVisibility(if (visible) View.VISIBLE else View.GONE)
}

@BindingAdapter("textVisible")
fun TextView.setTextVisible(value: String?) {
    // TextUtils.isEmpty treats null and "" alike, so either one hides the view.
    setVisibility(if (TextUtils.isEmpty(value)) View.GONE else View.VISIBLE)
}

@BindingAdapter("textVisible")
fun NLTextView.setTextVisible(value: String?) {
    setVisibility(if (TextUtils.isEmpty(value)) View.GONE else View.VISIBLE)
}

@BindingAdapter("expandText")
fun ExpandableTextView.setExpandText(value: String?) {
    // The hints are localized again on every bind. An empty value is assigned at once, while a
    // non-empty one is posted to the current thread's looper through Handler(), so it is set only
    // after this binding pass returns.
    visibility = if (TextUtils.isEmpty(value)) View.GONE else View.VISIBLE
    setExpandHint(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.detail.description.more"))
    setShrinkHint(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.detail.description.hide"))
    if (TextUtils.isEmpty(value)) {
        this.text = value
    } else {
        Handler().post {
            this.text = value
        }
    }
}
