package com.garlavo.iap.google;

/**
 * The configurations of Google Iap.
 */
public class GoogleIapConfig {
    private String base64EncodedPublicKey;
    private boolean isGoogleIapEnabled;

    public GoogleIapConfig(String key) {
        base64EncodedPublicKey = key;
        // Google Iap is on from the start; turning it off needs an explicit call to
        // setEnabled(false).
        isGoogleIapEnabled = true;
    }

    /**
     * Base64-encoded string public key, used to verify the google purchase.
     */
    public String getPublicKey() {
        return base64EncodedPublicKey;
    }

    /**
     * Check the Google Iap is enabled.
     *
     * @return true is enabled, otherwise false
     */
    public boolean isEnabled() {
        return isGoogleIapEnabled;
    }

    /**
     * Set whether the Google Iap should be enabled or not.
     *
     * @param enabled whether to enable
     */
    public void setEnabled(boolean enabled) {
        isGoogleIapEnabled = enabled;
    }

    @Override
    public String toString() {
        // The output includes the full public key, so anything that logs this object logs the key
        // as well.
        return "GoogleIapConfigImpl{" +
                "base64EncodedPublicKey='" + base64EncodedPublicKey + '\'' +
                ", isGoogleIapEnabled=" + isGoogleIapEnabled +
                '}';
    }
}
