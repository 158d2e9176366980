package com.garlavo.app.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.garlavo.app.core";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.0.3";
  public static final String BUILD_DATE = "04042232";
}
