/*
 * Exposes a program as a serializable, observable list row whose watch progress can change after
 * creation. The progress starts from the program's personal history and is held in an
 * ObservableInt, and every change to it is forwarded through notifyChange so bound views refresh
 * all of this row's properties. Other getters read the wrapped program when called and turn null
 * text into empty strings. Labels come from resource format patterns or from localization keys
 * chosen by live state.
 */
package com.garlavo.app.component.common.sectionlist.rowdata

import android.content.Context
import android.text.TextUtils
import androidx.databinding.BaseObservable
import androidx.databinding.Observable
import androidx.databinding.ObservableInt
import com.garlavo.app.component.R
import com.garlavo.app.component.common.utils.UIStreamStateText
import com.garlavo.app.component.settings.notification.PushNotificationManager
import com.garlavo.app.core.bean.NLCProgram
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSProgram
import java.io.Serializable

open class RowDataProgram : BaseObservable, Serializable, RowData {

    private val program: NLCProgram
    private val progress = ObservableInt()
    var isFromContinueWatch: Boolean = false

    private val mOnPropertyChangedCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            notifyChange()
        }
    }

    constructor(program: NLSProgram) : this(NLCProgram(program))

    constructor(program: NLCProgram) : super() {
        this.program = program
        // The progress is set before the callback is added, so this first value raises no
        // notification.
        progress.set(this.program.personalHistoryProgress)
        progress.addOnPropertyChangedCallback(mOnPropertyChangedCallback)
    }

    override fun getDiffTag(): String {
        return program.id ?: "" // id as diff tag
    }

    override val source: NLCProgram
        get() = program

    open fun getImage(): String {
        return program.getImageUrl("sImg") ?: ""
    }

    open fun getTitle(): String {
        return program.name ?: ""
    }

    open fun getSubTitle(): String {
        return program.description ?: ""
    }

    open fun getDuration(): String {
        return program.duration ?: ""
    }

    open fun getBeginTime(outputFormat: String): String {
        return program.getBeginDate(outputFormat)
    }

    open fun getReleaseDate(context: Context): String {
        return program.getReleaseDate(context.getString(R.string.program_release_date))
    }

    open fun getProgramCode(): String {
        return program.programCode ?: ""
    }

    open fun getProgramDataAppendStateText(context: Context): String {
        // Prefers the begin time. Only when that is empty does it fall back to the release date,
        // joined by a bullet to the stream state label, and it yields an empty string when both
        // are empty. Example: with an empty begin time, release date R and label L, the result is
        // "R • L".
        var result = getBeginTime(context.getString(R.string.program_begin_time))
        if (TextUtils.isEmpty(result))
            if (!TextUtils.isEmpty(getReleaseDate(context)))
                result = getReleaseDate(context) + " \u2022 " + UIStreamStateText.getLocalizationLabel(source)
            else result = ""
        return result
    }

    open fun getLiveState(): Int {
        // Returns -1 when there is no service program behind this one.
        return program.getNLSProgram()?.getLiveState() ?: -1
    }

    open fun getWatchButtonText(): String {
        // Live and DVR both show the watch-live text, and every state other than upcoming falls to
        // replay. Unlike getLiveState, the !! throws a NullPointerException when no service
        // program is present.
        return when (program.getNLSProgram()!!.getLiveState()) {
            NLSProgram.LIVE_STATE_UPCOMING -> ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.liveevent.upcoming")
            NLSProgram.LIVE_STATE_LIVE -> ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.liveevent.watchlive")
            NLSProgram.LIVE_STATE_DVR -> ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.liveevent.watchlive")
            else -> ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.liveevent.replay")
        }
    }

    open fun isUpcomingState(): Boolean {
        return program.getNLSProgram()!!.getLiveState() == NLSProgram.LIVE_STATE_UPCOMING
    }

    open fun getProgress(): Int {
        return progress.get()
    }

    fun setProgress(progress: Int) {
        this.progress.set(progress)
    }

    /**
     * Re-reads the personal history progress. ObservableInt only notifies when the value differs,
     * so an unchanged value triggers no notifyChange.
     */
    fun notifyPersonalProgressChanged() {
        setProgress(program.personalHistoryProgress)
    }

    fun notificationHasSet(): Boolean {
        return PushNotificationManager.hasGameNotification(program.id ?: "")
    }
}
