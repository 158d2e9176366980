package com.garlavo.media.core.controller;

/**
 * Bar the controller shows or hides, with optional animation, and can enable or disable.
 */
public interface IControlBar {
    void show(boolean animate);

    void hide(boolean animate);

    boolean isShowable();

    boolean isControlBarEnabled();

    void setControlBarEnabled(boolean enabled);
}
