package com.huawei.hms.videoeditor.terms.privacy.web;

public class WebConstant {
    public static final String URL = "url";
    public static final String TITLE = "title";
    /**
     * the key which is used to indicate whether the show typical page should be opened or not
     */
    public static final String TYPE = "type";

    /**
     * the value whether to show the type page
     */
    public static final int FROM_THIRD_PAGE = 1;

    /**
     * the action which is used to indicate whether the launch a privacy page
     */
    public static final String PRIVACY_CENTER = "privacy_center";

    public static final String SHOW_TITLE = "show_title";

    public static final String IS_GALLERY = "isGallery";

    public static final String FROM_SOURCE = "from_source";

    public static final String IS_BELIEVABLE = "is_believable";
}
