/*
 * Intent extra keys that WebActivity reads to decide what it loads and shows.
 */
package com.huawei.hms.ml.mediacreative.model.privacy.web;

public interface WebConstant {
    String SHOW_TITLE = "show_title";

    String URL = "url";

    String TITLE = "title";

    String IS_GALLERY = "isGallery";
}
