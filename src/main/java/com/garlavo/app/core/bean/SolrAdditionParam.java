/*
 * Immutable key, value and operator. getRequestParams skips an instance whose key or value is
 * empty and uses AND when the operator is null or empty.
 */
package com.garlavo.app.core.bean;

import java.io.Serializable;

/**
 * One extra Solr request parameter, such as a filter query ("fq", "catId:12", "AND"). When the
 * criteria already has a value for the key, the two are joined with the operator.
 */
public class SolrAdditionParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Any of the three may be null; the constructor accepts them as given.
     */
    private final String key;
    private final String value;
    private final String operator;

    public SolrAdditionParam(String key, String value, String operator) {
        this.key = key;
        this.value = value;
        this.operator = operator;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getOperator() {
        return operator;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes.
        return "SolrAdditionParam{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", operator='" + operator + '\'' +
                '}';
    }
}
