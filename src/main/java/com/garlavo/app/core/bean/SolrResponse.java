/*
 * Deprecated base for search response bodies, holding the match count and start offset. The nested
 * subclasses add a docs list typed as program or category documents, so callers get typed
 * documents without casting.
 */
package com.garlavo.app.core.bean;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class SolrResponse implements Serializable {
    private static final long serialVersionUID = 5440594898287546804L;
    private int numFound;
    private int start;

    public int getNumFound() {
        return numFound;
    }

    public int getStart() {
        return start;
    }

    /**
     * Inherits numFound and start and adds only the typed docs list, which stays null if never
     * populated.
     */
    public static class SolrProgramResponse extends SolrResponse {
        private static final long serialVersionUID = 5453159006406054622L;
        private List<SolrProgramDoc> docs;

        public List<SolrProgramDoc> getDocs() {
            return docs;
        }
    }

    /**
     * Inherits numFound and start and adds only the typed docs list, which stays null if never
     * populated.
     */
    public static class SolrCategoryResponse extends SolrResponse {
        private static final long serialVersionUID = -6989340947196875495L;
        private List<SolrCategoryDoc> docs;

        public List<SolrCategoryDoc> getDocs() {
            return docs;
        }
    }

}
