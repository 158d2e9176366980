/*
 * Holds one mutable flag that starts true; isEnabled and setEnabled read and write it, and
 * toString reports it under the AmazonIapConfigImpl label.
 */
package com.garlavo.iap.amazon;

/**
 * The configurations of Amazon Iap.
 */
public class AmazonIapConfig {
    /**
     * Changes only through setEnabled; nothing else in the class touches it.
     */
    private boolean isAmazonIapEnabled;

    public AmazonIapConfig() {
        // Amazon Iap is on from the start, as GoogleIapConfig is.
        isAmazonIapEnabled = true;
    }

    /**
     * Check the Amazon Iap is enabled.
     *
     * @return true is enabled, otherwise false
     */
    public boolean isEnabled() {
        return isAmazonIapEnabled;
    }

    /**
     * Set whether the Amazon Iap should be enabled or not.
     *
     * @param enabled whether to enable
     */
    public void setEnabled(boolean enabled) {
        isAmazonIapEnabled = enabled;
    }

    @Override
    public String toString() {
        return "AmazonIapConfigImpl{" +
                "isAmazonIapEnabled=" + isAmazonIapEnabled +
                '}';
    }
}
