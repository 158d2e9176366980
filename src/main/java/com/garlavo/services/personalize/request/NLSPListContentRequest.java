package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.services.personalize.response.NLSPListContentResponse;
import com.garlavo.services.util.NLSUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The <code>NLSPListContentRequest</code> class use for implements requesting of the
 * personalization service requests to request for lists of the user's content.
 * This request will provide the {@link #getResponseClass()} type
 * {@link NLSPListContentResponse} class as generic type.
 *
 */
public class NLSPListContentRequest extends NLSPersonalizeRequest<NLSPListContentResponse> {

    private String type; // taxonomy type: channel, program, game.
    private String ids; // the content IDs separated by commas.


    /**
     *
     * @param type taxonomy type, see the NLS_PERSONALIZE_TYPE_* constants of
     *             {@link com.garlavo.services.personalize.bean.NLSPUserRecord}.
     * @param ids array of content IDs.
     */
    public NLSPListContentRequest(String type, String[] ids) {
        super();
        this.type = type;
        // The array is joined into a comma-separated string once at construction.
        this.ids = NLSUtil.getStringSeparateByComma(ids);
    }

    /**
     * {@inheritDoc}
     * @return parameter map.
     */
    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (!TextUtils.isEmpty(ids)) {
            // This request sends the joined IDs as "ids", while the delete requests send them as
            // "id".
            params.put("ids", ids);
        }
        return params;
    }

    @Override
    public Class<NLSPListContentResponse> getResponseClass() {
        return NLSPListContentResponse.class;
    }

    @Override
    public String toString() {
        return "NLSPListContentRequest{" +
                "type='" + type + '\'' +
                ", ids='" + ids + '\'' +
                '}';
    }

    @Override
    public String getCode() {
        return "70059";
    }

    @Override
    public String getMethodName() {
        return "/content/list";
    }

}
