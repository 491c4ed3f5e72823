package fr.fennemex.speedliv.notify;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "fr.fennemex.speedliv.notify";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0-v3";
  public static final String PARTNER_BASE_URL = "https://partner-portal.example";
  public static final String SPEEDLIV_BASE_URL = "https://delivery-app.example";
}
