/*
 * Chooses the strategy that builds the material list and hands it this object's media files and
 * rhythm. When MediaInfoUtil.hasMaterialType is true, the portrait video strategy gets the files
 * without any rhythm; otherwise the default template strategy gets both. A separate method always
 * uses the ten-seconds strategy, and every result replaces mMaterialArrayList.
 */
package com.huawei.videolib.style.strategy;

import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.style.material.utils.MediaInfoUtil;

import java.util.ArrayList;

/**
 * Highlights the catalyst strategy
 */
public class HightLightReelStrategy extends UniversalTemplate {
    private static final Logger LOG = Logger.get("HighLightStrategy");
    private ArrayList<Double> mRhythm;
    private ArrayList<AbstractMaterial> mMaterialArrayList = new ArrayList<>();
    /**
     * Starts as an empty array, so the strategies get a non-null array even before
     * setMediaFileInfo runs; mRhythm, by contrast, stays null until setRhythm.
     */
    private MediaFileInfo[] mMediaFileInfos =
        new MediaFileInfo[0];

    /**
     * Get material list according to the media types
     */
    public ArrayList<AbstractMaterial> getMaterialArrayList() {
        if (MediaInfoUtil.hasMaterialType(mMediaFileInfos)) {
            // A fresh strategy is built on every call, so no state carries over from earlier
            // calls.
            PortraitVideoStrategy portraitVideoStrategy = new PortraitVideoStrategy();
            portraitVideoStrategy.setMediaFileInfo(mMediaFileInfos);
            mMaterialArrayList = portraitVideoStrategy.getMaterialArrayList();
        } else {
            DefaultTemplateStrategy defaultTemplateStrategy = new DefaultTemplateStrategy();
            defaultTemplateStrategy.setRhythm(mRhythm);
            defaultTemplateStrategy.setMediaFileInfo(mMediaFileInfos);
            mMaterialArrayList = defaultTemplateStrategy.getMaterialArrayList();
        }
        return mMaterialArrayList;
    }
    
    /**
     * Get material list with the ten seconds strategy
     *
     * @return Arraylist collection of mMaterialArrayList
     */
    public ArrayList<AbstractMaterial> getTenSecondsMaterialArrayList() {
        TenSecondsStrategy strategy = new TenSecondsStrategy();
        strategy.setMediaFileInfo(mMediaFileInfos);
        strategy.setRhythm(mRhythm);
        mMaterialArrayList = strategy.getMaterialArrayList();
        return mMaterialArrayList;
    }

    /**
     * Set the File information for the media file
     */
    public void setMediaFileInfo(MediaFileInfo[] mediaFileInfos) {
        this.mMediaFileInfos = mediaFileInfos;
    }

    /**
     * Set rhythm information
     */
    public void setRhythm(ArrayList<Double> rhythm) {
        this.mRhythm = rhythm;
    }
}
