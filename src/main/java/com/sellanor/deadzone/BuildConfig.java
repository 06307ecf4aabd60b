package com.sellanor.deadzone;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.civilization.warz";
  public static final String BUILD_TYPE = "unsigned";
  public static final String FLAVOR = "orgin";
  public static final int VERSION_CODE = 1000089;
  public static final String VERSION_NAME = "1.0.89";
}
