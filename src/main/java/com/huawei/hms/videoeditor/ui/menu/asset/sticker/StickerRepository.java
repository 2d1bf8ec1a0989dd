/*
 * Adds, replaces and removes sticker assets on the editor's sticker lanes, returning null or false
 * as soon as the material, asset, editor, timeline, target lane or SDK call yields nothing. Added
 * and replaced stickers get the same post-processing: the material's content id becomes the
 * sticker's cloud id, the sticker type is set to 100 and the thumbnail URL is copied. Because of
 * that cloud id, a sticker can later be matched back to its material by content id.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.sticker;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEStickerAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.util.LaneSizeCheckUtils;

public class StickerRepository {

    /**
     * 添加贴纸
     */
    public static HVEStickerAsset addStickerAsset(HuaweiVideoEditor editor, MaterialsCutContent data, long startTime) {
        if (data == null) {
            return null;
        }
        if (editor == null) {
            return null;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine == null) {
            return null;
        }
        // Every new sticker spans a fixed 3000 timeline units; for example, startTime 5000 asks
        // for a sticker lane that is free from 5000 to 8000.
        long materialDur = 3000L;
        // A null lane means no sticker lane can take that range, so nothing is added.
        HVEStickerLane lane = LaneSizeCheckUtils.getStickerFreeLan(editor, startTime, startTime + materialDur);
        if (lane == null) {
            return null;
        }
        HVEStickerAsset hveStickerAsset = lane.appendStickerAsset(data.getLocalPath(), startTime, materialDur);
        if (hveStickerAsset == null) {
            return null;
        }
        hveStickerAsset.setCloudId(data.getContentId());
        hveStickerAsset.setStickerType(100);
        hveStickerAsset.setThumbImageUrl(data.getThumbImageUrl());
        return hveStickerAsset;
    }

    /**
     * 根据asset修改贴纸
     */
    public static HVEStickerAsset replaceStickerAsset(HuaweiVideoEditor editor, HVEAsset asset, MaterialsCutContent data) {
        if (data == null || asset == null) {
            return null;
        }
        if (editor == null) {
            return null;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine == null) {
            return null;
        }
        HVEStickerAsset hveStickerAsset;
        // Non-sticker assets are rejected because only sticker lanes are searched below.
        if (asset instanceof HVEStickerAsset) {
            hveStickerAsset = (HVEStickerAsset) asset;
        } else {
            return null;
        }
        // The lane comes from the asset's own lane index, and the replacement is addressed by the
        // asset's index within that lane.
        HVEStickerLane lane = timeLine.getStickerLane(hveStickerAsset.getLaneIndex());
        if (lane == null) {
            return null;
        }
        HVEStickerAsset sticker = lane.replaceAssetPath(data.getLocalPath(), asset.getIndex());
        if (sticker == null) {
            return null;
        }
        sticker.setCloudId(data.getContentId());
        sticker.setStickerType(100);
        sticker.setThumbImageUrl(data.getThumbImageUrl());
        return sticker;
    }

    /**
     * 删除贴纸
     */
    public static boolean deleteAsset(HuaweiVideoEditor editor, HVEAsset asset) {
        if (asset == null) {
            return false;
        }
        if (editor == null) {
            return false;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine == null) {
            return false;
        }
        HVELane stickerLan = timeLine.getStickerLane(asset.getLaneIndex());
        if (stickerLan == null) {
            return false;
        }
        boolean isSuccess = stickerLan.removeAsset(asset.getIndex());
        // The seek to the unchanged current time runs whether or not removeAsset succeeded; the
        // removal result is returned only after it.
        editor.seekTimeLine(timeLine.getCurrentTime());
        return isSuccess;
    }

}
