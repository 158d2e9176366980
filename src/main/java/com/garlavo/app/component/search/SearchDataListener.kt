/*
 * Callbacks for loading search data; onDateLoaded delivers the loaded SectionData.
 */
package com.garlavo.app.component.search

import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData

interface SearchDataListener {

    fun onRequestCallBack()

    fun onDateLoaded(sectionData: SectionData)

}
