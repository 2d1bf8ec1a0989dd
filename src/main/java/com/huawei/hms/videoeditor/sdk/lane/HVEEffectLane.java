package com.huawei.hms.videoeditor.sdk.lane;

import android.os.Handler;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.EffectFactory;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.ColorAdjustEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.ScriptableFilterEffect;
import com.huawei.hms.videoeditor.sdk.history.ActionType;
import com.huawei.hms.videoeditor.sdk.history.SnapshotAction;
import com.huawei.hms.videoeditor.sdk.render.DraftConvertible;
import com.huawei.hms.videoeditor.sdk.render.LogBuilder;
import com.huawei.hms.videoeditor.sdk.render.LogDelegate;
import com.huawei.hms.videoeditor.sdk.render.LogPrinter;
import com.huawei.hms.videoeditor.sdk.render.ReleasableEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.util.EditorInnerUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *
 * HVE effect lane.
 *
 */
public class HVEEffectLane implements DraftConvertible<HVEDataLane> {
    /**
     * Only the load methods assign this field, so it stays 0 otherwise. It is used in the lane
     * span for trim limits.
     */
    private long startTime = 0L;

    private long endTime = 0L;

    /**
     * The value stays -1 until setIndex is called. It is copied into each effect as its lane
     * index.
     */
    private int index = -1;

    private HVEEffectLaneType laneType = HVEEffectLaneType.NORMAL;

    /**
     * Iterators see a snapshot of the list, so for-each loops here never throw
     * ConcurrentModificationException when the list changes during iteration.
     */
    private CopyOnWriteArrayList<HVEEffect> effects = new CopyOnWriteArrayList<>();

    /**
     * The editor may already be collected. Methods that need it return null or false when get()
     * yields null.
     */
    private WeakReference<HuaweiVideoEditor> mEditor;

    /**
     * HVEEffectLane construct.
     *
     * @param editor Instance of editor
     * @param endTime effect lane end time
     */
    public HVEEffectLane(WeakReference<HuaweiVideoEditor> editor, long endTime) {
        this.mEditor = editor;
        this.endTime = endTime;
    }

    /**
     * HVEEffectLane construct.
     *
     * @param editor Instance of editor
     * @param laneType effect lane type
     * @param endTime effect lane end time
     */
    public HVEEffectLane(WeakReference<HuaweiVideoEditor> editor, HVEEffectLaneType laneType, long endTime) {
        this.mEditor = editor;
        this.endTime = endTime;
        this.laneType = laneType;
    }

    @KeepOriginalForApp
    public List<HVEEffect> getEffectsWithType(HVEEffect.HVEEffectType effectType) {
        // The result is a new list, which is empty when no effect matches.
        List<HVEEffect> ret = new ArrayList<>();

        for (HVEEffect effect : effects) {
            if (effect.getEffectType() == effectType) {
                ret.add(effect);
            }
        }
        return ret;
    }

    /**
     * Set the index of the effect lane.
     * @param index effect lane index
     */
    public final void setIndex(int index) {
        this.index = index;
        // The lane index is pushed to all current effects, and insertAt sets it on later ones.
        for (int i = 0; i < effects.size(); i++) {
            HVEEffect effect = effects.get(i);
            if (effect != null) {
                effect.setLaneIndex(index);
            }
        }
    }

    /**
     * Set the end time of the effect lane.
     * @param endTime effect lane end time
     */
    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Obtain the end time of the effect lane.
     * @return long the end time of the effect lane
     */
    @KeepOriginal
    public long getEndTime() {
        return this.endTime;
    }

    /**
     * Obtain the index of the effect lane.
     * @return int the index of the effect lane
     */
    @KeepOriginal
    public int getIndex() {
        return this.index;
    }

    /**
     * Get the type of effect lane.
     * @return HVEEffectLaneType the type of effect lane
     */
    @KeepOriginalForApp
    public HVEEffectLaneType getLaneType() {
        return laneType;
    }

