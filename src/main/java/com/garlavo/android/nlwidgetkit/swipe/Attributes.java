/*
 * Defines only the Mode enum, the setting that SwipeItemMangerInterface exposes through getMode
 * and setMode; it holds no state of its own.
 */
package com.garlavo.android.nlwidgetkit.swipe;

/**
 ************************************************************************************************
 * 显示类型描述。
 *      {@link Mode#Single}     同时只能展开一个列表项信息。
 *      {@link Mode#Multiple}   可展开多个列表项，各项的展开状态均不会受影响。
 ************************************************************************************************
 */
public class Attributes {
    public enum Mode {
        Single, Multiple
    }
}
