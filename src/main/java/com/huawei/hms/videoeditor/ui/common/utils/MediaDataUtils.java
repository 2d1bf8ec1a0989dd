/*
 * Builds a MediaData description for a file path, deciding whether it is an image or a video. A
 * path counts as an image only when HVEUtil accepts it and decoding its bounds gives both
 * dimensions; anything else goes to the video probe, which can return null. Images get their size
 * corrected for rotation and a fixed duration, while videos copy size, duration and stream details
 * from the SDK's format bean.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.graphics.BitmapFactory;

import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

public class MediaDataUtils {

    private static final String TAG = "MediaDataUtils";

    public static MediaData createMediaData(String path, boolean isSingleFrame) {
        BitmapFactory.Options imageOptions = null;
        boolean isImage = false;
        if (HVEUtil.isLegalImage(path)) {
            imageOptions = BitmapDecodeUtils.getBitmapOptions(path);
            // A -1 dimension means the bounds could not be read, so the file falls through to the
            // video path instead.
            if (imageOptions.outWidth != -1 && imageOptions.outHeight != -1) {
                isImage = true;
            }
        }

        if (!isImage) {
            // treated as a video, get its attribute information
            return getVideoProperty(path, isSingleFrame);
        }

        MediaData mediaData = new MediaData();
        // Image rotation angle
        int orientation = BitmapDecodeUtils.getImageDegree(path);
        // For a 4000x3000 photo with orientation 90, this stores width 3000 and height 4000; 0 or
        // 180 keep the decoded order.
        if (orientation == 90 || orientation == 270) {
            // Exchange picture width height
            mediaData.setWidth(imageOptions.outHeight);
            mediaData.setHeight(imageOptions.outWidth);
        } else {
            mediaData.setWidth(imageOptions.outWidth);
            mediaData.setHeight(imageOptions.outHeight);
        }
        // Images carry no duration of their own, so each one gets this same fixed 3000.
        mediaData.setDuration(3000L);
        // type 0: image
        mediaData.setType(0);
        mediaData.setPath(path);
        mediaData.setOriginPath(path);
        return mediaData;
    }

    /**
     * Returns null when the path suffix is not a supported video or the SDK gives no format bean,
     * and createMediaData passes that null on; singleFrame picks the single-frame probe.
     */
    public static MediaData getVideoProperty(String path, boolean singleFrame) {
        if (!FileUtil.isVideoByPath(path)) {
            SmartLog.i(TAG, "[getVideoProperty] path suffix is not support");
            return null;
        }
        MediaData mediaData = new MediaData();
        HVEVisibleFormatBean visibleFormatBean;
        if (singleFrame) {
            visibleFormatBean = HVEUtil.getSingleVideoProperty(path);
        } else {
            visibleFormatBean = HVEUtil.getVideoProperty(path);
        }

        if (visibleFormatBean == null) {
            return null;
        }
        mediaData.setPath(path);
        mediaData.setOriginPath(path);
        mediaData.setWidth(visibleFormatBean.getWidth());
        mediaData.setHeight(visibleFormatBean.getHeight());
        // type 1: video
        mediaData.setType(1);
        mediaData.setDuration(visibleFormatBean.getDuration());
        mediaData.setFrameRate(visibleFormatBean.getFrameRate());
        mediaData.setBitRate(visibleFormatBean.getBitRate());
        mediaData.setSampleRate(visibleFormatBean.getSampleRate());
        mediaData.setChannelCount(visibleFormatBean.getChannelCount());
        mediaData.setBitDepth(visibleFormatBean.getBitDepth());
        mediaData.setMime(visibleFormatBean.getMime());
        mediaData.setVideoFormat(visibleFormatBean.getVideoFormat());
        return mediaData;
    }

}
