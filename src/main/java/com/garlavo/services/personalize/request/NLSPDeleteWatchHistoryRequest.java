package com.garlavo.services.personalize.request;

/**
 * The <code>NLSPDeleteWatchHistoryRequest</code> class use for implements requesting of the
 * personalization service requests to request for the deleting user watch history.
 *
 */
public class NLSPDeleteWatchHistoryRequest extends NLSPDeleteUserRecordRequest {

    /**
     *
     * @param type taxonomy type, see the NLS_PERSONALIZE_TYPE_* constants of
     *             {@link com.garlavo.services.personalize.bean.NLSPUserRecord}.
     * @param id the content IDs.
     */
    public NLSPDeleteWatchHistoryRequest(String type, String[] id) {
        super(type, id);
    }

    @Override
    public String getCode() {
        return "70055";
    }

    @Override
    public String getMethodName() {
        return "/watchhistory/delete";
    }
}
