/*
 * Click callback that receives the AppMessage and a button id of -1, 0 or 1.
 */
package com.garlavo.app.core.callback;

import com.garlavo.app.core.bean.AppMessage;

public interface AppMessageClickListener {
    int ID_NO_THANKS = -1;
    int ID_OPTOUT = 0;
    int ID_PRIMARY = 1;

    public void onClick(AppMessage appMessage, int buttonId);
}
