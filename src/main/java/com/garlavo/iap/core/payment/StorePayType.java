package com.garlavo.iap.core.payment;

/**
 * The type of app stores, (GOOGLEPLAY){@code "googleplay"}, (AMAZON){@code "amazon"}
 * , (ROKU){@code "roku"} are supported now.
 */
public enum StorePayType {
    /**
     * Used for Android with GooglePlay as the primary payment choice.
     */
    GOOGLEPLAY("googleplay"),

    /**
     * Used for Amazon fire TV devices.
     */
    AMAZON("amazon"),

    /**
     * Used for Roku devices.
     */
    ROKU("roku");

    /**
     * Set once by the constructor; these strings are the names reported for each store.
     */
    private String value;

    /**
     * @param type The type of app stores for IAP.
     */
    StorePayType(String type) {
        this.value = type;
    }

    /**
     * @return The string value of current {@link StorePayType}
     */
    public String getValue() {
        return value;
    }
}
