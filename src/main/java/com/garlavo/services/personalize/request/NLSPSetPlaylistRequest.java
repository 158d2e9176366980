/*
 * Builds the "/playlist/set" operation for a single item given by type and id, with an optional
 * name. The name can come from the three-argument constructor or from setName at any time before
 * the parameters are read. Each of the three parameters is included only when it is non-empty.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class NLSPSetPlaylistRequest extends NLSPersonalizeOperationRequest {

    private String type;
    private String id;
    private String name;

    public NLSPSetPlaylistRequest(String type, String id) {
        // The two-argument form passes a null name, so no "name" parameter is sent.
        this(type, id, null);
    }

    public NLSPSetPlaylistRequest(String type, String id, String name) {
        this.type = type;
        this.id = id;
        this.name = name;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // The map is rebuilt on each call from the current fields, so a later setName is reflected
        // in the next read.
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        if (!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        return params;
    }

    @Override
    public String getCode() {
        return "70069";
    }

    @Override
    public String getMethodName() {
        return "/playlist/set";
    }

    /**
     * Overwrites any name given to the constructor; null or empty removes "name" from later
     * parameter maps.
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "NLSPSetPlaylistRequest{" +
                "type='" + type + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
