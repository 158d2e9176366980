/*
 * Keeps a list of download options as LiveData; it starts as an empty list and is exposed
 * read-only.
 */
package com.garlavo.app.component.download

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlavo.android.download.nl_download.bean.NLDownloadOption

class DownloadViewModel : ViewModel() {

    private val _items = MutableLiveData<List<NLDownloadOption>>().apply { value = emptyList() }

    val items: LiveData<List<NLDownloadOption>>

        get() = _items

}
