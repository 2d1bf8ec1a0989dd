/*
 * Connects the animation menu to the editor SDK: it reads, appends, removes and resizes an asset's
 * enter, leave, cycle and combine animations through AnimationRepository, picking the operation
 * from a type string. Playback, the current time, history recording and removal use the editor
 * field, which is assigned only in getEditor(Activity), so that call must come first; until then
 * these methods do nothing or return false or 0. It also keeps the chosen animation tab as an
 * asset property. It forwards material request and usage data to analytics events and tracking
 * loggers, turning the numeric ANIMATION_* kinds into material type and feature labels.
 */
package com.huawei.hms.videoeditor.ui.menu.effects.animation.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.thread.ThreadPoolUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.hianalytics.DottingBean;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10006;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10007;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10008;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent11003;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;
import com.huawei.hms.videoeditor.ui.menu.effects.animation.repository.AnimationRepository;
import com.huawei.videoeditor.ha.AnalyticsLogExecutor;
import com.huawei.videoeditor.ha.datainfo.bean.MaterialJsonData;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;
import com.huawei.videoeditor.ha.datainfo.hianbean.HianaModularJsonData;

import java.util.List;
import java.util.Objects;

public class AnimationViewModel extends MenuBaseViewModel {

    private static final String TAG = "AnimationViewModel";

    /**
     * Milliseconds taken off the end of a playback range in playTimeLine, so playback stops just
     * before the given end time.
     */
    private static final int PLAY_DIFF = 6;

    /**
     * Property key under which setTabIndex and getTabIndex store the selected tab on the asset
     * itself, so each asset remembers its own tab.
     */
    private static final String ANIMATION_EFFECT_INDEX = "animation_effect_index";

    /**
     * Kinds passed as the type argument of postAnimationEvent and postHianaEvent; any other value
     * makes those methods return without logging.
     */
    public static final int ANIMATION_VIDEO = 1000;
    public static final int ANIMATION_STICKER = 1001;
    public static final int ANIMATION_TEXT = 1002;

    /**
     * Filled only by getEditor(Activity); every method that reads it checks for null first.
     */
    private HuaweiVideoEditor editor;

    public AnimationViewModel(@NonNull Application application, int activityHashcode) {
        super(application, activityHashcode);

    }

    public HVEEffect getEnterAnimation(HVEAsset hveAsset) {
        if (hveAsset == null) {
            return null;
        }
        return AnimationRepository.getEnterAnimation(hveAsset);
    }

    public HVEEffect getLeaveAnimation(HVEAsset hveAsset) {
        if (hveAsset == null) {
            return null;
        }
        return AnimationRepository.getLeaveAnimation(hveAsset);
    }

    public HVEEffect getCycleAnimation(HVEAsset hveAsset) {
        if (hveAsset == null) {
            return null;
        }
        return AnimationRepository.getCycleAnimation(hveAsset);
    }

    public HVEEffect getCombineAnimation(HVEAsset hveAsset) {
        if (hveAsset == null) {
            return null;
        }
        return AnimationRepository.getCombineAnimation(hveAsset);
    }

    /**
     * Scans the list in order and returns the index of the first item whose contentId equals the
     * effect's effectId, or -2 if none matches. That keeps "not in this list" apart from the -1
     * that getSelectedPosition uses for "asset has no such animation". The effect and its options
     * must be non-null.
     */
    private int getPosition(HVEEffect hveEffect, List<MaterialsCutContent> list) {
        for (int i = 0; i < list.size(); i++) {
            if (hveEffect.getOptions().getEffectId().equals(list.get(i).getContentId())) {
                return i;
            }
        }
        return -2;
    }

    /**
     * Builds the effect options from the material's name, id and local path, then hands them to
     * the repository method named by type, with the requested duration. Returns null for a null
     * asset or material, or for an unknown type. A null type throws, because Java's string switch
     * calls hashCode on it.
     */
    public HVEEffect appendAnimation(HVEAsset asset, MaterialsCutContent mcc, long duration, String type) {
        if (asset == null) {
            return null;
        }
        if (mcc == null) {
            return null;
        }
        HVEEffect appendAnimation = null;
        switch (type) {
            case "enter_animation":
                appendAnimation = AnimationRepository.appendEnterAnimation(asset,
                    new HVEEffect.Options(mcc.getContentName(), mcc.getContentId(), mcc.getLocalPath()), duration);
                break;
            case "leave_animation":
                appendAnimation = AnimationRepository.appendLeaveAnimation(asset,
                    new HVEEffect.Options(mcc.getContentName(), mcc.getContentId(), mcc.getLocalPath()), duration);
                break;
            case "cycle_animation":
                appendAnimation = AnimationRepository.appendCycleAnimation(asset,
                    new HVEEffect.Options(mcc.getContentName(), mcc.getContentId(), mcc.getLocalPath()), duration);
                break;
            case "combine_animation":
                appendAnimation = AnimationRepository.appendConbineAnimation(asset,
                    new HVEEffect.Options(mcc.getContentName(), mcc.getContentId(), mcc.getLocalPath()), duration);
                break;
            default:
                break;
        }
        return appendAnimation;
    }

