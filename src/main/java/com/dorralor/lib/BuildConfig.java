package com.dorralor.lib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

  public static final String APPLICATION_ID = "com.dorralor.lib";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "";
  public static final String JAR_VERSION = "201811232109";
  public static final boolean LIBRARY_DEBUG = false;
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "1.0.1";
  public static final String VERSION_NAME_FULL = "com.dorralor.gradle.plugin.upload.XalLibraryFeature$DefaultXalVersion@235e93fa";
}
