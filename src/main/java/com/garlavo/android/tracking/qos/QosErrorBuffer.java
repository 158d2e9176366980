/*
 * Collects QoS error events in a map keyed by error code, url and message, keeping first-seen
 * order, until drainErrors hands them all over and empties it. Both add methods parse the
 * "{key:value,...}" error string with parseErrorFields and ask NLTracking for a severity level.
 * They store the event only when that level must be tracked. addErrorEvent also marks the event as
 * an error, merges the parsed message fields and counts repeats, while addErrorWithSeverity
 * replaces repeats without counting. The errors map is the shared state and is touched only under
 * this object's monitor.
 */
package com.garlavo.android.tracking.qos;

import android.text.TextUtils;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.assist.MediaTrackerDataCollector;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class QosErrorBuffer {
    /**
     * Keyed by code + url + message. Re-putting an existing key keeps its original position in the
     * LinkedHashMap, so drained events stay in first-seen order.
     */
    private Map<String, Map<String, Object>> errors;

    QosErrorBuffer() {
        errors = new LinkedHashMap<>();
    }

    // Adds an error event, counting repeats of the same error.
    public synchronized void addErrorEvent(String error, Map<String, Object> data) {
        String errorCode = parseErrorFields(error, new String[3])[0];

        int level = NLTracking.getInstance().getVideoErrorLevelByErrorCode(errorCode, NLTracking.VIDEO_ERROR_LEVEL_WARNING);

        if (NLTracking.getInstance().isErrorNeedTrack(level)) {
            data.put("_mediaAction", "ERROR");
            data.putAll(MediaTrackerDataCollector.parseErrorMsg(error));
            data.put("errorSeverity", String.valueOf(level));
            String message = parseErrorFields(error, new String[3])[2];
            String url = parseErrorFields(error, new String[3])[1];

            // Missing fields concatenate as "null", so code "7" with no url and message "x" gives
            // the key "7nullx".
            String key = errorCode + url + message;

            Map<String, Object> oldData = errors.get(key);
            if (oldData != null) {
                // A stored event without errorCount counts as 1, so the second equal error gets 2
                // and the third gets 3. The new data map then replaces the old one.
                int count = getErrorCount(oldData);
                data.put("errorCount", count + 1);
            }
            errors.put(key, data);
        }
    }

    // Fills data with code [0], url [1] and message [2] from "{key:value,...}".
    private String[] parseErrorFields(String error, String[] data) {
        if (!TextUtils.isEmpty(error)) {
            // Drops the first and last characters, the surrounding braces, before splitting on
            // commas.
            String info = error.substring(1, error.length() - 1);
            String[] fieldStrings = info.split(",");
            String[] parts;
            for (String field : fieldStrings) {
                parts = field.split(":");
                if (parts.length >= 2) {
                    // The whole field text, key and value, is tested in the order code, message,
                    // url, so the first name found wins. parts[1] is the text between the first
                    // and second colon.
                    if (field.contains("code")) {
                        data[0] = parts[1];
                    } else if (field.contains("message")) {
                        data[2] = parts[1];
                    } else if (field.contains("url")) {
                        data[1] = parts[1];
                    }
                }
            }
        }
        return data;

    }

    /**
     * Adds an error whose severity is looked up by its code, offset for ad errors.
     */
    public void addErrorWithSeverity(boolean isAdError, String errorCode, String error, Map<String, Object> data) {
        int codeInt = -1;
        try {
            codeInt = Integer.parseInt(errorCode);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // A non-numeric code leaves codeInt at -1. Ad errors are looked up 20 higher, so ad code
        // "5" queries "25" and an unparsable ad code queries "19".
        int queryCode = isAdError ? codeInt + 20 : codeInt;
        String queryCodeStr = String.valueOf(queryCode);
        int defaultLevel = isAdError ? NLTracking.VIDEO_ERROR_LEVEL_ERROR : NLTracking.VIDEO_ERROR_LEVEL_FATAL;

        int level = NLTracking.getInstance().getVideoErrorLevelByErrorCode(queryCodeStr, defaultLevel);
        // Severity is written into data even when the level is not tracked and nothing is stored.
        data.put("errorSeverity", String.valueOf(level));

        if (NLTracking.getInstance().isErrorNeedTrack(level)) {
            String message = parseErrorFields(error, new String[3])[2];
            String url = parseErrorFields(error, new String[3])[1];

            String key = errorCode + url + message;
            // Unlike addErrorEvent, this method keeps no repeat count; an equal key replaces the
            // earlier entry.
            synchronized (this) {
                errors.put(key, data);
            }
        }
    }


    private int getErrorCount(Map<String, Object> data) {
        Object integer = data.get("errorCount");
        if (integer == null) {
            return 1;
        } else if (integer instanceof Integer) {
            return (Integer) integer;
        } else {
            try {
                return Integer.valueOf((String) integer);
            } catch (Exception e) {
                // Fall back to a single occurrence.
            }
        }
        return 1;
    }

    public synchronized List<Map<String, Object>> drainErrors() {
        // Returns null, not an empty list, when nothing is buffered, so callers must check for
        // null.
        if (errors == null || errors.size() == 0) {
            return null;
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (String key : errors.keySet()) {
            result.add(errors.get(key));
        }
        errors.clear();
        return result;
    }
}
