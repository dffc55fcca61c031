package com.ixvotec.tiles2;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixvotec.tiles2_cn.uc";
  public static final String BUILD_TYPE = "noMinify";
  public static final String FLAVOR = "aliplay";
  public static final int VERSION_CODE = 30101134;
  public static final String VERSION_NAME = "3.1.0.1134";
}
