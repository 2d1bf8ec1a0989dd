package com.huawei.hms.ml.mediacreative;

public final class BuildConfig {
    public static final boolean DEBUG = false;


    public static final String APPLICATION_ID = "com.huawei.videoeditor";


    public static final String BUILD_TYPE = "release";


    public static final String FLAVOR = "ProductOnlineNoicon";


    public static final String subAppId = "YOUR_SUB_APP_ID";


    public static final boolean isBaseVersion = false;


    public static final boolean isBeta = false;


    public static final boolean isShowMember = false;


    public static final int VERSION_CODE = 133010346;


    public static final String VERSION_NAME = "13.30.10.346";


    public static final boolean isShowIcon = false;


    public static final boolean isThirdMarket = false;


    public static final int ENV = 1;


    public static final String GRS_NAME = "com.huawei.cloud.poi";


    public static final boolean isShowLog = false;


    public static final boolean isUploadTemplate = false;
}
