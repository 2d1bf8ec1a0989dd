// Stand-in for the address lookup service's client (com.huawei.hms.framework.network.grs.GrsClient): no lookup server is
// asked; every address comes from settings that point at this machine. The system property "grs.url.<key>" gives the
// address of one key; any other key answers the system property "grs.base.url" (default http://127.0.0.1:8080).
package com.huawei.hms.framework.network.grs;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrsClient {
    public static final String BASE_URL_PROPERTY = "grs.base.url";

    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080";

    private static final String KEY_PROPERTY_PREFIX = "grs.url.";

    // The keys the app asks of a service in one list (its GrsConfig.DOMAIN_NAMES).
    private static final Map<String, List<String>> SERVICE_KEYS = Collections.singletonMap(
        "com.huawei.cloud.petalvideoeditor", Arrays.asList("TutorialsUrl", "PrivateUrl", "Region"));

    private final GrsBaseInfo grsBaseInfo;

    public GrsClient(Context context, GrsBaseInfo grsBaseInfo) {
        this.grsBaseInfo = grsBaseInfo;
    }

    public String synGetGrsUrl(String serviceName, String key) {
        return System.getProperty(KEY_PROPERTY_PREFIX + key, System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL));
    }

    /**
     * Hands the callback the addresses of the keys its service's callers ask for (as synGetGrsUrl answers them) and
     * those set for single keys.
     */
    public void ayncGetGrsUrls(String serviceName, IQueryUrlsCallBack callBack) {
        Map<String, String> urls = new HashMap<>();
        for (String key : SERVICE_KEYS.getOrDefault(serviceName, Collections.emptyList())) {
            urls.put(key, synGetGrsUrl(serviceName, key));
        }
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(KEY_PROPERTY_PREFIX)) {
                urls.put(name.substring(KEY_PROPERTY_PREFIX.length()), System.getProperty(name));
            }
        }
        callBack.onCallBackSuccess(urls);
    }

    public void clearSp() {
    }
}
