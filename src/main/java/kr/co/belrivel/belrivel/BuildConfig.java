package kr.co.belrivel.belrivel;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "kr.co.belrivel.spao";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "spao";
  public static final int VERSION_CODE = 47;
  public static final String VERSION_NAME = "1.4.7";
}
