package com.melrilio.ucdealer;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.melrilio.ucdealer";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "czy";
    public static final int VERSION_CODE = 122;
    public static final String VERSION_NAME = "1.7.1";
    // Fields from build type: release
    public static final boolean IS_RELEASE = true;
    public static final boolean LOG_DEBUG = false;
}
