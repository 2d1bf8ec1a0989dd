/*
 * Stores and reads back three service values (the tutorials URL, the private URL and the region)
 * in the shared-preferences file named by FILE_NAME. saveConfig copies only whitelisted keys with
 * non-empty values, so an empty result never overwrites a stored one. The getters return "" rather
 * than null when nothing is stored.
 */
package com.huawei.hms.videoeditor.ui.common.grs;

import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GrsConfig {
    public static final String TUTORIALS_URL = "TutorialsUrl";
    public static final String PRIVATE_URL = "PrivateUrl";
    public static final String REGION = "Region";
    /**
     * Acts as the key whitelist for saveConfig; it is filled in the static block below.
     */
    public static final Set<String> DOMAIN_NAMES = new HashSet<>();

    static {
        DOMAIN_NAMES.add(TUTORIALS_URL);
        DOMAIN_NAMES.add(PRIVATE_URL);
        DOMAIN_NAMES.add(REGION);
    }

    public static final String FILE_NAME = "VideoEditorGrs";

    public static SharedPreferenceUtil sp = SharedPreferenceUtil.get(FILE_NAME);

    public static String getTutorialsServerUrl() {
        String url = getUrlConfig(TUTORIALS_URL);
        if (StringUtil.isNotEmpty(url)) {
            return url;
        }
        return "";
    }

    public static String getPrivateServerUrl() {
        String url = getUrlConfig(PRIVATE_URL);
        if (StringUtil.isNotEmpty(url)) {
            return url;
        }
        return "";
    }

    public static String getRegion() {
        String region = getUrlConfig(REGION);
        if (StringUtil.isNotEmpty(region)) {
            return region;
        }
        return "";
    }

    /**
     * Returns null for a key that was never saved; this is why the getters map a missing value to
     * "".
     */
    public static String getUrlConfig(String key) {
        return sp.getString(key, null);
    }

    /**
     * For example, {TutorialsUrl: "a", Region: "", Other: "x"} stores only TutorialsUrl. Region
     * keeps its earlier value, and Other is ignored because it is not in DOMAIN_NAMES.
     */
    public static void saveConfig(Map<String, String> map) {
        for (String key : DOMAIN_NAMES) {
            String url = map.get(key);
            if (StringUtil.isNotEmpty(url)) {
                sp.put(key, url);
            }
        }
    }
}
