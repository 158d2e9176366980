/*
 * Serializable search response header holding status, QTime and the query parameters kept in the
 * nested params class.
 */
package com.garlavo.app.core.bean;

import java.io.Serializable;

public class SolrResponseHeader implements Serializable {
    private static final long serialVersionUID = 1508098121189944415L;
    private int status;
    private int QTime;
    private SolrResponseHeaderParams params;

    public int getStatus() {
        return status;
    }

    public int getQTime() {
        return QTime;
    }

    public SolrResponseHeaderParams getParams() {
        return params;
    }

    /**
     * params is appended through its own toString. The nested class does not override it, so it
     * prints Object's default class-and-hash form.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("SolrResponseHeader{");
        sb.append("status=").append(status);
        sb.append(", QTime=").append(QTime);
        sb.append(", params=").append(params);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Holds the query parameters as read-only fields: strings for the query parts, and ints for
     * start and rows, which default to 0.
     */
    public static class SolrResponseHeaderParams implements Serializable {
        private static final long serialVersionUID = -613968414986267430L;
        private String q;
        private String fq;
        private String sort;
        private String wt;
        private int start;
        private int rows;
        private String fl;
        private String param;

        public String getQ() {
            return q;
        }

        public String getFq() {
            return fq;
        }

        public String getSort() {
            return sort;
        }

        public String getWt() {
            return wt;
        }

        public int getStart() {
            return start;
        }

        public int getRows() {
            return rows;
        }

        public String getFl() {
            return fl;
        }

        public String getParam() {
            return param;
        }
    }

}
