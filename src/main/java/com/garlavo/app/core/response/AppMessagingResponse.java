/*
 * Holds the app messages read from an XML reply; getAppMessages returns the field itself, which
 * stays null until it is set.
 */
package com.garlavo.app.core.response;

import com.garlavo.app.core.bean.AppMessage;
import com.garlavo.common.parser.CommonParser;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("UnusedDeclaration")
public class AppMessagingResponse implements CommonParser.IXMLObject, Serializable {

    private ArrayList<AppMessage> AppMessage;

    public ArrayList<AppMessage> getAppMessages() {
        return AppMessage;
    }
}
