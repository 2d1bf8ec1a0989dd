/*
 * Image variant of the crop screen: the picture to frame is the image file at the media's path,
 * decoded through BitmapDecodeUtils with the limit 2048.
 */
package com.huawei.hms.videoeditor.ui.mediacrop.fragment;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

/**
 * Crops, rotates and mirrors a picked image.
 */
public class MediaCropImageFragment extends BaseCropFragment {
    private static final long MAX_SIDE = 2048;

    @Override
    protected Bitmap loadPicture(MediaData data) {
        return BitmapDecodeUtils.decodeFile(data.getPath(), MAX_SIDE);
    }
}
