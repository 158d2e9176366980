/*
 * Holds shared constants: DRM scheme UUIDs, sentinel group and track indices, switch modes, extra
 * keys, player mode values, key names, and the JSON keys that ConvertErrorMessage writes into its
 * error strings. The private constructor keeps the class from being instantiated.
 */
package com.garlavo.media.neuplayer;

import java.util.UUID;

public final class NeuC {
    
    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
    public static final UUID PLAYREADY_UUID = new UUID(0x9A04F07998404286L, 0xAB92E65BE0885F95L);
    
    /**
     * These sentinels are used as both the group and the track index.
     * NeuDataType.TrackFormat.toString checks both fields against them to print "Disabled" or
     * "Auto", so the two values must stay different from each other.
     */
    public static final int DISABLE_GROUP_INDEX = 2048;
    public static final int DISABLE_TRACK_INDEX = DISABLE_GROUP_INDEX;
    public static final int AUTO_SWITCH_GROUP_INDEX = 1024;
    public static final int AUTO_SWITCH_TRACK_INDEX = AUTO_SWITCH_GROUP_INDEX;
    public static final int SWITCHMODEAUTO = 1;
    public static final int SWITCHMODEFIX = 2;
    
    public static final String DRM_KEY_SET_ID_EXTRA = "drm_key_set_id";
    public static final String OFFLINE_KEY_DATA_EXTRA = "offline_key_data";
    public static final String DRM_LICENSE_TOKEN_EXTRA = "drm_license_token";
    
    public static final int TYPE_GARLAVO_OFFLINE_MP4 = 100;
    
    /**
     * Ordinary Player Mode
     */
    public static final int PLAYER_MODE_COMMON = 1;
    
    /**
     * Use offline license, save the keySetId, which can use for next time play
     */
    public static final int PLAYER_MODE_OFFLINE_KEY_SET_ID = 4;
    
    /**
     * Use offline license, save the offlineKeyData, which can use for next time play
     */
    public static final int PLAYER_MODE_OFFLINE_KEY_DATA = 2;
    
    
    public static final int PLAYER_MODE_LOW_LATENCY = 64;
    
    
    public static final String KEY_PRIVATE_KEY = "privateKey";
    public static final String KEY_PUBLIC_KEY = "publibKey";
    public static final String KEY_DECRYPT_KEY = "decryptKey";
    public static final String KEY_DEVICE_KEY = "deviceKey";
    
    static final int QOSTYPESOURCE = 10000;
    static final int QOSTYPERENDER = 20000;
    static final int QOSTYPEUNEXPECTED = 30000;
    static final int QOSTYPEUNKNOWN = 90000;
    
    /**
     * These are the keys of the error JSON. The "code" value is stored as a string, e.g. "41033",
     * not as a number.
     */
    static final String QOSTYPESTRING = "code";
    static final String QOSHTTPCODESTRING = "httpCode";
    static final String QOSURLSTRING = "url";
    static final String QOSMESSAGESTRING = "message";
    static final String QOSNATIVEMESSAGESTRING = "nativeMessage";
    
    private NeuC() {
    
    }
}
