/*
 * Records operations on a material and passes each record to the shared log provider under event
 * id "11003". One postEvent overload takes a material description, which may be null, and always
 * reports operate type 1 with result 1. The other takes a download event and reports operate type
 * 0, with result 1 or 0 taken from its boolean flag. Both fill content id, name, category and type
 * name, and getCustomizedData turns them into ordered string pairs.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownloadResourceEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentType;

import java.util.LinkedHashMap;

@KeepOriginal
public class HianalyticsEvent11003 extends BaseInfoGatherEvent {
    private static final String EVENT_ID = "11003";

    private int operateType;

    private int result;

    /**
     * "local" stays as the id when the material passed in is null or has an empty content id;
     * contentName below follows the same rule.
     */
    private String contentId = "local";

    private String contentName = "local";

    private String categoryName;

    private String typeName;


    /**
     * Post an event for the given material with operate type 1 and result 1
     *
     * @param materialsCutContent
     *               MaterialsCutContent, may be null
     */
    public static void postEvent(MaterialsCutContent materialsCutContent) {
        HianalyticsEvent11003 event = new HianalyticsEvent11003();
        event.setResult(1);
        event.setOperateType(1);
        // A null material still produces an event, carrying only the "local" defaults, a null
        // category and type name, operate type 1 and result 1.
        if (materialsCutContent != null) {
            // Name and id are copied together only for a non-empty content id, so an empty one
            // leaves both as "local".
            if (!StringUtil.isEmpty(materialsCutContent.getContentId())) {
                event.setContentName(materialsCutContent.getContentName());
                event.setContentId(materialsCutContent.getContentId());
            }
            event.setTypeName(MaterialsCutContentType.getTypeName(materialsCutContent.getType()));
            event.setCategoryName(materialsCutContent.getCategoryName());
        }
        HianalyticsLogProvider.getInstance().postEvent(event);
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getOperateType() {
        return operateType;
    }

    public int getResult() {
        return result;
    }

    /**
     * Get Customized Data
     *
     * @return data in Map
     */
    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        // Insertion order is kept, so keys are emitted as contentId, typeName, contentName,
        // categoryName, result, operateType. Only the two ints are converted with String.valueOf,
        // so the string fields may be null.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("contentId", contentId);
        data.put("typeName", typeName);
        data.put("contentName", contentName);
        data.put("categoryName", categoryName);
        data.put("result", String.valueOf(result));
        data.put("operateType", String.valueOf(operateType));
        return data;
    }

    /**
     * Get Version
     *
     * @return version
     */
    @Override
    public String getVersion() {
        return "video-editor-sdk:1.1.10.345";
    }

    /**
     * Get Event Id
     *
     * @return EVENT_ID
     */
    @Override
    public String getEventId() {
        return EVENT_ID;
    }

    /**
     * Get Type
     *
     * @return 0
     */
    @Override
    public int getType() {
        return 0;
    }


    /**
     * Post an event for a material download with operate type 0
     *
     * @param event    the event info
     * @param telemetry true Success; false Failed
     */
    public static void postEvent(MaterialsDownloadResourceEvent event, boolean telemetry) {
        HianalyticsEvent11003 operateLog = new HianalyticsEvent11003();
        // Unlike the material overload, the id is copied without a check, so whatever the download
        // event holds, including null or empty, replaces the "local" default.
        operateLog.setContentId(event.getContentId());
        operateLog.setTypeName(MaterialsCutContentType.getTypeName(event.getContentType()));
        operateLog.setCategoryName(event.getCategoryName());
        operateLog.setOperateType(0);
        // Content name is taken only for a non-null, non-empty id; otherwise it stays "local". For
        // example, an empty id gives contentId "" with contentName "local".
        if (event.getContentId() != null && !event.getContentId().isEmpty()) {
            operateLog.setContentName(event.getContentName());
        }
        // true maps to 1 and false to 0.
        operateLog.setResult(telemetry ? 1 : 0);
        HianalyticsLogProvider.getInstance().postEvent(operateLog);
    }
}
