package com.huawei.hms.videoeditor.apk.support;

import java.util.List;

/**
 * The FAQ service's answer to an associative search: the suggested words.
 */
public class SearchAssociativeResult {
    private List<SearchAssociativeItem> items;

    public List<SearchAssociativeItem> getItems() {
        return items;
    }
}
