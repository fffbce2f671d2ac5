package com.ElneZa.MemberSuite;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.tahch";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tahch";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "17.2.0";
  public static final String MASTER_URL = "https://master.service.example/Service.svc";
  public static final String HEADER_PASSWORD = "HEADER_PASSWORD_PLACEHOLDER";
  public static final String HEADER_USER_NAME = "HEADER_USER_NAME_PLACEHOLDER";
  public static final String Org_Group = "TAHCH";
  public static final String Org_Prefix = "TAHCH";
  public static final String WS_VERSION = "17.2";
  public static final int WHICH_CLIENT = 30 ;
}
