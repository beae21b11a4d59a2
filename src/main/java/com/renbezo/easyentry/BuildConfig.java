package com.renbezo.easyentry;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.renbezo.easyentry";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "live";
  public static final int VERSION_CODE = 760;
  public static final String VERSION_NAME = "4.0.3-760";

  public static final String BASE_URL = "https://www.events.example";
  public static final String BASE_URL_V2 = "https://api.events.example";
  public static final boolean CRASHLYTICS = false;
  public static final boolean UNITECH = false;

  public static final String BUILD_DATE = "12.03.2020 11:08";
  public static final String GIT_BRANCH = "master";
  public static final String GIT_COMMIT = "cbc95b1af90a9533e1ebec80617e49be768b2268";
}
