package com.garlavo.espnplayer.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.garlavo.espnplayer";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "prod";
    public static final int VERSION_CODE = 36;
    public static final String VERSION_NAME = "13.0404";
    public static final String DEEP_LINK_SCHEME = "nlespn";
}
