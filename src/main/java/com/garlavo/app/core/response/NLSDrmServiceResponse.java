/*
 * Holds a DRM service description: a name plus cdn, analytics, support, content, services and geo
 * sections, each a separate bean. The class has getters only, so nothing in it sets these fields.
 */
package com.garlavo.app.core.response;

import com.garlavo.app.core.bean.NLSAnalytics;
import com.garlavo.app.core.bean.NLSCdn;
import com.garlavo.app.core.bean.NLSContent;
import com.garlavo.app.core.bean.NLSGeo;
import com.garlavo.app.core.bean.NLSService;
import com.garlavo.app.core.bean.NLSSupport;
import com.garlavo.services.NLSResponse;

import java.io.Serializable;

@SuppressWarnings("unused")
public class NLSDrmServiceResponse extends NLSResponse implements Serializable {

    /**
     * Fixed so that serialized instances keep matching this class while its fields stay
     * compatible; changing it makes data serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 8181233244824063960L;
    private String name;
    private NLSCdn cdn;
    private NLSAnalytics analytics;
    private NLSSupport support;
    private NLSContent content;
    private NLSService services;
    private NLSGeo geo;

    public String getName() {
        return name;
    }

    public NLSCdn getCdn() {
        return cdn;
    }


    public NLSAnalytics getAnalytics() {
        return analytics;
    }

    public NLSSupport getSupport() {
        return support;
    }

    public NLSContent getContent() {
        return content;
    }

    public NLSService getServices() {
        return services;
    }

    public NLSGeo getGeo() {
        return geo;
    }
}
