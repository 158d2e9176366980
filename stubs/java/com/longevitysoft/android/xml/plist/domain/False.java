/*
 * Stand-in for android-plist-parser's domain.False (library not served by any registry): a plist
 * <false/>.
 */
package com.longevitysoft.android.xml.plist.domain;

public class False extends PListObject {
    private static final long serialVersionUID = 1L;

    public java.lang.Boolean getValue() {
        return java.lang.Boolean.FALSE;
    }
}
