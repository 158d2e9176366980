/*
 * Callback for a tap on a download option row, given the tapped view and the row's item.
 */
package com.garlavo.app.component.download

import android.view.View

interface OnDownloadOptionClickListener<T> {
    fun onDownloadOptionClick(view: View,t:T)

}
