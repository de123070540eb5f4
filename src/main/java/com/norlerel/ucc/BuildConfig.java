package com.norlerel.ucc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valsaro.uccapp";
  public static final String BUILD_TYPE = "releaseUnsigned";
  public static final String FLAVOR = "edison";
  public static final int VERSION_CODE = 19027;
  public static final String VERSION_NAME = "0.019.027";
  public static final String FILE_PROVIDER_AUTHORITY = "com.valsaro.uccapp.Files";
  public static final String DATABASE_PROVIDER_AUTHORITY = "com.valsaro.uccapp.DatabaseProvider";
  public static final String PROFILE_REPOSITORY_PROVIDER_AUTHORITY = "com.valsaro.uccapp.findmefollowme.data.source.ProfileRepositoryProvider";
  public static final String CONFERENCES_PROVIDER_AUTHORITY = "com.valsaro.uccapp.conference.data.source.local.provider.ConferencesProvider";
  public static final long FILESIZE_LIMIT = 20000000L;
}
