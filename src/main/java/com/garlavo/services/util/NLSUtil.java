package com.garlavo.services.util;

import android.text.TextUtils;

import com.garlavo.services.NLSResponse;

import java.util.List;

/**
 * Static helpers for building error-message keys and comma-joined strings.
 */
public class NLSUtil {

    /**
     * Get error message with global module code, which is used for unspecified error code.
     *
     * @param module the module name for retrieving the error message
     * @param result other error code
     * @return the corresponding error message
     */
    public static String getResultMsg(String module, String result) {
        String errKey;
        // "failedgeo" always uses the global key, regardless of module, and TextUtils.equals
        // accepts a null result. Other results build, for example, module "auth" and result "x"
        // into "nl.core.auth.x".
        if (TextUtils.equals(result, "failedgeo")) {
            errKey = "nl.core.global.failedgeo";
        } else {
            errKey = "nl.core." + module + "." + result;
        }
        return NLSResponse.getMsgGenerator().generateMsg(errKey);
    }

    /**
     * Get a string combined by serial strings which separate by comma
     * with the given array.
     *
     * @param array the array contains all strings
     * @return a string combined by serial strings which separate by comma,
     *         or null if the input array is null or empty
     */
    public static String getStringSeparateByComma(String[] array) {
        StringBuilder builder = null;
        if (null != array && array.length > 0) {
            builder = new StringBuilder();
            // Elements are not escaped, so an element containing a comma cannot be told apart
            // after joining. A null element appears as "null".
            builder.append(array[0]);
            for (int i = 1; i < array.length; i++) {
                builder.append(",");
                builder.append(array[i]);
            }
        }
        return null == builder ? null : builder.toString();
    }
    /**
     * Get a string combined by serial strings which separate by comma
     * with the given List<String> object.
     *
     * @param stringList the list contains all strings
     * @return a string combined by serial strings which separate by comma,
     *         or null if the string list is null or empty
     */
    public static String getStringSeparateByComma(List<String> stringList) {
        String str = null;
        if (null != stringList && stringList.size() > 0) {
            // Delegates to the array overload, so the null-for-empty rule is the same.
            str = getStringSeparateByComma(stringList.toArray(new String[stringList.size()]));
        }
        return str;
    }
}
