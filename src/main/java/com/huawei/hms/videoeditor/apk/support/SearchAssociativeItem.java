package com.huawei.hms.videoeditor.apk.support;

/**
 * One associative word the FAQ service suggests for a search keyword.
 */
public class SearchAssociativeItem {
    private String word;

    public SearchAssociativeItem(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }
}
