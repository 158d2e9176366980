/*
 * Holds one name/type/data/status record from a parsed property list and answers a few fixed
 * questions about it. The ID3_* constants spell the dictionary keys that findVcidPlistData reads,
 * and the predicates compare name or status case-sensitively against the constants below.
 */
package com.google.android.exoplayer2.endeavor;

public class VcidData {

    public static final String ID3_NAME = "name";
    public static final String ID3_TYPE = "type";
    public static final String ID3_DATA = "data";
    public static final String ID3_STATUS = "status";

    public static final String NAME_USER_NAME_OVERLAY = "User Name Overlay";
    public static final String NAME_KILL_USER_SESSION = "Kill User Session";

    public static final String STATUS_STOP = "stop";

    public final String name;
    public final String type;
    public final String data;
    public final String status;

    public VcidData(String name, String type, String data, String status) {
        this.name = name;
        this.type = type;
        this.data = data;
        this.status = status;
    }

    public boolean isUserNameOverlay() {
        return NAME_USER_NAME_OVERLAY.equals(name);
    }

    public boolean isKillUserSession() {
        return NAME_KILL_USER_SESSION.equals(name);
    }

    public boolean isHideStatus() {
        return STATUS_STOP.equals(status);
    }

    /**
     * Two nulls match, and a null never matches a non-null.
     */
    private boolean same(String a, String b) {
        return (a == null && b == null) || (a != null && a.equals(b));
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when all four fields match under same(), so records built from identical
        // entries compare equal.
        if (o instanceof VcidData) {
            VcidData data2 = (VcidData) o;
            return same(this.name, data2.name) && same(this.type, data2.type) && same(this.data, data2.data) && same(this.status, data2.status);
        }
        return false;
    }

    @Override
    public String toString() {
        return "VcidData{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", data='" + data + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
