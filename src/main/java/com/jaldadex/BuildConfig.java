package com.jaldadex;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String APPLICATION_ID = "com.jaldadex";

  public static final String BUILD_TYPE = "debug";

  public static final int VERSION_CODE = 7;

  public static final String VERSION_NAME = "1.7.0";

  // A JVM system property points these at another host for a run or a test.
  public static final String API_BASE_URL = System.getProperty("jaldadex.apiBaseUrl", "https://api.music.example/");

  public static final String CERT_PIN_HOST = "";

  public static final String CERT_PIN_SHA256 = "";

  public static final boolean ENABLE_CERT_PINNING = false;

  public static final String VERSION_CHECK_URL = System.getProperty("jaldadex.versionCheckUrl", "https://updates.music.example/version.json");
}
