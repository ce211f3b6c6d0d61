package vn.garraren.app.adsungps;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "vn.garraren.app.adsungpsnew";
  public static final String BUILD_TYPE = "release";
  // Field from build type: release
  public static final String URL_JSON = "https://tracking.example";
  // Field from build type: release
  public static final String URL_NEW_IMAGE_STORAGE = "https://storage.example";
  // Field from build type: release
  public static final String URL_SERVER_LOGIN = "https://auth.example";
  // Field from build type: release
  public static final String URL_SERVER_MAIN = "https://systemroute.example";
  public static final int VERSION_CODE = 76;
  public static final String VERSION_NAME = "6.0";
}
