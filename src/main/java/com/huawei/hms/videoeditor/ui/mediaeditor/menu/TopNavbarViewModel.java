/*
 * Builds a list of MediaData for the assets on the first video lane of the editor that belongs to
 * the given activity. As a side effect it pauses playback on that editor's timeline before reading
 * the lane. Tail assets are skipped, and the list is capped. Any missing editor, timeline or lane
 * yields an empty list rather than null.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.menu;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.MediaDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewModel of the top navigation bar
 */
public class TopNavbarViewModel extends AndroidViewModel {
    private static final String TAG = "TopNavbarViewModel";

    /**
     * Collects media data for the non-tail assets of the first video lane, at most 30 items.
     * @return  ArrayList
     */
    public ArrayList<MediaData> getMainAssetMediaDataList(Activity activity) {
        // Returned as is on every early exit, so callers can always iterate the result.
        ArrayList<MediaData> list = new ArrayList<>();
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(activity);
        if (editor == null) {
            SmartLog.e(TAG, "[startTemplateRecommendActivity]editor is null");
            return list;
        }
        HVETimeLine timeline = editor.getTimeLine();
        if (timeline == null) {
            SmartLog.e(TAG, "[startTemplateRecommendActivity]timeLine is null");
            return list;
        }
        // Playback is paused even when no lanes turn out to exist.
        editor.pauseTimeLine();
        List<HVEVideoLane> videoLanes = timeline.getAllVideoLane();
        if (videoLanes.isEmpty()) {
            return list;
        }
        HVEVideoLane virtualLane = videoLanes.get(0);
        List<HVEAsset> assets = virtualLane.getAssets();
        for (HVEAsset asset : assets) {
            // Tail assets are skipped and do not count toward the cap.
            if (asset.isTail()) {
                continue;
            }
            // With 40 non-tail assets, the first 30 are returned in lane order and the rest are
            // never read.
            if (list.size() < 30) {
                list.add(MediaDataUtils.createMediaData(asset.getPath(), false));
            } else {
                return list;
            }
        }
        return list;
    }

    public TopNavbarViewModel(@NonNull Application application) {
        super(application);
    }

}
