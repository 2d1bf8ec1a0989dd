/*
 * Stores and reads one features string through SharedPreferenceUtil, with the SUPPORT_FEATURES
 * constant used as both the store name and the entry key, and getInstance returning one shared
 * instance.
 */
package com.huawei.hms.videoeditor.sdk.util;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;

/**
 * Stores and reads the supported features string in shared preferences.
 *
 */
@KeepOriginal
public class XFeatureUtil {
    public static final String SUPPORT_FEATURES = "supportFeatures";

    /**
     * Built eagerly when the class loads, so getInstance needs no locking.
     */
    private static final XFeatureUtil INSTANCE = new XFeatureUtil();

    /**
     * get support features
     *
     * @return String
     */
    public String getSupportFeatures() {
        SharedPreferenceUtil util = SharedPreferenceUtil.get(SUPPORT_FEATURES);
        // If no store is returned, reads give an empty string and writes are dropped without
        // notice.
        if (util == null) {
            return "";
        }
        // An empty string is also the result when nothing has been stored yet.
        return util.getString(SUPPORT_FEATURES, "");
    }

    /**
     * setSupportFeatures
     *
     * @param supportFeatures feature
     */
    public void setSupportFeatures(String supportFeatures) {
        SharedPreferenceUtil util = SharedPreferenceUtil.get(SUPPORT_FEATURES);
        if (util == null) {
            return;
        }
        util.put(SUPPORT_FEATURES, supportFeatures);
    }

    /**
     * getInstance
     *
     * @return XFeatureUtil
     */
    public static XFeatureUtil getInstance() {
        return INSTANCE;
    }
}
