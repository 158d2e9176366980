/*
 * Holds four strings read from an ID3 data map under the keys name, type, data and status. It
 * provides value equality over all four fields and a readable toString.
 */
package com.garlavo.media.core.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Wrapper class for VCID tag information.
 */

public class VcidTag implements Serializable {
    public final String name;
    public final String type;
    public final String data;
    public final String status;

    public VcidTag(String name, String type, String data, String status) {
        this.name = name;
        this.type = type;
        this.data = data;
        this.status = status;
    }

    @Override
    public boolean equals(Object obj) {
        // Two tags are equal when each field matches, with null equal only to null. For any other
        // object, Object.equals decides by identity.
        if (obj instanceof VcidTag) {
            VcidTag vcidTag = (VcidTag) obj;
            return strEquals(name, vcidTag.name)
                    && strEquals(type, vcidTag.type)
                    && strEquals(data, vcidTag.data)
                    && strEquals(status, vcidTag.status);
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public String toString() {
        return "VCIDTag{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", data='" + data + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    /**
     * Null-safe comparison: both null gives true, exactly one null gives false, and otherwise
     * String.equals decides.
     */
    private static boolean strEquals(String lhs, String rhs) {
        if (lhs == null && rhs == null) {
            return true;
        }
        if (lhs == null || rhs == null) {
            return false;
        }

        return lhs.equals(rhs);
    }

    /**
     * A null map yields null, and a missing key leaves that field null rather than failing.
     */
    public static VcidTag fromId3DataMap(Map<String, String> map) {
        if (map != null) {
            String name = map.get("name");
            String type = map.get("type");
            String data = map.get("data");
            String status = map.get("status");
            return new VcidTag(name, type, data, status);
        }
        return null;
    }
}
