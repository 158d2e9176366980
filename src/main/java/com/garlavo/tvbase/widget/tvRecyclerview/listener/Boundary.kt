package com.garlavo.tvbase.widget.tvRecyclerview.listener

/**
 * 边界
 */
enum class Boundary {
    /**
     * 左边界
     */
    LEFT,

    /**
     * 右边界
     */
    RIGHT,

    /**
     * 顶部边界
     */
    TOP,

    /**
     * 底部边界
     */
    BOTTOM
}
