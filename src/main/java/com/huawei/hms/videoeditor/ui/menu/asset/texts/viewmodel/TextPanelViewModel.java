/*
 * Holds the shared state of the text editing panel and carries out its edits and analytics
 * reporting. Panel views push choices in through setters, such as the chosen font, animation,
 * bubble and flower materials and their column names. They observe LiveData fields for keyboard
 * visibility, deletion, the index from setTableIndex, toast text and the text of a clicked word
 * asset. Asset removal goes through the editor's sticker or cover lane, then refreshes the track
 * and seeks the timeline so the preview repaints. addTextkitAnalytics reads the material fields
 * set earlier, so those setters must run first for their events to be sent.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.texts.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10006;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent11003;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.mediaeditor.entry.EntryInfoManager;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.MaterialEditViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.CoverConstantHolder;
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.CoverSetActivity;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;
import com.huawei.hms.videoeditor.ui.track.TrackViewModel;
import com.huawei.videoeditor.ha.AnalyticsLogExecutor;
import com.huawei.videoeditor.ha.datainfo.bean.MaterialJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.ha.datainfo.hianbean.HianaModularJsonData;

public class TextPanelViewModel extends MenuBaseViewModel {

    public static final long MIN_DURATION = 100;

    private static final String TAG = "TextPanelViewModel";

    /**
     * Column name of the chosen animation material; addTextkitAnalytics reads its current value as
     * the material description.
     */
    private MutableLiveData<String> animColumn = new MutableLiveData<>();

    private MutableLiveData<String> fontColumn = new MutableLiveData<>();

    /**
     * Plain flag, not LiveData; changes are seen only by callers that poll isTextChange.
     */
    private boolean isTextChange;

    private MutableLiveData<String> toastContent = new MutableLiveData<>();

    /**
     * Materials last picked in the panel; each non-null one makes addTextkitAnalytics send its own
     * tracking and module-click events.
     */
    private MaterialsCutContent mFontContent;

    private MaterialsCutContent mAnimaText;

    private MaterialsCutContent mBubblesContent;

    private MaterialsCutContent mFlowerContent;

    /**
     * Starts as false, so an observer that subscribes before any post still receives a defined
     * value.
     */
    private MutableLiveData<Boolean> isDeleteText = new MutableLiveData<>(false);

    private MutableLiveData<Boolean> isHideKeyBoard = new MutableLiveData<>(false);

    private HVEWordAsset mSelectedTrackWordAsset = null;
    /**
     * Unlike the other LiveData fields, this one is written with setValue in setKeyBordShow.
     */
    private MutableLiveData<Boolean> isKeyBordShow = new MutableLiveData<>(false);

    private MutableLiveData<String> mEditPanelInputValue = new MutableLiveData<>();

    /**
     * Text of the word asset last clicked; setClickInputText fills it and resetClickInputText
     * swaps in a new instance.
     */
    private MutableLiveData<String> mClickInputText = new MutableLiveData<>();

    /**
     * Holds the index posted by setTableIndex and has no value until then.
     */
    private MutableLiveData<Integer> tableIndex = new MutableLiveData<>();

    public TextPanelViewModel(@NonNull Application application, int videoTrackListViewHeight) {
        super(application, videoTrackListViewHeight);
    }

    /**
     * With a material, the ID and name come from it. Without one, the name stays unset, and the ID
     * is null when materialDescribe equals "300104201029" and an empty string otherwise. Example:
     * the new_text event from addTextkitAnalytics has no material and reaches here through
     * trackEvent with materialDescribe "300104201029", so its ID is null.
     */
    private MaterialJsonData assembleMaterialJsonData(String materialType, String featureCode,
        MaterialsCutContent materialBean, String materialDescribe) {
        MaterialJsonData materialJsonData = new MaterialJsonData();
        materialJsonData.setMaterialType(materialType);
        materialJsonData.setMaterialColumn(featureCode);
        if (materialBean != null) {
            materialJsonData.setMaterialID(materialBean.getContentId());
            materialJsonData.setMaterialName(materialBean.getContentName());
        } else {
            if ("300104201029".equals(materialDescribe)) {
                materialJsonData.setMaterialID(null);
            } else {
                materialJsonData.setMaterialID("");
            }
        }
        return materialJsonData;
    }

    /**
     * Sends a module-click event at level L3 unless isOnTrack is true. The record gets
     * materialDescribe both as its column and as the value compared in assembleMaterialJsonData,
     * so a missing material gives an empty-string ID unless the description equals that code.
     */
    private void kitAnalyticsEvent(String featureName, String featureCode,
        MaterialsCutContent materialsCutContent, String materialType, String materialDescribe, boolean isOnTrack) {
        if (isOnTrack) {
            return;
        }
        MaterialJsonData materialJsonData =
            assembleMaterialJsonData(materialType, materialDescribe, materialsCutContent, materialDescribe);

        HianaModularJsonData hianaModularJsonData = new HianaModularJsonData();
        hianaModularJsonData.featureName = featureName;
        hianaModularJsonData.featureCode = featureCode;
        hianaModularJsonData.featureLevel = "L3";
        hianaModularJsonData.materialJsonData = materialJsonData;
        AnalyticsLogExecutor.getInstance().modularClickEvent(hianaModularJsonData);
    }

    /**
     * Logs a tracking event unless isOnTrack is true. The record's column is materialDescribe,
     * while featureCode is the value compared in assembleMaterialJsonData; the view argument is
     * not read.
     */
    private void trackEvent(String featureName, String featureCode, View view,
        MaterialsCutContent materialsCutContent, String materialType, String materialDescribe, boolean isOnTrack) {
        if (isOnTrack) {
            return;
        }
        MaterialJsonData materialJsonData =
            assembleMaterialJsonData(materialType, materialDescribe, materialsCutContent, featureCode);
        TrackingManagementData.logEvent(featureCode, featureName, materialJsonData);
    }

    public void addHistoryRecord(int type, int operationType) {
        HuaweiVideoEditor editor = getEditor();
        if (editor != null) {
            HistoryRecorder.getInstance(editor).add(type, operationType);
        }
    }

    /**
     * Always attempts the new_text event. After that, font, animation, bubble and flower each send
     * one tracking event and one module-click event when their material is set. Animation also
     * calls postHianaEvent, which ignores isOnTrack, so with isOnTrack true that is the only event
     * that can go out. Font and animation columns come from LiveData values, which are null until
     * a posted value is dispatched. Bubble and flower use fixed string resources read from the
     * activity, so the activity must be non-null when either material is set.
     */
    public void addTextkitAnalytics(Activity activity, View view, boolean isOnTrack) {
        this.trackEvent("new_text", "300104201029", view, null, null, null, isOnTrack);
        if (this.getFontContent() != null) {
            String column = this.getFontColumn().getValue();
            this.trackEvent("text_font", "300104201003", view, this.getFontContent(), "Text Font", column, isOnTrack);
            this.kitAnalyticsEvent("text_font", "300104201003", this.getFontContent(), "Text Font", column,
                isOnTrack);
        }
        if (this.getAnimaText() != null) {
            String column = this.getAnimColumn().getValue();
            this.trackEvent("text_anima", "300104001047", view, this.getAnimaText(), "Text Animation", column,
                isOnTrack);
            this.postHianaEvent(this.getAnimaText());
            this.kitAnalyticsEvent("text_anima", "300104001047", this.getAnimaText(), "Text Animation", column,
                isOnTrack);
        }
        if (this.getBubblesContent() != null) {
            this.trackEvent("text_bubbles", "300104201040", view, this.getBubblesContent(), "Text Bubble",
                activity.getResources().getString(R.string.edit_item2_1_12), isOnTrack);
            this.kitAnalyticsEvent("text_bubbles", "300104201040", this.getBubblesContent(), "Text Bubble",
                activity.getResources().getString(R.string.edit_item2_1_12), isOnTrack);
        }
        if (this.getFlowerContent() != null) {
            this.trackEvent("text_flower", "300104201041", view, this.getFlowerContent(), "Text Flower",
                activity.getResources().getString(R.string.edit_item2_1_13), isOnTrack);
            this.kitAnalyticsEvent("text_flower", "300104201041", this.getFlowerContent(), "Text Flower",
                activity.getResources().getString(R.string.edit_item2_1_13), isOnTrack);
        }
    }

    /**
     * Returns the asset cast to HVEWordAsset, or null for null or for any other asset type.
     */
    public HVEWordAsset convertToWordAsset(HVEAsset asset) {
        if (asset == null) {
            return null;
        }
        if (asset instanceof HVEWordAsset) {
            return (HVEWordAsset) asset;
        }
        return null;
    }

    /**
     * Removes the cover word at the asset's index from the current timeline. Nothing happens
     * without a timeline, but the asset must be non-null when one exists.
     */
    public void deleteCoverImageText(HVEAsset asset) {
        HVETimeLine timeLine = getTimeLine();
        if (timeLine != null) {
            timeLine.removeCoverWord(asset.getIndex());
        }
    }

    /**
     * Expects a word asset and returns the ratio of its size width to its width, or 0 when no size
     * is set.
     */
    public float getScale(HVEAsset hveAsset) {
        HVEVisibleAsset wordAsset = convertToWordAsset(hveAsset);
        if (wordAsset.getSize() == null) {
            SmartLog.w(TAG, "wordAsset.getSize() is null");
            return 0;
        }
        return wordAsset.getSize().width / wordAsset.getWidth();
    }

    @Override
    public HVETimeLine getTimeLine() {
        HuaweiVideoEditor videoEditor = getEditor();
        if (videoEditor == null) {
            return null;
        }
        HVETimeLine timeLine = videoEditor.getTimeLine();
        if (timeLine == null) {
            return null;
        }
        return timeLine;
    }

    /**
     * Checks the editor held by CoverConstantHolder, not this view model's editor. Returns true
     * when that editor, its timeline or its sticker cover lane is missing.
     */
    public boolean isInValidEditor() {
        HuaweiVideoEditor editor = CoverConstantHolder.getInstance().getEditor().get();
        return editor == null || editor.getTimeLine() == null
            || editor.getTimeLine().getStickerCoverLane() == null;
    }

    /**
     * True only for word assets whose type is NORMAL_TEMPLATE; null and other asset kinds give
     * false.
     */
    public boolean isWordTemplate(HVEAsset asset) {
        if (asset == null) {
            return false;
        }
        return asset instanceof HVEWordAsset && ((HVEWordAsset) asset).getWordAssetType()
            == HVEWordAsset.HVEWordAssetType.NORMAL_TEMPLATE;

    }

    /**
     * Looks up the locally stored material by the style's cloud ID and passes the lookup result as
     * returned to both analytics events; a null style sends nothing.
     */
    public void postFontEvent(HVEWordStyle style) {
        if (style == null) {
            return;
        }
        MaterialsLocalDataManager manager = new MaterialsLocalDataManager();
        MaterialsCutContent content = manager.queryMaterialsCutContentById(style.getCloudId());
        HianalyticsEvent11003.postEvent(content);
        HianalyticsEvent10006.postEvent(content, true, 0);
    }

    /**
     * Sends a text_anima module-click event at level L3 for an animation material. Type, code and
     * name are fixed non-empty strings, so only an empty content ID or content name stops the
     * event.
     */
    public void postHianaEvent(MaterialsCutContent mCutContent) {
        if (mCutContent == null) {
            return;
        }
        String materialId = mCutContent.getContentId();
        String materialName = mCutContent.getContentName();
        String materialType = "Text Animation";
        String featureCode = "300104001047";
        String featureName = "text_anima";
        String featureLevel = "L3";
        if (TextUtils.isEmpty(materialId) || TextUtils.isEmpty(materialName) || TextUtils.isEmpty(materialType)
            || TextUtils.isEmpty(featureCode) || TextUtils.isEmpty(featureName)) {
            return;
        }
        MaterialJsonData materialJsonData = new MaterialJsonData();
        materialJsonData.setMaterialID(materialId);
        materialJsonData.setMaterialName(materialName);
        materialJsonData.setMaterialType(materialType);
        HianaModularJsonData hianaModularJsonData = new HianaModularJsonData();
        hianaModularJsonData.materialJsonData = materialJsonData;
        hianaModularJsonData.featureCode = featureCode;
        hianaModularJsonData.featureName = featureName;
        hianaModularJsonData.featureLevel = featureLevel;
        AnalyticsLogExecutor.getInstance().modularClickEvent(hianaModularJsonData);

    }

    /**
     * Calls remove on the history recorder of the editor registered for this activity. A null
     * activity or a missing editor only logs a warning.
     */
    public void recorderRemove(Activity activity) {
        if (activity == null) {
            SmartLog.w(TAG, "recorder remove failed, mActivity is null");
            return;
        }
        HuaweiVideoEditor recorderEditor = UIHWEditorManager.getInstance().getEditor(activity);
        if (recorderEditor == null) {
            SmartLog.w(TAG, "recorder remove failed, recorderEditor is null");
            return;
        }
        HistoryRecorder.getInstance(recorderEditor).remove();
    }

    /**
     * Seeks the editor to the timeline's current time, which redraws the frame at the playhead
     * without moving it; updateTimeLine does the same.
     */
    public void refreshTimeLine() {
        HuaweiVideoEditor editor = getEditor();
        HVETimeLine timeLine = getTimeLine();
        if (editor != null && timeLine != null) {
            editor.seekTimeLine(timeLine.getCurrentTime());
        }
    }

    /**
     * Acts only on a selected word asset. It is removed from the cover sticker lane when
     * isCoverIndex is true, otherwise from the sticker lane at the asset's lane index. The editor
     * is looked up by the activity's hash code. The track refresh and timeline seek follow the
     * removal so the track view and preview match the changed lane, and edit mode is turned off
     * last. A missing editor, timeline, selection or lane ends the call with nothing changed.
     */
    public void removeAsset(Activity activity, SelectedViewModel selectedViewModel, TrackViewModel trackViewModel,
        MaterialEditViewModel materialModel, boolean isCoverIndex) {
        if (!ActivityUtils.isValid(activity)) {
            SmartLog.e(TAG, "remove asset failed, activity is null");
            return;
        }
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(activity.hashCode());
        if (editor == null || editor.getTimeLine() == null) {
            SmartLog.e(TAG, "remove asset editor or timeline null return! editor:" + editor);
            return;
        }
        HVEAsset selectedAsset = selectedViewModel.getSelectedAsset(activity);
        if (selectedAsset == null) {
            return;
        }

        if (selectedAsset.getType() != HVEAsset.HVEAssetType.WORD) {
            return;
        }
        HVELane hveLane;
        if (isCoverIndex) {
            hveLane = editor.getTimeLine().getStickerCoverLane();
        } else {
            hveLane = editor.getTimeLine().getStickerLane(selectedAsset.getLaneIndex());
        }
        if (hveLane == null) {
            return;
        }
        hveLane.removeAsset(selectedAsset.getIndex());
        trackViewModel.refreshTrack();
        refreshTimeLine();
        materialModel.setEditModel(false);

    }

    /**
     * Same effect as recorderRemove but uses this view model's editor and returns silently when
     * there is none.
     */
    public void removeHistoryRecord() {
        HuaweiVideoEditor editor = getEditor();
        if (editor == null) {
            return;
        }
        HistoryRecorder.getInstance(editor).remove();
    }

    /**
     * Saves only when an editor is registered under the activity's hash code and EntryInfoManager
     * reports isFromSelf for the activity; the activity must be non-null.
     */
    public void saveProject(Activity activity) {
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(activity.hashCode());
        if (editor != null && EntryInfoManager.getInstance().isFromSelf(activity)) {
            editor.saveProject();
        }
    }

    /**
     * Posts the word asset's text; null and non-word assets post nothing. postValue delivers later
     * on the main thread, so rapid calls may deliver only the last text.
     */
    public void setClickInputText(HVEAsset asset) {
        if (asset == null) {
            return;
        }
        if (asset instanceof HVEWordAsset) {
            HVEWordAsset wordAsset = (HVEWordAsset) asset;
            mClickInputText.postValue(wordAsset.getText());
        }
    }

    /**
     * Feeds the edit panel input with the selected word asset's text, with the same null and type
     * handling as setClickInputText.
     */
    public void setEditPanelInputValue(HVEAsset mSelectedTrackAsset) {
        if (mSelectedTrackAsset == null) {
            return;
        }
        if (mSelectedTrackAsset instanceof HVEWordAsset) {
            HVEWordAsset wordAsset = (HVEWordAsset) mSelectedTrackAsset;
            mEditPanelInputValue.postValue(wordAsset.getText());
        }
    }

    public void updateTimeLine() {
        HuaweiVideoEditor editor = getEditor();
        HVETimeLine timeLine = getTimeLine();
        if (editor != null && timeLine != null) {
            editor.seekTimeLine(timeLine.getCurrentTime());
        }
    }

    /**
     * Returns null when this view model has no editor, even for the cover screen. For a
     * CoverSetActivity, the CoverConstantHolder editor's timeline replaces the main one, and a
     * missing cover editor or timeline gives null. Other activities get the main editor's
     * timeline.
     */
    public HVETimeLine getTimeLine(Activity activity) {
        HuaweiVideoEditor editor = getEditor();
        if (editor == null) {
            return null;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        if (activity instanceof CoverSetActivity) {
            HuaweiVideoEditor coverEditor = CoverConstantHolder.getInstance().getEditor().get();
            if (coverEditor == null || coverEditor.getTimeLine() == null) {
                SmartLog.w(TAG, "editor is null");
                return null;
            }
            timeLine = coverEditor.getTimeLine();
        }
        return timeLine;
    }

    /**
     * timeLine must be non-null. The lane removal happens even when no editor is found; only the
     * refresh at the current time is skipped then.
     */
    public void removeAsset(HVETimeLine timeLine, int index, int laneIndex) {
        HVELane lane = timeLine.getStickerLane(laneIndex);
        if (lane == null) {
            return;
        }
        lane.removeAsset(index);
        HuaweiVideoEditor editor = getEditor();
        if (editor == null) {
            return;
        }
        editor.refresh(timeLine.getCurrentTime());
    }

    public MutableLiveData<String> getAnimColumn() {
        return animColumn;
    }

    public MaterialsCutContent getAnimaText() {
        return mAnimaText;
    }

    public MaterialsCutContent getBubblesContent() {
        return mBubblesContent;
    }

    public MutableLiveData<String> getClickInputText() {
        return mClickInputText;
    }

    public MutableLiveData<String> getEditPanelInputValue() {
        return mEditPanelInputValue;
    }

    public MaterialsCutContent getFlowerContent() {
        return mFlowerContent;
    }

    public MutableLiveData<String> getFontColumn() {
        return fontColumn;
    }

    public MaterialsCutContent getFontContent() {
        return mFontContent;
    }

    public MutableLiveData<Boolean> getIsDeleteText() {
        return isDeleteText;
    }

    public MutableLiveData<Boolean> getIsHideKeyBoard() {
        return isHideKeyBoard;
    }

    public MutableLiveData<Boolean> getKeyBordShow() {
        return isKeyBordShow;
    }

    public HVEWordAsset getSelectedTrackWordAsset() {
        return mSelectedTrackWordAsset;
    }

    public MutableLiveData<Integer> getTableIndex() {
        return tableIndex;
    }

    public MutableLiveData<String> getToastContent() {
        return toastContent;
    }

    public boolean isTextChange() {
        return isTextChange;
    }

    public boolean isWordAsset(HVEAsset asset) {
        if (asset == null) {
            return false;
        }
        if (asset instanceof HVEWordAsset) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the LiveData object instead of clearing its value, so observers attached to the old
     * instance stop getting updates. Callers must fetch the new one through getClickInputText and
     * observe it.
     */
    public void resetClickInputText() {
        mClickInputText = new MutableLiveData<>();
    }

    /**
     * Same replacement as resetClickInputText; observers must re-subscribe through
     * getEditPanelInputValue.
     */
    public void resetEditPanelInputValue() {
        mEditPanelInputValue = new MutableLiveData<>();
    }

    /**
     * Posts asynchronously, so getAnimColumn().getValue() read right afterwards, as in
     * addTextkitAnalytics, may still hold the previous column.
     */
    public void setAnimColumn(String column) {
        animColumn.postValue(column);
    }

    public void setAnimaText(MaterialsCutContent animaText) {
        mAnimaText = animaText;
    }

    public void setBubblesContent(MaterialsCutContent bubblesContent) {
        mBubblesContent = bubblesContent;
    }

    public void setFlowerContent(MaterialsCutContent flowerContent) {
        mFlowerContent = flowerContent;
    }

    public void setFontColumn(String column) {
        fontColumn.postValue(column);
    }

    public void setFontContent(MaterialsCutContent fontContent) {
        mFontContent = fontContent;
    }

    public void setHideKeyBoard(Boolean hideKeyBoard) {
        isHideKeyBoard.postValue(hideKeyBoard);
    }

    public void setIsDeleteText(Boolean deleteText) {
        isDeleteText.postValue(deleteText);
    }

    /**
     * Uses setValue, so it must be called on the main thread, and the new value is visible at once
     * to getValue.
     */
    public void setKeyBordShow(Boolean showKeyBord) {
        isKeyBordShow.setValue(showKeyBord);
    }

    public void setSelectedTrackWordAsset(HVEWordAsset selectedTrackAsset) {
        mSelectedTrackWordAsset = selectedTrackAsset;
    }

    /**
     * The int is boxed and posted, reaching observers later on the main thread.
     */
    public void setTableIndex(int index) {
        tableIndex.postValue(index);
    }

    public void setTextChange(boolean textChange) {
        isTextChange = textChange;
    }

}
