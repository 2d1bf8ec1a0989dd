/*
 * Builds one usage record for each resource id on an editor's timeline and hands each one to the
 * shared log provider. The static postEvent walks the ids and looks up each material locally. It
 * fills a fresh event with the caller's start time, the current clock as end time, a 1 or 0
 * result, and the material's name, id, category and type name. getCustomizedData later flattens
 * those fields into string pairs, reported under event id "11002". Content id and name stay
 * "local" unless the looked-up material has a non-empty content id.
 */
package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentType;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.util.ProjectUtil;

import java.util.LinkedHashMap;

@KeepOriginal
public class HianalyticsEvent11002 extends BaseInfoGatherEvent {
    private static final String EVENT_ID = "11002";

    private long startTime;

    private long endTime;

    private int result;

    /**
     * Default kept when the looked-up material's content id is empty, so such resources are
     * reported as "local"; contentName below follows the same rule.
     */
    private String contentId = "local";

    private String contentName = "local";

    private String categoryName;

    private String typeName;


    /**
     * postEvent
     *
     * @param huaweiVideoEditor huaweiVideoEditor
     * @param startTime         the start time Unit: millisecond
     * @param result            the result
     */
    public static void postEvent(HuaweiVideoEditor huaweiVideoEditor, long startTime, boolean result) {
        // One event is posted per id, so a timeline with three resources yields three events
        // sharing the same start time and result; an empty id list posts nothing.
        for (String id : ProjectUtil.getDataProjectResourceId(huaweiVideoEditor.getTimeLine())) {
            HianalyticsEvent11002 event = new HianalyticsEvent11002();
            MaterialsLocalDataManager materialsLocalDataManager = new MaterialsLocalDataManager();
            MaterialsCutContent materialsCutContent = materialsLocalDataManager.queryMaterialsCutContentById(id);
            event.setStartTime(startTime);
            // The end time is read inside the loop, so each event records the moment it was built
            // rather than one shared finish time.
            event.setEndTime(System.currentTimeMillis());
            // The boolean outcome is stored as 1 for true and 0 for false.
            event.setResult(result ? 1 : 0);
            // Name and id are copied together only when the content id is non-empty; otherwise
            // both keep their "local" defaults.
            if (!StringUtil.isEmpty(materialsCutContent.getContentId())) {
                event.setContentName(materialsCutContent.getContentName());
                event.setContentId(materialsCutContent.getContentId());
            }
            event.setCategoryName(materialsCutContent.getCategoryName());
            // The numeric material type is turned into a name here, so the report carries text
            // rather than the raw code.
            event.setTypeName(MaterialsCutContentType.getTypeName(materialsCutContent.getType()));
            HianalyticsLogProvider.getInstance().postEvent(event);
        }
    }

    /**
     * Get start time
     *
     * @return start time
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Set start time
     *
     * @param startTime the start time. Unit: millisecond
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Get end time
     *
     * @return end time
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * Set end time
     *
     * @param endTime the end time. Unit: millisecond
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Get result
     *
     * @return result
     */
    public int getResult() {
        return result;
    }

    /**
     * Set result
     *
     * @param result the result
     */
    public void setResult(int result) {
        this.result = result;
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

    /**
     * Get Customized Data
     *
     * @return customized data in Map
     */
    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        // LinkedHashMap keeps insertion order, so keys come out as startTime, endTime, result,
        // contentId, typeName, contentName, categoryName. Numbers are converted to strings, while
        // category and type names may be null if they were never set.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();

        data.put("startTime", String.valueOf(startTime));
        data.put("endTime", String.valueOf(endTime));
        data.put("result", String.valueOf(result));
        data.put("contentId", contentId);
        data.put("typeName", typeName);
        data.put("contentName", contentName);
        data.put("categoryName", categoryName);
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
}
