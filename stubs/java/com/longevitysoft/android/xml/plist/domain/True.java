/*
 * Stand-in for android-plist-parser's domain.True (library not served by any registry): a plist
 * <true/>.
 */
package com.longevitysoft.android.xml.plist.domain;

public class True extends PListObject {
    private static final long serialVersionUID = 1L;

    public java.lang.Boolean getValue() {
        return java.lang.Boolean.TRUE;
    }
}
