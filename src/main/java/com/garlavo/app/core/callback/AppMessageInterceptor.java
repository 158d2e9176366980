/*
 * Picks one AppMessage from a list for a trigger type; 0 marks found, and -1, -2 and -3 mark other
 * outcomes.
 */
package com.garlavo.app.core.callback;

import com.garlavo.app.core.bean.AppMessage;

import java.util.List;

public interface AppMessageInterceptor {

    int ID_FOUND_THIS_TRIGGER_MESSAGES = 0;
    int ID_NOT_SUPPORT_THIS_TRIGGER = -1;
    int ID_THIS_TRIGGER_MESSAGE_UNAVAILABLE = -3;
    int ID_NOT_FOUND_THIS_TRIGGER_MESSAGES = -2;

    AppMessage handleMessage(int triggerType, List<AppMessage> messages);
}
