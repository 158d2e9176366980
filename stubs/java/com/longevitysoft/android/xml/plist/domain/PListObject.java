/*
 * Stand-in for android-plist-parser's com.longevitysoft.android.xml.plist.domain.PListObject
 * (library not served by any registry): base of the parsed plist values.
 */
package com.longevitysoft.android.xml.plist.domain;

import java.io.Serializable;

public abstract class PListObject implements Serializable {
    private static final long serialVersionUID = 1L;
}
