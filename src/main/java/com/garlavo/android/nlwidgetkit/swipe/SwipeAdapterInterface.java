package com.garlavo.android.nlwidgetkit.swipe;

/**
 * Implemented by adapters whose rows are swipe layouts; the layout can differ per position.
 */
public interface SwipeAdapterInterface {
    /**
     * 从布局资源文件中获取滑动页面的资源ID。
     *
     * @param position 当前所需要获取布局资源ID的位置。
     * @return 当前位置的布局资源文件。
     */
    int getSwipeLayoutResourceId(int position);

    /**
     * 通知数据源变化。
     */
    void notifyDatasetChanged();
}
