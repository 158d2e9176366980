/*
 * Holds a license's expiry date with a key set id, play time and active flag; only the date is set
 * by the constructor, and the other three are package-private fields.
 */
package com.garlavo.media.core.player;

import java.util.Date;

public class LicenseDetails {

    private Date expiryDate;
    byte[] keySetId;
    Long playTime;
    boolean active;

    public LicenseDetails(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    /**
     * Strict comparison against the wall clock: a license whose expiry equals the current
     * millisecond already counts as invalid.
     */
    public boolean isValid() {
        return expiryDate.getTime() > System.currentTimeMillis();
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public Long getPlayTime() {
        return playTime;
    }

    public byte[] getKeySetId() {
        return keySetId;
    }
}
