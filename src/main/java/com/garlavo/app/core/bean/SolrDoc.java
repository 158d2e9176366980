/*
 * Deprecated serializable base for search documents, holding the seo name and name shared by the
 * category and program subclasses.
 */
package com.garlavo.app.core.bean;

import java.io.Serializable;

@Deprecated
public class SolrDoc implements Serializable {
    private static final long serialVersionUID = -8620618699622183334L;
    private String seoName;
    private String name;

    public String getSeoName() {
        return seoName;
    }

    public String getName() {
        return name;
    }

}
