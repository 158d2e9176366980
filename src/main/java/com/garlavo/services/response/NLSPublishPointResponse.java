package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;

import java.io.Serializable;

/**
 * <p/>
 * its result contains publish point path and the 3rd params' information
 */
public class NLSPublishPointResponse extends NLSResponse implements Serializable {


    /**
     * Changing this makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -4531571433406023523L;
    /**
     * All values come straight from the result and may be null when the result omits them.
     */
    private String path;
    private String drmToken;
    private String bumper;
    private String pcmToken;
    private String pptType;

    public NLSPublishPointResponse() {
        //ignored.
    }

    /**
     * <p/>
     * get bumper information from result.
     *
     * @return bumper
     */
    public String getBumper() {
        return bumper;
    }

    /**
     * <p/>
     * get drm token from result.
     *
     * @return drm token
     */
    public String getDRMToken() {
        return drmToken;
    }

    /**
     * <p/>
     * get the publish point path from result.
     *
     * @return publish point path.
     */
    public String getPath() {
        return path;
    }

    /**
     * <p/>
     * get a pcm token from result.
     *
     * @return pcm token
     */
    public String getPcmToken() {
        return pcmToken;
    }

    /**
     * No meaning is applied here. The raw type string is returned as received.
     */
    public String getPptType() {
        return pptType;
    }

    @Override
    public String toString() {
        return "NLSPublishPointResponse{" +
                "path='" + path + '\'' +
                ", drmToken='" + drmToken + '\'' +
                ", bumper='" + bumper + '\'' +
                ", pcmToken='" + pcmToken + '\'' +
                ", pptType='" + pptType + '\'' +
                '}';
    }
}
