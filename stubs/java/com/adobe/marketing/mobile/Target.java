/*
 * Stand-in for the Adobe Experience Platform mobile SDK (com.adobe.marketing.mobile), which no
 * public registry serves. Written from the app's calls only; it keeps the SDK state in memory
 * and writes each hit to the log instead of sending it to Adobe.
 */
package com.adobe.marketing.mobile;

public final class Target {
    private Target() {
    }

    public static void registerExtension() throws InvalidInitException {
        Extensions.register("Target");
    }
}
