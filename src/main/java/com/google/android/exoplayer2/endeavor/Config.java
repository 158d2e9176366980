package com.google.android.exoplayer2.endeavor;

/**
 * Static settings read across the player. ConfigUtil.config resets most of them before applying
 * overrides.
 */
public class Config {
    // 是否允許廣告模組工作
    public static boolean enableNLAdmanager = false;

    public static boolean enableAbrBola = true;

    public static boolean enableLowLatencyMode = false;

    // widevine level 'L3' or null
    public static String widevineSecurityLevel = null;

    // 是否從 manifest 取得 widevine keyId
    public static boolean enableObtainKeyIdFromManifest = false;

    // low latency 目標延遲 (ms)
    public static long targetLowLatencyMs = 2500;

    // telegraf server address
    public static String telegrafServer = null;

    // 長時間保持 DRM session
    public static final boolean longDrmSessionMode = true;
}
