/*
 * Prepares a template editing session and supports its screens. initCanvas sets the editor
 * background, then walks every video lane so that each visible asset without a canvas gets an
 * opaque black one. Helpers index media items by path and format durations as minutes and seconds.
 * The analytics methods look up the event for a pip id and post it, and do nothing when there is
 * none.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.bean.HVEColor;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10010;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class RecommendTemplateViewModel extends AndroidViewModel {

    private static final String TAG = "RecommendTemplateViewModel";

    private void addCanvas(HuaweiVideoEditor editor) {
        if (editor == null) {
            SmartLog.e(TAG, "addCanvas and editor is null.");
            return;
        }
        HVETimeLine hveTimeLine = editor.getTimeLine();
        if (hveTimeLine == null) {
            SmartLog.e(TAG, "addCanvas and hveTimeLine is null.");
            return;
        }
        for (HVEVideoLane videoLane : hveTimeLine.getAllVideoLane()) {
            for (HVEAsset hveAsset : videoLane.getAssets()) {
                // Only visible assets carry a canvas, and assets that already have one keep it, so
                // a second run changes nothing.
                if (hveAsset instanceof HVEVisibleAsset && ((HVEVisibleAsset) hveAsset).getCanvas() == null) {
                    ((HVEVisibleAsset) hveAsset).setCanvas(new HVECanvas(new HVEColor(0, 0, 0, 255)));
                }
            }
        }
    }

    public HashMap<String, MediaData> getMediaDataMap(List<MediaData> mediaDataList) {
        HashMap<String, MediaData> map = new HashMap<>();
        // Null or empty input yields an empty, mutable map rather than null.
        if (mediaDataList == null || mediaDataList.isEmpty()) {
            return map;
        }
        for (MediaData mediaData : mediaDataList) {
            // Keys are paths, so if two items share a path the later one in the list wins.
            map.put(mediaData.getPath(), mediaData);
        }
        return map;
    }

    public String getStandardTime(long duration) {
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        // The offset is a whole number of hours, so with an hour-less pattern it never changes the
        // output: 125000 ms gives 02:05. Hours are dropped, so 3725000 ms also gives 02:05.
        Date date = new Date(duration + 8 * 3600 * 1000);
        formatter.format(date);
        return formatter.format(date);
    }

    public void initCanvas(HuaweiVideoEditor editor) {
        HVEColor bgColor = new HVEColor(24, 24, 24, 0);
        if (editor == null) {
            SmartLog.e(TAG, "init canvas and editor is null.");
            return;
        }
        // The background is set before the asset canvases are added; its last colour component is
        // 0 here, against 255 for the canvases.
        editor.setBackgroundColor(bgColor);
        addCanvas(editor);
    }

    public void postEvent(String resultCode,String pipId) {
        HianalyticsEvent10010 event = HianalyticsEvent10010.getInstance(pipId);
        if(event!=null){
            event.setResultCode(resultCode);
            event.postEvent(false);
        }
    }

    public void reportEvent(String pipId, TemplateResource templateResource) {
        HianalyticsEvent10010 event = HianalyticsEvent10010.getInstance(pipId);
        if (event == null) {
            return;
        }
        // The value returned by setTemplateProperties becomes postEvent's flag, while postEvent
        // above always passes false.
        event.postEvent(event.setTemplateProperties(templateResource));
    }

    public RecommendTemplateViewModel(@NonNull Application application) {
        super(application);
    }
}
