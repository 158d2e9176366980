/*
 * Stand-in for android-plist-parser's domain.Real (library not served by any registry): a plist
 * <real>.
 */
package com.longevitysoft.android.xml.plist.domain;

public class Real extends PListObject {
    private static final long serialVersionUID = 1L;

    private final java.lang.Float value;

    public Real(java.lang.Float value) {
        this.value = value;
    }

    public java.lang.Float getValue() {
        return value;
    }

    @Override
    public java.lang.String toString() {
        return java.lang.String.valueOf(value);
    }
}
