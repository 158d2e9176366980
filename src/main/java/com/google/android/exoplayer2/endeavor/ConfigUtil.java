/*
 * Applies a list of name/value settings to the static switches in Config and DebugUtil. Each call
 * first resets the covered fields to their defaults, then walks the list in order and lets every
 * recognized name overwrite its field, so a setting left out of the list goes back to its default
 * rather than keeping an earlier value. Unrecognized names are skipped, and recognized ones are
 * collected into one log message emitted at the end. The list and each name must be non-null, and
 * a numeric entry that fails to parse throws out of the loop with only earlier entries applied.
 */
package com.google.android.exoplayer2.endeavor;

import java.util.List;

/**
 * 設定工具
 */
public class ConfigUtil {
    private static final String TAG = "ConfigUtil";

    /**
     * Names must match a case label exactly, in the "Class.field" form, e.g. "DebugUtil.debug_ad".
     */
    public static class Configuration {
        public String name;
        public String value;
    }

    public static void config(List<Configuration> list) {
        // 預設參數
        Config.enableNLAdmanager = false;
        Config.widevineSecurityLevel = null;
        Config.targetLowLatencyMs = 2500;
        Config.telegrafServer = null;

        DebugUtil.enable = false;
        DebugUtil.debug_drm = false;
        DebugUtil.debug_ad = false;
        DebugUtil.debug_track = false;
        DebugUtil.debug_extractor = false;
        DebugUtil.debug_thumbnail = false;
        DebugUtil.debug_media = false;
        // These two default to true, unlike the other debug flags.
        DebugUtil.debug_manifest = true;
        DebugUtil.debug_lowlatency = true;
        DebugUtil.debug_metadata_feature = false;

        DebugUtil.use_info = false;
        DebugUtil.debug_sample_write = 0;
        DebugUtil.debug_sample_read = 0;
        DebugUtil.debug_render = 0;
        DebugUtil.upload_server = null;

        DebugUtil log = null;
        int count = 0;
        for (Configuration one : list) {
            boolean isSet = true;
            // A switch on a null String throws NullPointerException, so every name must be set.
            switch (one.name) {
                case "Config.enableNLAdmanager" :
                    // Flags of this kind turn on only for the exact lowercase "true"; "TRUE" or
                    // "1" leaves them false.
                    Config.enableNLAdmanager = "true".equals(one.value);
                    break;
                case "Config.widevineSecurityLevel" :
                    // Matched case-insensitively and stored normalized, so "l3" becomes "L3" and
                    // any other value becomes null.
                    Config.widevineSecurityLevel = "L3".equalsIgnoreCase(one.value) ? "L3" : null;
                    break;
                case "Config.targetLowLatencyMs":
                    // A non-numeric value throws NumberFormatException, which ends the loop.
                    Config.targetLowLatencyMs = Long.parseLong(one.value);
                    break;

                case "Config.telegrafServer" :
                    Config.telegrafServer = WebUtil.empty(one.value) ? null : one.value;
                    break;

                case "DebugUtil.enable":
                    DebugUtil.enable = "true".equals(one.value);
                    break;

                case "DebugUtil.debug_drm":
                    DebugUtil.debug_drm = "true".equals(one.value);
                    break;

                case "DebugUtil.debug_ad":
                    DebugUtil.debug_ad = "true".equals(one.value);
                    break;

                case "DebugUtil.debug_track":
                    DebugUtil.debug_track = "true".equals(one.value);
                    break;

                case "DebugUtil.debug_extractor":
                    DebugUtil.debug_extractor = "true".equals(one.value);
                    break;

                case "DebugUtil.debug_thumbnail":
                    DebugUtil.debug_thumbnail = "true".equals(one.value);
                    break;

                case "DebugUtil.debug_media":
                    DebugUtil.debug_media = "true".equals(one.value);
                    break;

                case "DebugUtil.debug_manifest":
                    // Inverted test: anything except exactly "false" enables it, including a null
                    // value or "no", which fits its true default.
                    DebugUtil.debug_manifest = !"false".equals(one.value);
                    break;

                case "DebugUtil.debug_lowlatency" :
                    DebugUtil.debug_lowlatency = !"false".equals(one.value);
                    break;

                case "DebugUtil.debug_metadata_feature":
                    DebugUtil.debug_metadata_feature = "true".equals(one.value);
                    break;

                case "DebugUtil.use_info":
                    DebugUtil.use_info = "true".equals(one.value);
                    break;

                case "DebugUtil.debug_sample_write":
                    DebugUtil.debug_sample_write = Integer.parseInt(one.value);
                    break;

                case "DebugUtil.debug_sample_read":
                    DebugUtil.debug_sample_read = Integer.parseInt(one.value);
                    break;

                case "DebugUtil.debug_render":
                    DebugUtil.debug_render = Integer.parseInt(one.value);
                    break;

                case "DebugUtil.upload_server":
                    DebugUtil.upload_server = WebUtil.empty(one.value) ? null : one.value;
                    break;

                default :
                    isSet = false;
                    break;
            }

            if (isSet) {
                count += 1;
                // The log is built only on the first recognized entry, so nothing is allocated
                // when no name matches.
                if (log == null) {
                    log = new DebugUtil(true, 512).add("== config start");
                }
                log.line("set ").add(one.name).add(" = ").add(one.value);
            }
        }
        // count is positive only if some entry was recognized, which guarantees log was created.
        if (count > 0) {
            log.line("== config end: ").add(count).d(TAG);
        }
    }
}
