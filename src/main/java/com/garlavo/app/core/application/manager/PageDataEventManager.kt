/*
 * Keeps one process-wide list of page data callbacks and fans out two events to it: a UI refresh
 * and a data request refresh. Callers register first and unregister when done, and each notify
 * call invokes the matching method on every registered callback, in registration order, on the
 * calling thread.
 */
package com.garlavo.app.core.application.manager

import com.garlavo.app.core.callback.AppPageDataEventCallback

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.jvm.JvmStatic

object PageDataEventManager {
    /**
     * Copy-on-write means a callback may unregister itself while a notify loop runs, because the
     * loop keeps walking the snapshot it started with.
     */
    private val mAppPageDataRefreshCallbacks: CopyOnWriteArrayList<AppPageDataEventCallback> = CopyOnWriteArrayList()

    /**
     * 注册页面数据事件的回调
     *
     * @param listener 回调参数
     */
    @JvmStatic
    fun registerAppPageDataEventCallback(listener: AppPageDataEventCallback) {
        if (!mAppPageDataRefreshCallbacks.contains(listener)) {
            mAppPageDataRefreshCallbacks.add(listener)
        }
    }

    /**
     * 反注册页面数据事件的回调
     *
     * @param listener 回调参数
     */
    @JvmStatic
    fun unregisterAppPageDataEventCallback(listener: AppPageDataEventCallback) {
        mAppPageDataRefreshCallbacks.remove(listener)
    }

    /**
     * 通知页面刷新UI
     */
    @JvmStatic
    fun notifyPageRefreshUIEvent() {
        for (callback in PageDataEventManager.mAppPageDataRefreshCallbacks) {
            callback.refreshPageUI()
        }
    }

    /**
     * 通知页面刷新数据
     */
    @JvmStatic
    fun notifyPageRefreshRequestEvent() {
        for (callback in PageDataEventManager.mAppPageDataRefreshCallbacks) {
            callback.refreshPageRequest()
        }
    }
}
