package com.github.kr328.clash.service;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.github.kr328.clash.service";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "linki";

  public static final boolean DEBUG_CONST = false;

  public static final boolean PREMIUM = false;

  public static final boolean PERMANENT = true;

  public static final boolean IS_XBOARD = false;
}
