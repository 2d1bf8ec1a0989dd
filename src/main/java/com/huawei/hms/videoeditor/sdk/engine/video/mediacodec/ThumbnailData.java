/*
 * Plain data holder with public fields: an offset, a time value and a list of Thumbnails, each
 * holding its own offset, time value, success flag and list of times.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;

@KeepOriginal
public class ThumbnailData {

    public int offset;

    public long decodeSpaceTime;

    public List<Thumbnails> thumbnails;

    @KeepOriginal
    public static class Thumbnails {

        public int offSet;

        public long spaceTime;

        public boolean success;

        public List<Long> thumbnailTimes;
    }
}
