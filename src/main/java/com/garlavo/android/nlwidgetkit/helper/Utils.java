/*
 * Reads the processor count from the Runtime on each call. The floor of 1 keeps callers from
 * sizing anything to zero.
 */
package com.garlavo.android.nlwidgetkit.helper;

/**
 * Facts about the device.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * The processor cores this process may use, at least 1.
     */
    public static int getNumberOfCPUCores() {
        return Math.max(1, Runtime.getRuntime().availableProcessors());
    }
}
