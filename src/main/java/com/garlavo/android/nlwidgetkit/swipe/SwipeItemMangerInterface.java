package com.garlavo.android.nlwidgetkit.swipe;

import java.util.List;

/**
 * Open state is exposed both by position (getOpenItems, isOpen, openItem, closeItem) and by
 * SwipeLayout (getOpenLayouts, closeAllExcept, removeShownLayouts). Mode sets whether several rows
 * may be open at once.
 */
public interface SwipeItemMangerInterface {
    /**
     * 获取当前列表的展示类型。
     *
     * @return 当前的展示类型。
     */
    Attributes.Mode getMode();

    /**
     * 设置当前列表的展示类型。
     *
     * @param mode 设置的类型。
     */
    void setMode(Attributes.Mode mode);

    /**
     * 关闭列表中所有展开的项。
     */
    void closeAllItems();

    /**
     * 获取当前展开的项集合。
     *
     * @return 当前展开项集合。
     */
    List<Integer> getOpenItems();

    /**
     * 获取当前展开的滑动窗口集合。
     *
     * @return 当前展开的滑动窗口集合。
     */
    List<SwipeLayout> getOpenLayouts();

    /**
     * 将滑动窗口从列表项中移除。
     *
     * @param layout 滑动窗口。
     */
    void removeShownLayouts(SwipeLayout layout);

    /**
     * 判断当前项的显示状态。
     *
     * @param position 项位置。
     * @return 当前列表项是否是展开状态。
     */
    boolean isOpen(int position);

    /**
     * 关闭除当前布局以外的其他布局。
     *
     * @param layout 滑动布局。
     */
    void closeAllExcept(SwipeLayout layout);

    /**
     * 将当前列表项设置为展开状态。
     *
     * @param position 列表项位置。
     */
    void openItem(int position);

    /**
     * 将当前列表项设置为非展开状态。
     *
     * @param position 列表项位置。
     */
    void closeItem(int position);
}
