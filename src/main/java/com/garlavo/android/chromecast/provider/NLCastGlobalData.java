/*
 * Holds the session and user values shared by every cast request: user names, user type, session
 * id, access token, nldc and free-form custom data. NLCastBase.toCastProvider reads this object
 * through the NLCast manager and copies each value into every provider it builds, so values set
 * here apply to all content cast afterwards.
 */
package com.garlavo.android.chromecast.provider;

import java.util.HashMap;

public class NLCastGlobalData {

    private String username;
    private String trackUsername;
    private String userType;
    private String jsessionid;
    private String accessToken;
    private String nldc;
    /**
     * No setter exists for this map. It stays null until putCustomData creates it, and it can only
     * be filled through that method.
     */
    private HashMap<String, Object> customData;

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Returns the live map, not a copy, or null if nothing was ever put; changes made through it
     * affect later providers.
     */
    public HashMap<String, Object> getCustomData() {
        return customData;
    }

    public String getJsessionid() {
        return jsessionid;
    }

    public String getNldc() {
        return nldc;
    }

    public String getTrackUsername() {
        return trackUsername;
    }

    public String getUserType() {
        return userType;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Later puts with the same key replace the earlier value.
     */
    public void putCustomData(String key, Object value) {
        if (customData == null) {
            customData = new HashMap<>();
        }
        customData.put(key, value);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setJsessionid(String jsessionid) {
        this.jsessionid = jsessionid;
    }

    public void setNldc(String nldc) {
        this.nldc = nldc;
    }

    public void setTrackUsername(String trackUsername) {
        this.trackUsername = trackUsername;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("NLCastGlobalData{");
        sb.append("username='").append(username).append('\'');
        sb.append(", trackUsername='").append(trackUsername).append('\'');
        sb.append(", userType='").append(userType).append('\'');
        sb.append(", jsessionid='").append(jsessionid).append('\'');
        sb.append(", accessToken='").append(accessToken).append('\'');
        sb.append(", nldc='").append(nldc).append('\'');
        sb.append(", customParams=").append(customData);
        sb.append('}');
        return sb.toString();
    }
}
