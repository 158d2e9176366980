/*
 * Holds the bindable state of one download option row. On construction it derives the option's
 * download tag. It picks a localized title and description depending on whether the manager treats
 * the option as low bit rate, and computes the status text and colour from the manager's current
 * status. notifyDownloadStatusChanged, driven by the dialog's listener, re-reads the status and
 * updates the observable field. The field's callback then calls notifyChange, so the bound views
 * refresh.
 */
package com.garlavo.app.component.download

import androidx.databinding.BaseObservable
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import com.garlavo.android.download.download_base.DownloadStatus
import com.garlavo.android.download.nl_download.bean.NLDownloadOption
import com.garlavo.android.download.nl_download.utils.ProgramUtil
import com.garlavo.app.core.application.manager.VideoDownloadManager
import com.garlavo.app.core.util.NLDialogUtil
import com.garlavo.app.core.util.NLDownloadBeanWrapper
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSProgram

class DownloadOptionItem(program: NLSProgram, val item: NLDownloadOption) : BaseObservable() {
    /**
     * Key shared with the dialog's row map and with the manager's status and listener lookups.
     */
    val tag: String = ProgramUtil.getDownloadTag(NLDownloadBeanWrapper.getNLDownloadProgram(program), item)
    var state: String = ""
    private val downloadState: ObservableField<DownloadStatus> = ObservableField(
        VideoDownloadManager.getDefault().getDownloadStatus(tag)
    )
    val title: String
    val description: String
    var stateColor: Int = 0

    init {
        if (VideoDownloadManager.getDefault().isLowBitRate(item)) {
            title =
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.download.options.standardquality")
            description =
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.download.options.standardqualityhint")
        } else {
            title =
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.download.options.highquality")
            description =
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.download.options.highqualityhint")
        }
        // Requires the manager to return a status for this tag; a null value throws here.
        val curState = downloadState.get()!!
        // A status of NOT_ADDED shows the localized download prompt instead of the parsed status
        // text.
        state = if (curState == DownloadStatus.NOT_ADDED) {
            ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.download.options.download")
        } else {
            NLDialogUtil.parseState(curState.value)
        }
        stateColor = NLDialogUtil.parseStateColor(curState.value)
        // Forwards any change of the field as notifyChange, so bindings re-read state, stateColor
        // and getDownloadEnable together.
        downloadState.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                notifyChange()
            }

        })
    }

    fun notifyDownloadStatusChanged() {
        val downloadStatus = VideoDownloadManager.getDefault().getDownloadStatus(tag)
        // Does nothing when the status is unchanged. state and stateColor are set before the
        // field, so the triggered refresh already sees the new values.
        if (downloadState.get() != downloadStatus) {
            state = if (downloadStatus == DownloadStatus.NOT_ADDED) {
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.download.options.download")
            } else {
                NLDialogUtil.parseState(downloadStatus.value)
            }
            stateColor = NLDialogUtil.parseStateColor(downloadStatus.value)
            downloadState.set(downloadStatus)
        }
    }

    /**
     * True only while the option has not been added to the manager.
     */
    fun getDownloadEnable() = downloadState.get() == DownloadStatus.NOT_ADDED
}