    /**
     * Reads all four animations, but only the one named by type can set the result. Example: list
     * ids [a, b, c], the asset's enter animation has id b, type "enter_animation" gives 1. If that
     * id were d the result is -2. If the asset has no enter animation, or the asset is null, it
     * stays -1. The position argument does not affect the result.
     */
    public int getSelectedPosition(HVEAsset hveAsset, List<MaterialsCutContent> animationList, String type,
        int position) {
        HVEEffect enter = getEnterAnimation(hveAsset);
        HVEEffect leave = getLeaveAnimation(hveAsset);
        HVEEffect cycle = getCycleAnimation(hveAsset);
        HVEEffect combine = getCombineAnimation(hveAsset);
        int selectedPosition = -1;
        if (enter != null && type.equals("enter_animation")) {
            selectedPosition = getPosition(enter, animationList);
        }
        if (leave != null && type.equals("leave_animation")) {
            selectedPosition = getPosition(leave, animationList);
        }
        if (cycle != null && type.equals("cycle_animation")) {
            selectedPosition = getPosition(cycle, animationList);
        }
        if (combine != null && type.equals("combine_animation")) {
            selectedPosition = getPosition(combine, animationList);
        }
        return selectedPosition;
    }

    /**
     * Needs getEditor to have run, because the repository removal methods take the editor as well
     * as the asset. Returns false on a missing editor or asset, or an unknown type, otherwise
     * whatever the repository reports.
     */
    public boolean removeAnimation(HVEAsset hveAsset, String type) {
        if (editor == null) {
            SmartLog.w(TAG, "editor == null");
            return false;
        }
        if (hveAsset == null) {
            SmartLog.w(TAG, "asset == null");
            return false;
        }
        boolean isRemove = false;
        switch (type) {
            case "enter_animation":
                isRemove = AnimationRepository.removeEnterAnimation(editor, hveAsset);
                break;
            case "leave_animation":
                isRemove = AnimationRepository.removeLeaveAnimation(editor, hveAsset);
                break;
            case "cycle_animation":
                isRemove = AnimationRepository.removeCycleAnimation(editor, hveAsset);
                break;
            case "combine_animation":
                isRemove = AnimationRepository.removeCombineAnimation(editor, hveAsset);
                break;
            default:
                break;
        }
        return isRemove;

    }

    /**
     * Unlike removal, this works on the asset alone and does not need the editor. It returns false
     * for a null asset or an unknown type.
     */
    public boolean setAnimationDuration(HVEAsset hveAsset, long value, String type) {
        if (hveAsset == null) {
            return false;
        }
        boolean isAdjust = false;
        switch (type) {
            case "enter_animation":
                isAdjust = AnimationRepository.setEnterAnimationDuration(hveAsset, value);
                break;
            case "leave_animation":
                isAdjust = AnimationRepository.setLeaveAnimationDuration(hveAsset, value);
                break;
            case "cycle_animation":
                isAdjust = AnimationRepository.setCycleAnimationDuration(hveAsset, value);
                break;
            case "combine_animation":
                isAdjust = AnimationRepository.setCombineAnimationDuration(hveAsset, value);
                break;
            default:
                break;
        }
        return isAdjust;
    }

    /**
     * Pauses first, then starts checked playback 100 ms later on the main thread, so the pause
     * takes effect before the new range plays. Example: start 2000, end 5000 plays 2000 to 4994.
     * The lambda reads the editor field when it runs, not when it is posted.
     */
    public void playTimeLine(long startTime, long endTime) {
        if (editor == null) {
            return;
        }
        editor.pauseTimeLine();
        ThreadPoolUtil.postToMainDelayed(() -> {
            editor.playCheckTimeLine(startTime, endTime - PLAY_DIFF);
        }, 100);
    }

    /**
     * Returns 0 when there is no editor or timeline yet. Callers cannot tell that apart from a
     * playhead that really sits at 0.
     */
    public long getTime() {
        if (editor == null) {
            return 0;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine == null) {
            return 0;
        }
        return timeLine.getCurrentTime();
    }