    /**
     * Release all effects of the lane on the render thread.
     */
    public final void releaseEffects() {
        postToRenderHandler(new Runnable() {
            @Override
            public void run() {
                SmartLog.i("HVEEffectLane", "releaseEffects run");
                // Only effects that implement ReleasableEffect are released. The list
                // itself is not cleared.
                for (HVEEffect effect : effects) {
                    if (effect instanceof ReleasableEffect) {
                        ((ReleasableEffect) effect).release(EditorInnerUtils.getRenderHandler(mEditor));
                    }
                }
            }
        });
    }

    /**
     * Obtain all the effects on the effect lane.
     *
     * @return List<HVEEffect> all effects on the effect lane
     */
    @KeepOriginal
    public List<HVEEffect> getEffects() {
        // This returns the live list, not a copy, so changes made through it bypass reindexing.
        return effects;
    }

    /**
     * Set the global application range for the target effect.
     *
     * @param index Index of the target effect
     * @return boolean Whether the application range is globally set successfully.If {@code true},set successfully.
     *      * If {@code false},it fails to be set.
     */
    @KeepOriginal
    public boolean setAffectGlobal(int index) {
        return applyAffectLane(index, -1);
    }

    /**
     * Set the application range for the target effect.
     *
     * @param index Index of the target effect
     * @param affectLaneIndex effect lane affect index
     * @return boolean Whether the application range is set successfully.If {@code true},set successfully.
     *      * If {@code false},it fails to be set.
     */
    @KeepOriginal
    public boolean setAffectLane(int index, int affectLaneIndex) {
        return applyAffectLane(index, affectLaneIndex);
    }

    /**
     * Delete the target effect.
     *
     * @param index Index of the target effect
     * @return boolean Whether the effect is deleted successfully.If {@code true},it remove successfully.
     *     If {@code false},it fails to be removed.
     */
    @KeepOriginal
    public boolean removeEffect(int index) {
        if (index >= effects.size() || index < 0) {
            LogDelegate.log("removeEffect invalid param: ", index, "HVEEffectLane");
            return false;
        }

        // The effect is removed before the editor and timeline are looked up. A false result below
        // can therefore follow a removal that has already happened.
        if (!removeEffectAt(index)) {
            return false;
        }
        HuaweiVideoEditor editor = mEditor.get();
        if (editor == null) {
            return false;
        }

        HVETimeLine timeline = editor.getTimeLine();
        if (timeline == null) {
            return false;
        }

        // Delete the lane when it is empty and is the last one.
        if (getEffects().isEmpty() && this.index == timeline.getAllEffectLane(laneType).size() - 1) {
            return timeline.removeEffectLane(this.index);
        }
        return true;
    }

    /**
     * Delete all effects.
     */
    @KeepOriginal
    public void removeAllEffects() {
        for (HVEEffect effect : effects) {
            if (effect instanceof ReleasableEffect) {
                postToRenderHandler(new Runnable() {
                    @Override
                    public void run() {
                        ((ReleasableEffect) effect).release(EditorInnerUtils.getRenderHandler(mEditor));
                    }
                });
            }
        }
        // Clearing does not reindex anything, because no effects remain.
        effects.clear();
    }

