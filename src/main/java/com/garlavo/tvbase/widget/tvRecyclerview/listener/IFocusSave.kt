package com.garlavo.tvbase.widget.tvRecyclerview.listener

import android.view.View

/**
 * 焦点记录接口
 */
interface IFocusSave {

    /**
     * 保存获取焦点的子View
     * @param focusedChild 获取焦点的View
     */
    fun saveFocusChild(focusedChild: View?)

    /**
     * 返回获取焦点的子View
     * @return 获取焦点的View
     */
    fun getFocusChild(): View?
}
