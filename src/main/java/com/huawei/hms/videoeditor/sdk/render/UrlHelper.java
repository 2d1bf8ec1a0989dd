package com.huawei.hms.videoeditor.sdk.render;

/**
 * Joins of a domain and paths into one address.
 */
public final class UrlHelper {
    private UrlHelper() {
    }

    /**
     * The address with repeated slashes in its path made single ("https://a.b//v1//x" gives "https://a.b/v1/x").
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        int schemeEnd = url.indexOf("://");
        int pathStart = schemeEnd < 0 ? 0 : schemeEnd + 3;
        return url.substring(0, pathStart) + url.substring(pathStart).replaceAll("/{2,}", "/");
    }
}
