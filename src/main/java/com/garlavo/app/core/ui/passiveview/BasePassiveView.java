package com.garlavo.app.core.ui.passiveview;

/**
 * Passive View Interface, extend android core ui
 */
public interface BasePassiveView {

    /**
     * presenter 中所有操作错误，返回给passiveview
     * 在网络请求的情况下，直接执行本方法就可以了
     * @param exception 错误异常
     */
    void onError(Throwable exception);

    /**
     * 当应用没有连接成功的时候，不直接走onError方法，而执行该方法
     *
     * @param title view 需要显示的title
     */
    void onNoConnectionError(String title);
}
