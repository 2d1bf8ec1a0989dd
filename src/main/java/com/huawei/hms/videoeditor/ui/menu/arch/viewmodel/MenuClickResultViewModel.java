/*
 * Serves picture-in-picture menu results for the editor bound to an activity hash code: picking a
 * free lane for a new overlay, checking whether an overlay lane exists, and replacing an overlay
 * asset's media. replacePipAsset adds a history entry before changing the lane and removes it when
 * the replacement does not happen, so a failed replace leaves no undo step.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.sdk.util.LaneSizeCheckUtils;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

public class MenuClickResultViewModel extends MenuBaseViewModel {
    private final static String TAG = "MenuClickResultViewModel";

    public MenuClickResultViewModel(@NonNull Application application,int hashCode) {
        super(application,hashCode);
    }

    /**
     * 非视频素材按默认的3000ms时长来处理
     */
    public HVEVideoLane getAddPipLane(MediaData item) {
        // A null item yields no lane.
        if (item == null) {
            return null;
        }
        HVETimeLine timeLine = getTimeLine();
        if (timeLine == null) {
            return null;
        }
        long currentTime = timeLine.getCurrentTime();
        // Type 1 uses the item's own duration, and any other type reserves 3000 ms; for example, a
        // playhead at 10000 asks for a lane that is free over 10000–13000.
        if (item.getType() == 1) {
            return (HVEVideoLane) LaneSizeCheckUtils.getPipFreeLan(getEditor(), currentTime, currentTime + item.getDuration());
        }
        return (HVEVideoLane) LaneSizeCheckUtils.getPipFreeLan(getEditor(), currentTime, currentTime
                + 3000L);
    }

    public boolean isHavePip() {
        HVETimeLine timeline = getTimeLine();
        if (null == timeline) {
            // A missing timeline answers true.
            return true;
        }
        // Any video lane beyond the first counts as an overlay lane.
        return timeline.getAllVideoLane().size() > 1;
    }

    public boolean replacePipAsset(MediaData mediaData, HVEAsset asset) {
        boolean replaceByPath = false;
        if (null == mediaData) {
            SmartLog.w(TAG,"replacePipAsset mediaDat is null !");
            return false;
        }
        HuaweiVideoEditor editor = getEditor();
        HVETimeLine timeLine = getTimeLine();
        if (null == editor || null == timeLine) {
            SmartLog.w(TAG,"replacePipAsset mEditor or timeLine is null");
            return false;
        }

        // 只支持替换视频或图片资源
        if (!(asset instanceof HVEVideoAsset) && !(asset instanceof HVEImageAsset)) {
            SmartLog.w(TAG, "replacePipAsset selectedAsset is not pip!");
            return false;
        }

        // 记录替换画中画资源的操作历史
        HistoryRecorder.getInstance(editor)
                .add(2, HistoryActionType.REPLACE_ASSET);

        // 获取画中画lane
        HVEVideoLane videoLane = getVideoLane(asset.getLaneIndex());
        String path = mediaData.getPath();
        long trimIn = mediaData.getCutTrimIn();
        long trimOut = mediaData.getCutTrimOut();
        long duration = mediaData.getDuration();
        // A null lane skips the replacement, which then counts as a failure.
        if (null != videoLane) {
            // 图片不需要处理裁剪信息
            if (HVEUtil.isLegalImage(path)) {
                // Image paths get the int maximum as both trims in place of the media's cut
                // values.
                trimIn = 2147483647L;
                trimOut = 2147483647L;
            } else {
                // 未裁剪且新资源更长时，裁掉超出原资源时长的部分
                if (trimIn == 0 && trimOut == 0 && duration > asset.getDuration()) {
                    // Uncut media longer than the asset is trimmed from the end down to the
                    // asset's length; for example, an 8000 ms clip replacing a 5000 ms asset gets
                    // a trimOut of 3000.
                    trimOut = duration - asset.getDuration();
                }
            }
            replaceByPath = videoLane.replaceAssetPath(path, asset.getIndex(), trimIn, trimOut, false);
        }
        if (!replaceByPath) {
            // Drops the history entry added above, so undo does not hold a step that changed
            // nothing.
            HistoryRecorder.getInstance(editor).remove();
        }
        return replaceByPath;
    }
}