    public void pauseTimeLine() {
        if (editor == null) {
            return;
        }
        editor.pauseTimeLine();
    }

    /**
     * Looks up the editor registered for this activity's hashCode and caches it in the field, so
     * later calls use this activity's editor. An invalid activity returns null and leaves the
     * cached editor unchanged.
     */
    public HuaweiVideoEditor getEditor(Activity activity) {
        if (!ActivityUtils.isValid(activity)) {
            return null;
        }
        editor = UIHWEditorManager.getInstance().getEditor(activity.hashCode());
        return editor;
    }

    public boolean isWordAsset(HVEAsset hveAsset) {
        if (hveAsset == null) {
            return false;
        }
        if (hveAsset instanceof HVEWordAsset) {
            return true;
        }
        return false;
    }

    /**
     * Gives a typed view of text assets and null for any other asset, so callers can check for
     * null instead of calling isWordAsset first.
     */
    public HVEWordAsset convertToWordAsset(HVEAsset hveAsset) {
        if (hveAsset == null) {
            return null;
        }
        if (hveAsset instanceof HVEWordAsset) {
            return (HVEWordAsset) hveAsset;
        } else {
            return null;
        }
    }

    /**
     * Hands the seek straight to the shared manager and does not use the cached editor.
     */
    public void seekTimeLine(int type, long time) {
        UIHWEditorManager.getInstance().seekTimeLine(type, time);
    }

    /**
     * Reads the selected asset of the activity this view model was built for, through
     * activityHashcode, not through the cached editor. Returns 0 when nothing is selected.
     */
    public long getDuration() {
        HVEAsset selectedAsset = UIHWEditorManager.getInstance().getSelectedAsset(activityHashcode);
        if (selectedAsset == null) {
            return 0;
        }
        return selectedAsset.getDuration();
    }

    public void setTabIndex(HVEAsset hveAsset, String index) {
        if (hveAsset == null) {
            SmartLog.w(TAG, "hveAsset == null");
            return;
        }
        // The index is stored as a string, so getTabIndex must parse it back.
        hveAsset.setPropertiesVal(ANIMATION_EFFECT_INDEX, index);
    }

    /**
     * Returns 0 when the asset is null or has no stored index. A stored value that is not an
     * integer makes parseInt throw NumberFormatException.
     */
    public int getTabIndex(HVEAsset hveAsset) {
        if (hveAsset == null) {
            SmartLog.w(TAG, "hveAsset == null");
            return 0;
        }
        String tabIndex = hveAsset.getPropertiesVal(ANIMATION_EFFECT_INDEX);
        if (TextUtils.isEmpty(tabIndex)) {
            return 0;
        }
        return Integer.parseInt(tabIndex);
    }

    /**
     * When flag is true the record is kept and nothing happens. When it is false the recorder's
     * remove() is called, after the editor null check, to drop the record opened by
     * initHistoryRecorder.
     */
    public void closeHistoryRecorder(boolean flag) {
        if (editor == null) {
            SmartLog.w(TAG, "editor is null");
            return;
        }
        if (flag) {
            return;
        }
        HistoryRecorder historyRecorder = HistoryRecorder.getInstance(editor);
        historyRecorder.remove();
    }

    public void initHistoryRecorder(boolean flag) {
        if (editor == null) {
            SmartLog.w(TAG, "editor is null");
            return;
        }
        // 1 records an addition, 2 a modification
        int type = flag ? 1 : 2;
        HistoryRecorder historyRecorder = HistoryRecorder.getInstance(editor);
        // Both the add and the matching remove in closeHistoryRecorder go through the recorder
        // instance bound to this same editor.
        historyRecorder.add(type, 20027);
    }

    /**
     * An empty or null category id leaves the shared DottingBean's current category unchanged.
     */
    public void setDottingCategoryId(String categoryId) {
        if (TextUtils.isEmpty(categoryId)) {
            return;
        }
        DottingBean.getInstance().setCategoryId(categoryId);
    }

    /**
     * The start and success times go into the same process-wide DottingBean singleton, so they
     * apply to whichever request that bean is describing at the time.
     */
    public void setDottingStartTime(long value) {
        DottingBean.getInstance().setRequestStartTime(value);
    }

    public void setDottingSuccessTime(long value) {
        DottingBean.getInstance().setRequestSuccessTime(value);
    }

    public void post11003Event(MaterialsCutContent mcc) {
        if (mcc == null) {
            return;
        }
        HianalyticsEvent11003.postEvent(mcc);
    }

