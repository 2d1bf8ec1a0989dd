package com.huawei.hms.videoeditor.ui.common.trackevent;

import android.view.View;

import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.videoeditor.ha.datainfo.TagInfo;
import com.huawei.videoeditor.ha.datainfo.bean.MaterialJsonData;

import java.util.List;

/**
 * Tags a clicked view with the material it applied (id, name, the type name and the column it was
 * picked from) for the click tracker.
 */
public final class TrackEventManager {
    private static final TrackEventManager INSTANCE = new TrackEventManager();

    private TrackEventManager() {
    }

    public static TrackEventManager getInstance() {
        return INSTANCE;
    }

    /**
     * No tag is set when the column list is null, the position is out of its range, or data is null.
     */
    public void trackEvent(String eventName, String eventId, View view, String materialTypeName,
        List<MaterialsCutContent> columns, MaterialsCutContent data, int position) {
        if (columns == null || position < 0 || position >= columns.size() || data == null) {
            return;
        }
        MaterialsCutContent column = columns.get(position);
        TagInfo tagInfo = new TagInfo();
        tagInfo.eventName = eventName;
        tagInfo.eventId = eventId;
        MaterialJsonData jsonData = new MaterialJsonData();
        jsonData.setMaterialID(data.getContentId());
        jsonData.setMaterialName(data.getContentName());
        jsonData.setMaterialType(materialTypeName);
        jsonData.setMaterialColumn(column.getContentName());
        tagInfo.jsonData = jsonData;
        view.setTag(R.id.materialInfo, tagInfo);
    }
}
