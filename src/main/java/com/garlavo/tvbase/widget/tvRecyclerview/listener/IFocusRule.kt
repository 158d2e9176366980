package com.garlavo.tvbase.widget.tvRecyclerview.listener

import android.view.KeyEvent

/**
 * 处理边界的焦点获取规则，包含方法
 * [addRules],[removeRules],[contains],支持同时多个以上规则定义
 * [interceptKeyEvent]事件拦截
 */
interface IFocusRule {
    /**
     * 添加获取焦点规则
     */
    fun addRules(boundaries: Array<out Boundary>)

    /**
     * 移除获取焦点规则
     */
    fun removeRules(boundaries: Array<out Boundary>)

    /**
     * 包含规则
     */
    fun contains(boundary: Boundary): Boolean

    /**
     * 拦截事件响应,可以拦截["/d-pad-left","/d-pad-top","/d-pad-right","/d-pad-bottom"]的事件分发
     */
    fun interceptKeyEvent(event: KeyEvent?): Boolean
}
