package com.fenvorio.appsbf;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.fenvorio.appsbf";
  public static final String BUILD_TYPE = "vivo";
  public static final int VERSION_CODE = 150;
  public static final String VERSION_NAME = "1.0.50";
}
