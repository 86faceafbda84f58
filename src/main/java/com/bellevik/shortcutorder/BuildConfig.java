package com.bellevik.shortcutorder;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.deyixing.shortcutorder";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "deyixing";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.5.1";
  // Fields from the variant
  public static final String ENVIRONMENT = "deyixing";
}
