/*
 * Lets a search page ask its host to close it.
 */
package com.garlavo.app.component.search

interface CloseCallBack {
    fun onSearchPageClose()
}