    /**
     * Replace the effect at the given position.
     *
     * @param options Information about the effect to adjust.
     * @param index position of the effect to be replaced
     * @param startTime Start time of a target effect
     * @param duration Duration of a target effect
     * @return HVEEffect Instance of the replaced target effect, {@code null} if the effect fails to be replaced.
     */
    @KeepOriginal
    public HVEEffect replaceEffect(HVEEffect.Options options, int index, long startTime, long duration) {
        HVEEffect effect = EffectFactory.createEffect(mEditor, options);
        if (effect == null || index < 0) {
            return null;
        }

        SmartLog.i("HVEEffectLane", "replaceEffect lastEffectIndex: " + index);
        HVEEffect lastEffect = getEffect(index);
        if (null != lastEffect) {
            // Determine whether the effect being replaced is a global effect.
            if (lastEffect.isGlobalAffect()) {
                effect.setGlobalAffect(true);
            } else {
                effect.setAffectIndex(lastEffect.getAffectIndex());
            }
        }

        // The old effect is taken out before the new one is inserted at the same times. If the
        // insert fails, the old effect is put back and null is returned.
        if (lastEffect == null) {
            return null;
        }
        effects.remove(index);
        if (!insertAt(effect, startTime, duration)) {
            effects.add(index, lastEffect);
            reindexEffects();
            return null;
        }
        if (lastEffect instanceof ReleasableEffect) {
            postToRenderHandler(new Runnable() {
                @Override
                public void run() {
                    ((ReleasableEffect) lastEffect).release(EditorInnerUtils.getRenderHandler(mEditor));
                }
            });
        }

        return effect;

    }

    /**
     * Obtain a target effect based on the serial number.
     *
     * @param index Serial number of the target effect
     * @return HVEEffect Instance of the target effect, {@code null} if the effect fails to be obtained.
     */
    @KeepOriginal
    public HVEEffect getEffect(int index) {
        if (index >= effects.size() || index < 0) {
            LogDelegate.log("removeEffect invalid param: ", index, "HVEEffectLane");
            return null;
        }
        return effects.get(index);
    }

    /**
     * Set the application range of the target effect.
     * A negative affect index makes the effect global.
     *
     * @param index Index of the target effect
     * @param affectLaneIndex effect lane affect index
     * @return boolean {@code true} if the application range is set successfully, {@code false} if the setting fails.
     */
    public final boolean applyAffectLane(int index, int affectLaneIndex) {
        if (index < 0 || index >= effects.size()) {
            SmartLog.e("HVEEffectLane", "setAffectLane index is invalid");
            return false;
        }

        // Release the original effect.
        HVEEffect effect = effects.get(index);
        // Unlike the other removal paths, this release runs on the calling thread rather than
        // being posted.
        if (effect instanceof ReleasableEffect) {
            ((ReleasableEffect) effect).release(EditorInnerUtils.getRenderHandler(mEditor));
        }

        HVEEffect newEffect = effect.copy();
        if (newEffect == null) {
            SmartLog.e("HVEEffectLane", "setAffectLane newEffect is null");
            return false;
        }
        // The copy keeps the original uuid, so the replacement has the same identity. A negative
        // affect lane index makes the copy global.
        newEffect.setUuid(effect.getUuid());
        if (affectLaneIndex < 0) {
            newEffect.setGlobalAffect(true);
        } else {
            newEffect.setAffectIndex(affectLaneIndex);
        }

        effects.set(index, newEffect);
        return true;
    }


    /**
     * Add a target effect to the current effect lane.
     *
     * @param options Information about the effect to add
     * @return HVEEffect Instance of the target effect, {@code null} if the effect fails to be appended.
     */
    @KeepOriginal
    public HVEEffect appendEffect(HVEEffect.Options options, long startTime, long duration) {
        SnapshotAction action = HVELane.beginAction(mEditor, ActionType.ADD_EFFECT, "appendEffect");
        HVEEffect effect = appendEffectUnrecorded(options, startTime, duration);
        HVELane.endAction(action, effect != null);
        return effect;
    }

    private HVEEffect appendEffectUnrecorded(HVEEffect.Options options, long startTime, long duration) {
        HVEEffect effect = EffectFactory.createEffect(mEditor, options);
        if (effect == null) {
            return null;
        }

        HuaweiVideoEditor editor = mEditor.get();
        if (editor == null) {
            return null;
        }
        LogPrinter.print(LogBuilder.build("appendEffect startTime: ", startTime, " duration: "), duration,
            "HVEEffectLane");
        if (insertEffect(effect, startTime, duration)) {
            // The adjust count is assigned only after the insert succeeds.
            if (effect.getEffectType() == HVEEffect.HVEEffectType.ADJUST) {
                effect.setIntVal("adjustCount", editor.nextAdjustCount());
            }
            return effect;
        } else {
            return null;
        }
    }

