/*
 * Plain data holder pairing a list of strings with a list of VideoProperties records; it has no
 * logic, and nothing here ties the two lists together or checks their lengths.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;

@KeepOriginal
public class AftLocalCache {
    /**
     * Null until setText is called; the getter hands back the same list, not a copy.
     */
    private List<String> text;

    private List<VideoProperties> videoProperties;

    public List<String> getText() {
        return text;
    }

    public List<VideoProperties> getVideoProperties() {
        return videoProperties;
    }

    public void setText(List<String> text) {
        this.text = text;
    }

    public void setVideoProperties(List<VideoProperties> videoProperties) {
        this.videoProperties = videoProperties;
    }

    /**
     * Timing record for one entry: index, start and end times, duration and a uuid. Setters store
     * values as given, so duration is not checked against endTime minus startTime.
     */
    @KeepOriginal
    public static class VideoProperties {
        private long duration;

        private long endTime;

        private int index;

        private long startTime;

        private String uuid;

        public long getDuration() {
            return duration;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getIndex() {
            return index;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getUuid() {
            return uuid;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }
}
