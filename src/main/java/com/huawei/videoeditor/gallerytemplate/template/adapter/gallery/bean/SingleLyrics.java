package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.huawei.hms.videoeditor.apk.support.SerializeControl;
import com.huawei.hms.videoeditor.apk.support.JsonField;

/**
 * bean of single lyrics.
 */
public final class SingleLyrics {
    @SerializeControl
    @JsonField("sourceTimeRange")
    private com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.TimeRange timeRange;

    @SerializeControl
    @JsonField("text")
    private Text text;

    public SingleLyrics(TimeRange timeRange, Text text) {
        this.timeRange = timeRange;
        this.text = text;
    }

    /**
     * A lyric with no time range matches no time at all, so a missing range never needs a null
     * check at the call site.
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

    public TimeRange getTimeRange() {
        return timeRange;
    }

    public void setText(Text text) {
        this.text = text;
    }
}