    /**
     * Adds an effect to the current effect lane.
     *
     * @param effect effect object that needs to be added.
     * @return HVEEffect HVEEffect object.
     */
    @KeepOriginal
    public HVEEffect appendEffect(HVEEffect effect) {
        HuaweiVideoEditor editor = mEditor.get();
        if (editor == null) {
            return null;
        }

        // The duration comes from the effect's own times, so an effect from 1000 to 4000 gives
        // 3000. A zero or negative duration is rejected by insertEffect.
        if (insertEffect(effect, effect.getStartTime(), effect.getEndTime() - effect.getStartTime())) {
            if (effect.getEffectType() == HVEEffect.HVEEffectType.ADJUST) {
                effect.setIntVal("adjustCount", editor.nextAdjustCount());
            }
            return effect;
        } else {
            return null;
        }
    }

    /**
     * insert effect.
     *
     * @param effect effect object.
     * @param startTime start time.
     * @param duration effect duration.
     * @return insert result.
     */
    @KeepOriginal
    public boolean insertEffect(HVEEffect effect, long startTime, long duration) {
        // The start must be at least 0 and the duration strictly positive.
        if (effect != null && startTime >= 0 && duration > 0) {
            return insertAt(effect, startTime, duration);
        } else {
            SmartLog.e("HVEEffectLane", "insertEffect param is invalid");
            return false;
        }
    }

    /**
     * Adjust the start time or end time of a target effect.
     *
     * @param effectIndex Index of the effect
     * @param trimIn trim in
     * @param trimType Adjustment type
     * @return boolean {@code true} if the effect time is adjusted successfully, {@code false} if the adjustment fails.
     */
    @KeepOriginal
    public boolean cutEffect(int effectIndex, long trimIn, HVEEffect.HVEEffectTrimType trimType) {
        if (effectIndex < 0 || effectIndex >= effects.size()) {
            LogDelegate.log("cutEffect invalid parameter, index:", effectIndex, "HVEEffectLane");
            return false;
        }
        return trimEffect(effectIndex, trimIn, trimType);
    }

    /**
     * Remove the effect.
     *
     * @param index Index of the effect.
     * @return boolean Whether the effect is deleted successfully.If {@code true},it remove successfully.
     *     If {@code false},it fails to be removed.
     */
    public final boolean removeEffectAt(int index) {
        if ((index >= 0) && (index < effects.size())) {
            HVEEffect effect = effects.get(index);
            if (effect instanceof ReleasableEffect) {
                // The effect is taken out of the list at once, while its release runs later on the
                // render thread. If no render handler exists, the release is skipped.
                postToRenderHandler(new Runnable() {
                    @Override
                    public void run() {
                        ((ReleasableEffect) effect).release(EditorInnerUtils.getRenderHandler(mEditor));
                    }
                });
            }
            effects.remove(index);
            reindexEffects();
            return true;
        }
        LogDelegate.log("removeEffectImpl invalid param: ", index, "HVEEffectLane");
        return false;
    }

