package com.gallerel.xiyijiang;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.pigcn.wash";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiyijiang_formal";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from the variant
  public static final long APP_ID = 1811021831L;
  public static final boolean LOG_DEBUG = true;
  public static final String HOST_URL = "https://api.laundry.example/xyjacc/soa/appApi/";
  /** 小票地址前缀 */
  public static final String PRINT_URL = "https://m.laundry.example";
}
