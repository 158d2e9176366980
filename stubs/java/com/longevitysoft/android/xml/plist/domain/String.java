/*
 * Stand-in for android-plist-parser's domain.String (library not served by any registry): a plist
 * <string>. The parser also keeps <date> and <data> values here as their text.
 */
package com.longevitysoft.android.xml.plist.domain;

public class String extends PListObject {
    private static final long serialVersionUID = 1L;

    private java.lang.String value;

    public String(java.lang.String value) {
        this.value = value;
    }

    public java.lang.String getValue() {
        return value;
    }

    public void setValue(java.lang.String value) {
        this.value = value;
    }

    @Override
    public java.lang.String toString() {
        return value;
    }
}
