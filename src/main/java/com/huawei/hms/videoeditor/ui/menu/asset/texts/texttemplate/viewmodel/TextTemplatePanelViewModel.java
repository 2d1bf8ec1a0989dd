/*
 * Drives the text-template panel: adds a word asset built from a downloaded template, or replaces
 * the asset held in lastAsset, then plays the new asset's span on the timeline. addTextTemplate
 * places the asset at firstCurrentTime, so setFirstCurrentTime must be called first. lastAsset
 * must be set before replaceTextTemplateAsset, isWordAsset or getTemMaterialInfo. The model also
 * carries change and remove flags, the selected material as LiveData, analytics setup, history
 * entries and view tagging for tracking.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEMaterialInfo;
import com.huawei.hms.videoeditor.sdk.hianalytics.DottingBean;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10006;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.util.LaneSizeCheckUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.menu.arch.MenuViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;
import com.huawei.videoeditor.ha.datainfo.TagInfo;
import com.huawei.videoeditor.ha.datainfo.bean.MaterialJsonData;

import java.util.List;

public class TextTemplatePanelViewModel extends MenuBaseViewModel {

    private static final String TAG = "TextTemplatePanelViewModel";

    /**
     * postValue lets callers on any thread set the selection; observers get the latest value on
     * the main thread.
     */
    private MutableLiveData<MaterialsCutContent> selectData = new MutableLiveData<>();

    //Whether it has been changed
    private boolean isTextTemplateChange;

    //whether it has been deleted
    private boolean isTextTemplateRemove;

    /**
     * Asset being edited; set from outside and replaced by replaceTextTemplateAsset, so later
     * replacements target the newest asset.
     */
    public HVEAsset lastAsset = null;

    /**
     * Playhead time stored by the caller; addTextTemplate places new templates here, not at the
     * live playhead.
     */
    private long firstCurrentTime;

    public MutableLiveData<Boolean> removeData = new MutableLiveData<>();

    public TextTemplatePanelViewModel(@NonNull Application application, int menuType) {
        super(application, menuType);
    }

    @Override
    public long getCurrentTime() {
        HVETimeLine timeLine = getTimeLine();
        if (timeLine == null) {
            return 0;
        }
        return timeLine.getCurrentTime();
    }

    /**
     * End time of video lane 0, or 0 when the timeline or lane is missing; a 0 makes playTimeLine
     * skip playback, since no start time is both >= 0 and < 0.
     */
    public long getMainLaneEndTime() {
        HVETimeLine timeLine = getTimeLine();
        if (timeLine == null) {
            return 0;
        }
        HVELane videoLane = timeLine.getVideoLane(0);
        if (videoLane == null) {
            return 0;
        }
        return videoLane.getEndTime();
    }

    public long getFirstCurrentTime() {
        return firstCurrentTime;
    }

    public void setFirstCurrentTime(long firstCurrentTime) {
        this.firstCurrentTime = firstCurrentTime;
    }

    public boolean isTextTemplateRemove() {
        return isTextTemplateRemove;
    }

    public void setTextTemplateRemove(boolean textTemplateRemove) {
        isTextTemplateRemove = textTemplateRemove;
    }

    public boolean isTextTemplateChange() {
        return isTextTemplateChange;
    }

    public void setTextTemplateChange(boolean textTemplateChange) {
        isTextTemplateChange = textTemplateChange;
    }

    public void setSelectCutContent(MaterialsCutContent materialsCutContent) {
        selectData.postValue(materialsCutContent);
    }

    public MutableLiveData<MaterialsCutContent> getSelectData() {
        return selectData;
    }

    public HVETimeLine getHVETimeLine() {
        return getTimeLine();
    }

    public HVEWordAsset convertToWordAsset(HVEAsset asset) {
        if (asset == null) {
            return null;
        }
        if (!(asset instanceof HVEWordAsset)) {
            return null;
        }
        return (HVEWordAsset) asset;
    }

    /**
     * False for null, because instanceof fails on null.
     */
    public boolean isWordAsset() {
        HVEAsset asset = lastAsset;
        if (asset instanceof HVEWordAsset) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null unless lastAsset is a word asset.
     */
    public HVEMaterialInfo getTemMaterialInfo() {
        if (!isWordAsset()) {
            return null;
        }
        HVEWordAsset wordAsset = convertToWordAsset(lastAsset);
        return wordAsset.getTemplateMaterialInfo();
    }

    public MutableLiveData<Boolean> getRemoveData() {
        return removeData;
    }

    public void deleteTemplateText(MenuViewModel menuViewModel) {
        if (menuViewModel == null) {
            return;
        }
        menuViewModel.deleteStickerAsset();
    }

    public void pauseTimeLine() {
        HuaweiVideoEditor editor = getEditor();
        if (editor == null) {
            SmartLog.i(TAG, "editor is null");
            return;
        }
        editor.pauseTimeLine();
    }

    public void setRequestTimeAndCategoryId(List<MaterialsCutContent> materialsCutContents, int categoryId) {
        // Start and success times both get the same current clock reading.
        DottingBean.getInstance().setRequestStartTime(System.currentTimeMillis());
        DottingBean.getInstance().setRequestSuccessTime(System.currentTimeMillis());
        if (materialsCutContents != null) {
            // Example: with four contents and categoryId 2, the third item's content id is
            // recorded; categoryId 4 leaves the category unchanged.
            if (categoryId < materialsCutContents.size()) {
                DottingBean.getInstance().setCategoryId(
                        materialsCutContents.get(categoryId).getContentId());
            }
        }
    }

    public void post10006Event(MaterialsCutContent materialsCutContent, boolean isSuccess) {
        if (materialsCutContent == null) {
            return;
        }
        // The third argument is 0 on success and 2 on failure.
        HianalyticsEvent10006.postEvent(materialsCutContent, isSuccess, isSuccess ? 0 : 2);
    }

    /**
     * Returns null when the template, editor, timeline or free lane is missing or the append
     * fails; otherwise returns the new asset after tagging it with its cloud id and tab position
     * and playing its span.
     */
    public HVEAsset addTextTemplate(MaterialsCutContent textTemplate, int selectFirstTabPosition) {
        if (textTemplate == null) {
            return null;
        }
        HuaweiVideoEditor editor = getEditor();
        if (editor == null) {
            return null;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine == null) {
            return null;
        }
        long currentTime = getFirstCurrentTime();

        // The free sticker lane is searched from firstCurrentTime up to firstCurrentTime plus
        // 3000 ms. For example, with firstCurrentTime 2000, the lane is checked over 2000–5000.
        HVEStickerLane stickerFreeLan = LaneSizeCheckUtils.getStickerFreeLan(editor, firstCurrentTime,
            firstCurrentTime + 3000L);
        if (stickerFreeLan != null) {
            HVEWordAsset wordAsset = stickerFreeLan.appendWordFromTemplate(textTemplate.getLocalPath(),
                textTemplate.getContentId(), currentTime, 3000L);
            if (wordAsset == null) {
                return null;
            }
            wordAsset.setCloudId(textTemplate.getContentId());
            wordAsset.setPropertiesVal("text_template_effect_category",
                String.valueOf(selectFirstTabPosition));
            playTimeLine(wordAsset);
            return wordAsset;
        } else {
            return null;
        }
    }

    /**
     * Both branches make the same call, so playback happens only when the asset starts before the
     * main lane ends. Example: with the main lane ending at 10000, an asset at 9000–12000 plays,
     * while one at 11000–14000 does not.
     */
    private void playTimeLine(HVEWordAsset wordAsset) {
        long mainLaneEndTime = getMainLaneEndTime();
        long startTime = wordAsset.getStartTime();
        long endTime = wordAsset.getEndTime();
        if (startTime >= 0 && endTime >= 0) {
            if (startTime < mainLaneEndTime && endTime <= mainLaneEndTime) {
                playTimeLine(startTime, endTime);
            } else if (startTime < mainLaneEndTime && endTime > mainLaneEndTime) {
                playTimeLine(startTime, endTime);
            }
        }
    }

    private void playTimeLine(long startTime, long endTime) {
        HuaweiVideoEditor editor = getEditor();
        if (editor == null) {
            return;
        }
        // Pausing first stops any running playback before the ranged playback starts.
        editor.pauseTimeLine();
        editor.playCheckTimeLine(startTime, endTime);
    }

    /**
     * Returns the new asset's uuid, or "" on any failure. The old asset's lane index and in-lane
     * index locate the asset to replace.
     */
    public String replaceTextTemplateAsset(MaterialsCutContent selectedMaterial, int selectFirstTabPosition) {
        SmartLog.i(TAG, "replaceTextTemplateAsset");
        String uuid = "";
        if (selectedMaterial == null) {
            return uuid;
        }
        if (lastAsset == null) {
            return uuid;
        }
        if (!(lastAsset instanceof HVEWordAsset)) {
            return uuid;
        }
        HuaweiVideoEditor editor = getEditor();
        if (editor == null) {
            return uuid;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine == null) {
            return uuid;
        }
        HVEStickerLane stickerLane = timeLine.getStickerLane(lastAsset.getLaneIndex());
        if (stickerLane == null) {
            return uuid;
        }
        HVEWordAsset nowWordAsset = stickerLane.replaceWordTemplateAsset(
            lastAsset.getIndex(), selectedMaterial.getLocalPath(), selectedMaterial.getContentId());
        if (nowWordAsset == null) {
            return uuid;
        }
        // lastAsset must follow the replacement, because the old asset no longer sits in the lane.
        lastAsset = nowWordAsset;
        uuid = nowWordAsset.getUuid();
        nowWordAsset.setCloudId(selectedMaterial.getContentId());
        nowWordAsset.setPropertiesVal("text_template_effect_category",
            String.valueOf(selectFirstTabPosition));

        playTimeLine(nowWordAsset);
        return uuid;
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    public void addHistoryRecord(boolean isHVEWordAssetReplaced) {
        HuaweiVideoEditor editor = getEditor();
        if (editor == null) {
            return;
        }
        // Action code 3, with 10052 when a word asset was replaced and 70003 otherwise.
        HistoryRecorder.getInstance(editor).add(3, isHVEWordAssetReplaced ? 10052 : 70003);
    }

    public void removeHistoryRecord() {
        HuaweiVideoEditor editor = getEditor();
        if (editor == null) {
            return;
        }
        HistoryRecorder.getInstance(editor).remove();
    }

    public void refreshTimeLine() {
        HuaweiVideoEditor editor = getEditor();
        HVETimeLine timeline = getTimeLine();
        if (editor != null && timeline != null) {
            editor.seekTimeLine(timeline.getCurrentTime());
        }
    }

    /**
     * Stores a TagInfo on the view under R.id.materialInfo for tracking. Nothing is tagged when
     * list is null, position is out of range, or data is null. data supplies the id and name, and
     * the list item at position supplies type and column.
     */
    @SuppressLint("NewApi")
    public void trackEvent(String eventName, String materialType, View view, String materialTypeName,
                           List<MaterialsCutContent> list, MaterialsCutContent data, int position) {
        if (list == null) {
            return;
        }
        if (position < 0 || position >= list.size()) {
            return;
        }
        MaterialsCutContent materials = list.get(position);
        if (data == null) {
            return;
        }

        TagInfo tagInfo = new TagInfo();
        tagInfo.eventName = eventName;
        tagInfo.eventId = materialType;
        MaterialJsonData jsonData = new MaterialJsonData();
        jsonData.setMaterialID(data.getContentId());
        jsonData.setMaterialName(data.getContentName());
        jsonData.setMaterialType(String.valueOf(materials.getType()));
        jsonData.setMaterialColumn(materials.getCategoryId());
        // The later setters win: the type ends as materialTypeName and the column as the list
        // item's content name.
        jsonData.setMaterialType(materialTypeName);
        jsonData.setMaterialColumn(materials.getContentName());
        tagInfo.jsonData = jsonData;
        view.setTag(R.id.materialInfo, tagInfo);
    }
}