    /**
     * The status argument is 0 on success and 2 on failure.
     */
    public void post10006Event(MaterialsCutContent mcc, boolean isSuccess) {
        if (mcc == null) {
            return;
        }
        HianalyticsEvent10006.postEvent(mcc, isSuccess, isSuccess ? 0 : 2);
    }

    public void post10007Event(MaterialsCutContent mcc, int length, boolean isSuccess) {
        if (mcc == null) {
            return;
        }
        // Records the current wall-clock time along with the fixed value 200 and the caller's
        // length and result.
        HianalyticsEvent10007.postEvent(mcc, length, System.currentTimeMillis(), isSuccess, 200);
    }

    public void post10008Event(long fileSize, int status, boolean isSuccess) {
        // Unlike the other post methods, this takes no material, so there is no null guard. It
        // always posts, with the current time and 0L as the last argument.
        HianalyticsEvent10008.postEvent(fileSize, System.currentTimeMillis(), status, isSuccess, 0L);
    }

    /**
     * Does nothing when the effect or material is null, when the id or name is empty, or when type
     * is not one of the three ANIMATION_* kinds. Otherwise it logs two separate records: a
     * consumption event for the material, and a tracking event with the material's details.
     */
    public void postAnimationEvent(HVEEffect effect, MaterialsCutContent mcc, MaterialsCutContent parentMcc, int type) {
        if (effect == null || mcc == null) {
            return;
        }
        String id = mcc.getContentId();
        String name = mcc.getContentName();
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
            return;
        }
        String materialType = "";
        String featureCode = "";
        String featureName = "";
        if (type == ANIMATION_VIDEO) {
            materialType = "Video Animation";
            featureCode = "300101205005";
            featureName = "mainAnim";
        } else if (type == ANIMATION_STICKER) {
            materialType = "Sticker Animation";
            featureCode = "300204103006";
            featureName = "stickAnim";
        } else if (type == ANIMATION_TEXT) {
            materialType = "Text Animation";
            featureCode = "300104001047";
            featureName = "text_anima";
        }
        if (TextUtils.isEmpty(materialType) || TextUtils.isEmpty(featureCode) || TextUtils.isEmpty(featureName)) {
            return;
        }

        // Material Consumption Statistics
        MaterialsLocalDataManager materialsLocalDataManager = new MaterialsLocalDataManager();
        // The consumption event is posted for the copy looked up by id in the local material
        // store, not for the mcc passed in.
        HianalyticsEvent11003.postEvent(materialsLocalDataManager.queryMaterialsCutContentById(id));

        // Preview material tracking
        MaterialJsonData materialJsonData = new MaterialJsonData();
        materialJsonData.setMaterialID(id);
        materialJsonData.setMaterialName(name);
        // The parent material is optional. When given, its name is recorded as the material
        // column.
        if (parentMcc != null) {
            materialJsonData.setMaterialColumn(parentMcc.getContentName());
        }
        materialJsonData.setMaterialType(materialType);
        TrackingManagementData.logEvent(featureCode, featureName, materialJsonData);
    }

    /**
     * Uses the same type mapping and guards as postAnimationEvent, but sends one modular click
     * event at level "L3". It needs no effect and records neither a parent column nor a
     * consumption event.
     */
    public void postHianaEvent(MaterialsCutContent mcc, int type) {
        if (mcc == null) {
            return;
        }
        String id = mcc.getContentId();
        String name = mcc.getContentName();
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
            return;
        }
        String materialType = "";
        String featureCode = "";
        String featureName = "";
        if (type == ANIMATION_VIDEO) {
            materialType = "Video Animation";
            featureCode = "300101205005";
            featureName = "mainAnim";
        } else if (type == ANIMATION_STICKER) {
            materialType = "Sticker Animation";
            featureCode = "300204103006";
            featureName = "stickAnim";
        } else if (type == ANIMATION_TEXT) {
            materialType = "Text Animation";
            featureCode = "300104001047";
            featureName = "text_anima";
        }

        if (TextUtils.isEmpty(materialType) || TextUtils.isEmpty(featureCode) || TextUtils.isEmpty(featureName)) {
            return;
        }

        MaterialJsonData materialJsonData = new MaterialJsonData();
        materialJsonData.setMaterialID(id);
        materialJsonData.setMaterialName(name);
        materialJsonData.setMaterialType(materialType);

        HianaModularJsonData hianaModularJsonData = new HianaModularJsonData();
        hianaModularJsonData.materialJsonData = materialJsonData;
        hianaModularJsonData.featureCode = featureCode;
        hianaModularJsonData.featureName = featureName;
        hianaModularJsonData.featureLevel = "L3";
        AnalyticsLogExecutor.getInstance().modularClickEvent(hianaModularJsonData);
    }
}
