package br.com.garvelor.vendas;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "br.com.garvelor.vendasti";
  public static final String BUILD_TYPE = "debug";
  // Field from default config.
  public static final int VERSION_CODE = 14;
  // Field from default config.
  public static final String VERSION_NAME = "10.2.0-unsigned";
}
