/*
 * Stand-in for android-plist-parser's domain.PList (library not served by any registry): a parsed
 * plist document.
 */
package com.longevitysoft.android.xml.plist.domain;

import java.io.Serializable;

public class PList implements Serializable {
    private static final long serialVersionUID = 1L;

    private PListObject rootElement;

    public PListObject getRootElement() {
        return rootElement;
    }

    public void setRootElement(PListObject rootElement) {
        this.rootElement = rootElement;
    }
}
