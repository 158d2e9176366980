/*
 * Callback contract for reacting when a DynamicMenu is selected, answering with a boolean.
 */
package com.garlavo.app.component.settings.menu;

import com.garlavo.engine.application.data.DynamicMenu;

public interface OnMenuClickListener {

    /**
     * 选中DynamicMenu之后的回调.
     */
    boolean onMenuSelected(DynamicMenu menu);

}
