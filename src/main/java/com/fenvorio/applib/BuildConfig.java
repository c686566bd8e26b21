package com.fenvorio.applib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.fenvorio.applib";
  public static final String BUILD_TYPE = "vivo";
  public static final String APP_BACKEND_URL_START = "https://fappback.vendor.example";
  public static final String APP_WEB_URL_START = "https://fapp.vendor.example/v1.0";
  public static final String APP_PEIJIAN_URL_START = "https://www.parts-vendor.example";
  public static final String APP_VERSION = "1.0.50";
  public static final int APP_VERSION_CODE = 150;
  public static final int APP_IM_APP_ID = 0;
  public static final String APP_WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
  public static final String APP_WEB_JSSDK_NAME = "skybirdFactory";
  public static final String APP_JICAI_URL_START = "https://grouppurchasing.vendor.example/index/auth";
}
