package com.huawei.videoeditor;

public final class BuildConfig {
    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE_NAME = "com.huawei.videoeditor";

    public static final String BUILD_TYPE = "release";

    public static final String VERSION_NAME = "1.1.10.345";

    public static final String DATA_PROJECT_VERSION = "0.0.3";

    public static final String HIA_MODE = "com.huawei.cloud.mlkithianalytics";

    public static final String GRS_BUSINESS_SERVICE = "com.huawei.cloud.videoeditorkit";

    public static final boolean isShowMember = false;
}