    /**
     * Adjust the start time or end time of an existing effect.
     *
     * @param effectIndex Index of the effect
     * @param inOffset Adjustment value
     * @param trimType Adjustment type
     * @return boolean {@code true} if the effect time is adjusted successfully, {@code false} if the adjustment fails.
     */
    public final boolean trimEffect(int effectIndex, long inOffset, HVEEffect.HVEEffectTrimType trimType) {
        if ((effectIndex < 0) || (effectIndex >= effects.size())) {
            LogDelegate.log("cutEffect invalid param: ", effectIndex,
                "HVEEffectLane");
            return false;
        }

        HVEEffect effect = effects.get(effectIndex);
        long value;
        // For TRIM_IN, a negative offset moves the start left and a positive one moves it right.
        // The new start must stay before the end and not before the left neighbour's end.
        if (trimType == HVEEffect.HVEEffectTrimType.TRIM_IN) {
            value = effect.getStartTime() + inOffset;
            if (value >= effect.getEndTime()) {
                SmartLog.e("HVEEffectLane", "StartTime >= EndTime");
                return false;
            }
            if (effect.getIndex() >= 1) {
                HVEEffect left = effects.get(effect.getIndex() - 1);
                if (left.getEndTime() > value) {
                    SmartLog.e("HVEEffectLane", "this StartTime < left EndTime");
                    return false;
                }
            }

            // When the start moves left, the new length may not exceed the lane span. With a lane
            // of 0..10000 and an effect of 2000..5000, an offset of -1000 gives 1000..5000, which
            // is 4000 long and accepted.
            if ((value < effect.getStartTime()) && (endTime - startTime <
                effect.getEndTime() - value)) {
                SmartLog.e("HVEEffectLane", "cutTimeLineEffect over limit");
                return false;
            }
            effect.setStartTime(value);

        } else {
            // For TRIM_OUT, the offset is subtracted from the end, so a positive offset shortens
            // the effect. A new end equal to the start is rejected.
            value = effect.getEndTime() - inOffset;
            if (value <= effect.getStartTime()) {
                SmartLog.e("HVEEffectLane", "StartTime < EndTime");
                return false;
            }
            if (effect.getIndex() < effects.size() - 1) {
                HVEEffect right = effects.get(effect.getIndex() + 1);
                if (right.getStartTime() < value) {
                    SmartLog.e("HVEEffectLane", "this EndTime > right StartTime");
                    return false;
                }
            }

            // When the end moves right, the new length is checked against the lane span, endTime -
            // startTime.
            if ((value > effect.getEndTime()) && (endTime - startTime <
                value - effect.getStartTime())) {
                SmartLog.e("HVEEffectLane", "cutTimeLineEffect over limit");
                return false;
            }
            effect.setEndTime(value);
        }
        return true;
    }

    /**
     * Insert the effect at the position given by its start time.
     *
     * @param effect Effect to insert
     * @param startTime Start time
     * @param duration Duration of the effect
     * @return boolean {@code true} if effect is inserted successfully, {@code false} if the insertion fails.
     */
    public final boolean insertAt(HVEEffect effect, long startTime, long duration) {
        // Effects are kept sorted by start time. A start that lies inside an existing effect's
        // [start, end) range is rejected, while a start equal to an existing end is accepted, so
        // effects may touch end to start.
        if (effect == null) {
            return false;
        }

        for (HVEEffect e : effects) {
            if ((startTime >= e.getStartTime() && startTime < e.getEndTime())
                || (startTime < e.getStartTime() && startTime + duration > e.getStartTime())) {
                return false;
            }
        }
        int index = 0;
        // The insert position is the number of effects starting strictly earlier. For effects
        // [0,100) and [200,300), a start of 150 gives position 1.
        for (HVEEffect e : effects) {
            if (startTime > e.getStartTime()) {
                index++;
            }
        }
        effect.setLaneIndex(this.index);
        effect.setStartTime(startTime);
        effect.setEndTime(startTime + duration);
        effects.add(index, effect);
        // Each effect's own index must equal its list position, because trimEffect finds
        // neighbours through effect.getIndex().
        reindexEffects();
        return true;
    }

    private void reindexEffects() {
        for (int i = 0; i < effects.size(); i++) {
            HVEEffect effect = effects.get(i);
            if (effect != null) {
                effect.setIndex(i);
            }
        }
    }

    /**
     * Refresh the index of every effect on the lane.
     */
    public final void resetEffectIndexes() {
        for (int i = 0; i < effects.size(); i++) {
            HVEEffect effect = effects.get(i);
            if (effect != null) {
                effect.setIndex(i);
            }
        }
    }

