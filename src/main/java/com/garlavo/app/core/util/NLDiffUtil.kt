/*
 * Runs RecyclerView's DiffUtil over two lists through Callback, with move detection off unless
 * requested.
 */
package com.garlavo.app.core.util

import androidx.recyclerview.widget.DiffUtil

fun calculateDiff(
    old : List<DiffDataCallback>,
    new : List<DiffDataCallback>,
    detectMoves: Boolean = false,
) : DiffUtil.DiffResult{
    val callback = Callback(old,new)
    return DiffUtil.calculateDiff(callback, detectMoves)
}
