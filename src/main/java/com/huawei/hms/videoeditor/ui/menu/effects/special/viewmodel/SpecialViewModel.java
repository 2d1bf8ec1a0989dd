/*
 * View model behind the special effect panel. Its shared state is the cached editor, lastEffect
 * and a one-shot cancel flag. getEditor must run first: it stores the editor that the add,
 * replace, delete, history and playback methods use, and each of them returns null, false or
 * nothing while the editor is missing. A panel session is bracketed by initHistoryRecorder and
 * closeHistoryRecorder, with add or replace calls between them. getSelectedPosition and the tab
 * index stored on the effect let the panel reopen on the material and tab the effect came from;
 * the remaining methods forward analytics data.
 */
package com.huawei.hms.videoeditor.ui.menu.effects.special.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.hianalytics.DottingBean;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10006;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent11003;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.util.LaneSizeCheckUtils;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;
import com.huawei.hms.videoeditor.ui.menu.asset.sticker.StickerItemFragment;

import java.util.List;

/**
 * Special effects of the panel: a picked material is added at the playhead for 3 s (on an effect
 * lane free there, ending with the main lane at the latest) or replaces the effect picked before.
 * Holds the editor found by getEditor; until then the editor methods do nothing.
 */
public class SpecialViewModel extends MenuBaseViewModel implements StickerItemFragment.PageViewModel {
    /**
     * Key under which the tab index is kept on the effect as a string.
     */
    public static final String SPECIAL_EFFECT_CATEGORY = "special_effect_category";

    private static final String TAG = "SpecialViewModel";

    /**
     * Length of a new special effect in milliseconds.
     */
    private static final long SPECIAL_DURATION = 3000L;

    /**
     * The effect this panel added or is replacing; null when there is none.
     */
    public HVEEffect lastEffect;

    /**
     * Exposed for the panel to observe; this class itself never sets a value on it.
     */
    private final MutableLiveData<MaterialsCutContent> refreshData = new MutableLiveData<>();

    private HuaweiVideoEditor editor;

    /**
     * Set by setCancleSelect and consumed by the next deleteSpecia call, whatever that call does.
     */
    private boolean isCancelSelect;

    public SpecialViewModel(@NonNull Application application, int activityHashcode) {
        super(application, activityHashcode);
    }

    /**
     * An invalid activity returns null without touching the cached editor; otherwise the cached
     * editor is overwritten, possibly with null.
     */
    public HuaweiVideoEditor getEditor(Activity activity) {
        if (!ActivityUtils.isValid(activity)) {
            return null;
        }
        editor = UIHWEditorManager.getInstance().getEditor(activity.hashCode());
        return editor;
    }

