package org.brirodor.imagecompress;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "org.brirodor.imagecompress";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 74;
  public static final String VERSION_NAME = "1.0.73";
}
