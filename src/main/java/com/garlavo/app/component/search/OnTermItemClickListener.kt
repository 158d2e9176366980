/*
 * Receives the name of the search term the user clicked.
 */
package com.garlavo.app.component.search

interface OnTermItemClickListener {
    fun onTermClick(termName: String)
}
