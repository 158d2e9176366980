/*
 * Resolves the license server URL for the entry tagged wv in config param pc.services.drmlp,
 * through a lazily created singleton. When a lookup finds no value, it returns the last URL found,
 * or null if none was ever found.
 */
package com.garlavo.app.core.application.manager;

import android.text.TextUtils;

import com.garlavo.engine.application.manager.ConfigurationManager;

public class DRMManager {
    public static final String DRM_TOKEN_APPEND = "bearer ";
    private static DRMManager instance;
    private String mLicenseServerUrl;
    protected final String TAG = getClass().getName() + "@" + Integer.toHexString(hashCode());

    private DRMManager() {

    }

    public static DRMManager getDefault() {
        if (instance == null)
            synchronized (DRMManager.class) {
                if (instance == null)
                    instance = new DRMManager();
            }
        return instance;
    }

    public String getLicenseServerUrl() {
        String servicesDrmlp = ConfigurationManager.NLConfigurations.getParam("pc.services.drmlp");
        String tmp = parseDrmlp(servicesDrmlp);
        if (tmp != null) mLicenseServerUrl = tmp;
        return mLicenseServerUrl;
    }


    /**
     * Takes the first comma-separated entry that starts with wv after trimming, in any case, and
     * returns the trimmed text after its first '='. Example: "x=1, wv = abc" gives "abc". If that
     * entry has no '=' or nothing after it, later entries are not tried and null is returned.
     */
    private String parseDrmlp(String input) {
        if (!TextUtils.isEmpty(input)) {
            String[] lps = input.split(",");
            for (String lp : lps) {
                if (lp.trim().toLowerCase().startsWith("wv")) {
                    int index = lp.indexOf("=");
                    if (index > 0 && (++index) < lp.length()) {
                        return lp.substring(index).trim();
                    }
                    break;
                }
            }
        }
        return null;
    }


}
