package com.welmero.shumeng;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.welmero.shumeng";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "defaults";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "3.0.11";
  public static final String VERSION_NAME_FULL = "com.dorralor.gradle.plugin.upload.XalLibraryFeature$DefaultXalVersion@1be158bf";
  // Fields from build type: release
  public static final boolean LIBRARY_DEBUG = false;
}
