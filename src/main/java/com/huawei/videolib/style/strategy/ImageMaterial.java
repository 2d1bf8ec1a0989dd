package com.huawei.videolib.style.strategy;

import android.graphics.RectF;

import com.huawei.videolib.media.ImageFileInfo;

/**
 * Image materials
 */

public class ImageMaterial extends AbstractMaterial {
    private RectF mPortraitPosition;

    ImageMaterial(ImageFileInfo imageFileInfo) {
        super(imageFileInfo);
        mPortraitPosition = imageFileInfo.getPortraitPosition();
        // MaxTimeLimit checks this type string to choose image timing over video timing.
        mType = "image";
    }

    /**
     * Get the region of interest of the current image
     *
     * @return Region of interest
     */
    public RectF getPortraitPosition() {
        return mPortraitPosition;
    }
}
