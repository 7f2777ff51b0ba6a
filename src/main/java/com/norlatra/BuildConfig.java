package com.norlatra;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.claro";
  public static final String BUILD_TYPE = "storeRelease";
  public static final String FLAVOR = "claro";
  public static final int VERSION_CODE = 36;
  public static final String VERSION_NAME = " 5.8.0";
  public static final String DateBuild = "08082025";
}