    /**
     * Playhead time, or 0 when there is no editor or timeline yet.
     */
    public long getTime() {
        if (editor == null) {
            return 0;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        return timeLine == null ? 0 : timeLine.getCurrentTime();
    }

    public HVEEffect addSpecial(MaterialsCutContent content, long time) {
        if (editor == null || content == null) {
            return null;
        }
        // Only a lane free for the full span from time to time + 3000 is accepted; null when there
        // is none.
        HVEEffectLane lane = LaneSizeCheckUtils.getSpecialFreeLan(editor, time, time + SPECIAL_DURATION);
        if (lane == null) {
            return null;
        }
        HVEEffect effect = lane.appendEffect(
            new HVEEffect.Options(content.getContentName(), content.getContentId(), content.getLocalPath()), time,
            SPECIAL_DURATION);
        if (effect == null) {
            return null;
        }
        // Shortens the effect so it ends with the main video lane. With time 10000 and a main lane
        // ending at 11500, the end becomes 11500; with a lane ending at 20000, the end stays
        // 13000. When the main lane ends at or before time, the full length is kept.
        HVELane mainLane = editor.getTimeLine().getVideoLane(0);
        if (mainLane != null && mainLane.getEndTime() > time) {
            effect.setEndTime(Math.min(mainLane.getEndTime(), time + SPECIAL_DURATION));
        }
        return effect;
    }

    /**
     * Puts the material in place of lastEffect, over the same time.
     */
    public HVEEffect replaceSpecial(MaterialsCutContent content) {
        // Needs a lastEffect to replace; its lane is looked up again by index and null is returned
        // if that lane is gone.
        if (editor == null || content == null || lastEffect == null) {
            return null;
        }
        HVEEffectLane lane = editor.getTimeLine().getEffectLane(lastEffect.getLaneIndex());
        if (lane == null) {
            return null;
        }
        return lane.replaceEffect(
            new HVEEffect.Options(content.getContentName(), content.getContentId(), content.getLocalPath()),
            lastEffect.getIndex(), lastEffect.getStartTime(), lastEffect.getDuration());
    }

    /**
     * Deletes the effect; with none given after "none" was picked, the effect this panel added.
     */
    public boolean deleteSpecia(HVEEffect effect) {
        // An explicit effect always wins. With null, lastEffect is chosen only when the cancel
        // flag was set, for example after "none" was picked. The flag is reset before any check,
        // so it affects one call only.
        HVEEffect target = effect != null ? effect : (isCancelSelect ? lastEffect : null);
        isCancelSelect = false;
        if (editor == null || target == null) {
            return false;
        }
        HVEEffectLane lane = editor.getTimeLine().getEffectLane(target.getLaneIndex());
        // False when the lane no longer exists or the removal fails.
        return lane != null && lane.removeEffect(target.getIndex());
    }

    public void setCancleSelect(boolean cancelSelect) {
        isCancelSelect = cancelSelect;
    }

    /**
     * The index of the material lastEffect was made from, or -1 (empty list, no lastEffect, or no
     * match).
     */
    public int getSelectedPosition(List<MaterialsCutContent> values) {
        if (values == null || values.isEmpty() || lastEffect == null || lastEffect.getOptions() == null) {
            return -1;
        }
        // Materials are matched by content id against the effect id the effect was built from.
        String cloudId = lastEffect.getOptions().getEffectId();
        if (TextUtils.isEmpty(cloudId)) {
            return -1;
        }
        for (int i = 0; i < values.size(); i++) {
            MaterialsCutContent item = values.get(i);
            if (item != null && TextUtils.equals(cloudId, item.getContentId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The tab the effect was picked from, kept on the effect; 0 when none was kept.
     */
    public int getTabIndex(HVEEffect effect) {
        if (effect == null) {
            return 0;
        }
        String tabIndex = effect.getStringVal(SPECIAL_EFFECT_CATEGORY);
        // The value is the decimal string written by setSpecialTabIndex, so "2" gives tab 2.
        return TextUtils.isEmpty(tabIndex) ? 0 : Integer.parseInt(tabIndex);
    }

    public void setSpecialTabIndex(HVEEffect effect, int tabIndex) {
        if (effect == null) {
            return;
        }
        effect.setStringVal(SPECIAL_EFFECT_CATEGORY, String.valueOf(tabIndex));
    }

    /**
     * One history step for the panel: adding, or replacing the selected effect.
     */
    public void initHistoryRecorder(boolean isReplace) {
        if (editor == null) {
            SmartLog.w(TAG, "editor is null");
            return;
        }
        // The step is recorded before any edit, so closeHistoryRecorder can take it back.
        HistoryRecorder.getInstance(editor)
            .add(3, isReplace ? HistoryActionType.REPLACE_EFFECT : HistoryActionType.ADD_EFFECT);
    }

    /**
     * Drops the panel's history step when nothing changed.
     */
    public void closeHistoryRecorder(boolean isChanged) {
        if (editor == null) {
            SmartLog.w(TAG, "editor is null");
            return;
        }
        // A changed session keeps its history step; an unchanged one has it removed, so undo does
        // not land on an empty step.
        if (isChanged) {
            return;
        }
        HistoryRecorder.getInstance(editor).remove();
    }

    public void pauseTimeLine() {
        if (editor != null) {
            editor.pauseTimeLine();
        }
    }

    public void playTimeLine(long startTime, long endTime) {
        if (editor != null) {
            editor.playTimeLine(startTime, endTime);
        }
    }

    public void seekTimeLine(int activityHashcode, long time) {
        // Goes through the manager by activity hash, so it does not depend on the cached editor.
        UIHWEditorManager.getInstance().seekTimeLine(activityHashcode, time);
    }

    public MutableLiveData<MaterialsCutContent> getRefreshData() {
        return refreshData;
    }

    public void setDottingCategoryId(String categoryId) {
        // An empty category id leaves the previous one in the shared DottingBean.
        if (TextUtils.isEmpty(categoryId)) {
            return;
        }
        DottingBean.getInstance().setCategoryId(categoryId);
    }

    public void setDottingStartTime(long requestStartTime) {
        // Request timing is kept on the shared DottingBean instance for later analytics.
        DottingBean.getInstance().setRequestStartTime(requestStartTime);
    }

    public void setDottingSuccessTime(long requestSuccessTime) {
        DottingBean.getInstance().setRequestSuccessTime(requestSuccessTime);
    }

    public void post10006Event(MaterialsCutContent content, boolean isSuccess) {
        // Null content posts no event.
        if (content == null) {
            return;
        }
        HianalyticsEvent10006.postEvent(content, isSuccess, isSuccess ? 0 : 2);
    }

    public void post11003Event(MaterialsCutContent content) {
        if (content == null) {
            return;
        }
        HianalyticsEvent11003.postEvent(content);
    }
}
