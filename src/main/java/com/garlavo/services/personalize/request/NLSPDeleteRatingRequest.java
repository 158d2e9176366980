package com.garlavo.services.personalize.request;

/**
 * The <code>NLSPDeleteRatingRequest</code> class use for implements requesting of the
 * personalization service requests to request for deleting user's rating.
 *
 */
public class NLSPDeleteRatingRequest extends NLSPDeleteUserRecordRequest {

    /**
     *
     * @param type taxonomy type, see the NLS_PERSONALIZE_TYPE_* constants of
     *             {@link com.garlavo.services.personalize.bean.NLSPUserRecord}.
     * @param id the content IDs.
     */
    public NLSPDeleteRatingRequest(String type, String[] id) {
        super(type, id);
    }

    @Override
    public String getCode() {
        return "70054";
    }

    @Override
    public String getMethodName() {
        return "/rating/delete";
    }
}
