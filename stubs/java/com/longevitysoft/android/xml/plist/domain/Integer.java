/*
 * Stand-in for android-plist-parser's domain.Integer (library not served by any registry): a plist
 * <integer>.
 */
package com.longevitysoft.android.xml.plist.domain;

public class Integer extends PListObject {
    private static final long serialVersionUID = 1L;

    private final java.lang.Integer value;

    public Integer(java.lang.Integer value) {
        this.value = value;
    }

    public java.lang.Integer getValue() {
        return value;
    }

    @Override
    public java.lang.String toString() {
        return java.lang.String.valueOf(value);
    }
}
