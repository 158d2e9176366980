/*
 * Receives the selected program from PersonalPopWindow; watchlist and favorite actions have empty
 * defaults.
 */
package com.garlavo.app.component.personal

import com.garlavo.app.core.bean.NLCProgram

interface PersonalPopWindowCallback {
    fun onRemove(program: NLCProgram)
    fun addWatchList(program: NLCProgram) {}
    fun addFavorite(program: NLCProgram) {}
    fun onShare(program: NLCProgram)
}