    private void postToRenderHandler(Runnable task) {
        Handler renderHandler = EditorInnerUtils.getRenderHandler(mEditor);
        if (renderHandler != null) {
            renderHandler.post(task);
        } else {
            SmartLog.e("HVEEffectLane", "postToRenderHandler no render handler");
        }
    }

    @Override
    public final HVEDataLane convertToDraft() {
        HVEDataLane dataLane = new HVEDataLane();
        dataLane.setType(3);
        dataLane.setStartTime(startTime);
        dataLane.setEndTime(endTime);
        dataLane.setEffectLaneType(laneType.getValue());

        // Effects are written in list order, which is their start time order.
        List<HVEDataEffect> dataEffects = new ArrayList<>();
        for (HVEEffect effect: effects) {
            dataEffects.add(effect.convertToDraft());
        }
        dataLane.setEffectList(dataEffects);

        return dataLane;
    }

    public final void loadFromSnapshot(HVEDataLane lane) {
        this.startTime = lane.getStartTime();
        this.endTime = lane.getEndTime();
        List<HVEDataEffect> list = lane.getEffectList();
        // If the effect counts differ, the lane is cleared and rebuilt from the snapshot instead
        // of being matched position by position.
        if (list.size() != effects.size()) {
            SmartLog.w("HVEEffectLane", "loadFromSnapshot effect size is not equal");
            removeAllEffects();
            loadFromDraft(lane);
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            HVEDataEffect srcEffect = list.get(i);
            HVEEffect destEffect = effects.get(i);

            if ((null == srcEffect) || (null == destEffect)) {
                continue;
            }

            // When an effect path differs, that effect is replaced and the loop moves on to
            // the later effects in the snapshot.
            if ((null != srcEffect.getOptions()) && (null != destEffect.getOptions()) && (!srcEffect
                .getOptions().getEffectPath().equals(destEffect.getOptions().getEffectPath()))) {
                HVEEffect effect = replaceEffect(srcEffect.getOptions(), destEffect.getIndex(),
                    srcEffect.getStartTime(), srcEffect.getEndTime() - srcEffect.getStartTime());
                if (effect != null) {
                    effect.loadFromDraft(srcEffect);
                }
                continue;
            }

            // Scriptable filters take only their key frames from the snapshot, and colour
            // adjustments use their own snapshot load. All other effects reload the full draft
            // data.
            if (destEffect instanceof ScriptableFilterEffect) {
                ((ScriptableFilterEffect) destEffect).loadKeyFrames(srcEffect);
            } else if (destEffect instanceof ColorAdjustEffect){
                ((ColorAdjustEffect) destEffect).loadKeyFrames(srcEffect);
            } else {
                destEffect.loadFromDraft(srcEffect);
            }
        }
    }

    public final void loadFromDraft(HVEDataLane srcLane) {
        this.startTime = srcLane.getStartTime();
        this.endTime = srcLane.getEndTime();

        for (HVEDataEffect effect: srcLane.getEffectList()) {
            HVEEffect newEffect = EffectFactory.createEffect(mEditor, effect.getOptions());
            // An effect the factory cannot create is skipped. An effect whose insert
            // is rejected is skipped without loading its data.
            if (newEffect == null) {
                continue;
            }
            if (insertAt(newEffect, effect.getStartTime(), effect.getEndTime() - effect.getStartTime())) {
                newEffect.loadFromDraft(effect);
            }
        }
    }

    @KeepOriginalForApp
    public enum HVEEffectLaneType {

        NORMAL(0),

        ADJUST(1),

        EFFECT(2);

        private int value;

        HVEEffectLaneType(int value) {
            this.value = value;
        }

        /**
         * This value is what convertToDraft stores as the lane type.
         */
        public int getValue() {
            return this.value;
        }
    }

    public static WeakReference editorOf(HVEEffectLane lane) {
        return lane.mEditor;
    }

    public static List effectsOf(HVEEffectLane lane) {
        return lane.effects;
    }
};
