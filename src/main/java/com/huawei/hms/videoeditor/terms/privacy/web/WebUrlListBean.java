/*
 * Holds a list of named URLs, starting as an empty ArrayList; setWhiteListUrlList replaces it with
 * the given reference, null included.
 */
package com.huawei.hms.videoeditor.terms.privacy.web;

import java.util.ArrayList;
import java.util.List;

/**
 * white list url
 *
 */
public class WebUrlListBean {
    /**
     * white list
     */
    private List<WhiteListUrl> whiteListUrlList = new ArrayList<WhiteListUrl>();

    @Override
    public String toString() {
        // Prints each entry through its own toString, so URLs stay masked here as well.
        return "WebUrlListBean{" + "whiteListUrlList=" + whiteListUrlList + '}';
    }

    public List<WhiteListUrl> getWhiteListUrlList() {
        return whiteListUrlList;
    }

    public void setWhiteListUrlList(List<WhiteListUrl> whiteListUrlList) {
        this.whiteListUrlList = whiteListUrlList;
    }

    /**
     * white list entity
     *
     */
    public static class WhiteListUrl {
        /**
         * Public fields used alongside the getters and setters; both read the same values.
         */
        public String name;
        public String url;

        /**
         * @return objet info
         */
        @Override
        public String toString() {
            // Prints "***" in place of the URL, so logs show the name but never the URL text.
            return "WhiteListUrl{" + "name='" + name + '\'' + ", url='" + "***" + '\'' + '}';
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
