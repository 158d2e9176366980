/*
 * Two scroll-by operations taking offsets dx and dy, one immediate, one smooth.
 */
package com.garlavo.tvbase.widget.tvRecyclerview.listener

interface IScroll {
    fun iScrollBy(dx: Int, dy: Int)

    fun iSmoothScrollBy(dx: Int, dy: Int)
}
