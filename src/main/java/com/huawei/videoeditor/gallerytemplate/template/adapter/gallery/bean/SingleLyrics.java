/*
 * Holds one lyric line as Gson-exposed JSON data: its source time range and its Text. contain
 * passes the time check to that range.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * bean of single lyrics.
 */
public final class SingleLyrics {
    @Expose
    @SerializedName("sourceTimeRange")
    private SourceTimeRange timeRange;

    @Expose
    @SerializedName("text")
    private Text text;

    public SingleLyrics(SourceTimeRange timeRange, Text text) {
        this.timeRange = timeRange;
        this.text = text;
    }

    /**
     * A lyric with no range matches no time.
     */
    public boolean contain(long timeUs) {
        if (timeRange == null) {
            return false;
        }
        return timeRange.contains(timeUs);
    }

    public Text getText() {
        return text;
    }

    public SourceTimeRange getTimeRange() {
        return timeRange;
    }

    public void setText(Text text) {
        this.text = text;
    }
}
