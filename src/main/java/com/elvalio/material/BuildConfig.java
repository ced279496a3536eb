package com.elvalio.material;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.amberit.dialer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "amberIT";
  public static final int VERSION_CODE = 100133;
  public static final String VERSION_NAME = "1.1.33";
}
