/*
 * Adds key frames to a scriptable effect through a KeyFrameHolder that is created lazily or
 * rebuilt from a draft. The key-frame methods forward to the holder and return an empty list, -1
 * or false when none exists. Copying, time changes and draft conversion touch the holder only when
 * isOwner(this) is true, so a holder owned by another effect is left alone. Changing start or end
 * time shifts key frames and drops those outside the new duration.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.HVEKeyFrameAbility;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptableEffect;
import com.huawei.hms.videoeditor.sdk.keyframe.EffectKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.KeyFrameHolder;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public abstract class KeyFrameAbilityScriptableEffect extends ScriptableEffect implements HVEKeyFrameAbility {

    /**
     * Stays null until addKeyFrame(), loadKeyFrames() or a loadFromDraft() whose draft has a key
     * frame list.
     */
    public KeyFrameHolder keyFrameHolder;

    public KeyFrameAbilityScriptableEffect(WeakReference<HuaweiVideoEditor> weakEditor, Options options) {
        super(weakEditor, options);
    }

    /**
     * Unlike loadFromDraft(), this reuses or creates a holder and always clears and reloads it,
     * even when the draft's list is null.
     */
    public void loadKeyFrames(HVEDataEffect hveDataEffect) {
        super.loadFromDraft(hveDataEffect);
        if (keyFrameHolder == null) {
            keyFrameHolder = new KeyFrameHolder(this);
        }
        // Clearing first keeps frames from an earlier load from mixing with the draft's frames.
        keyFrameHolder.removeAllKeyFrames();
        keyFrameHolder.loadFromDraft(hveDataEffect.getKeyFrameList());
    }

    /**
     * Every key frame this effect creates is an EffectKeyFrame at the given timestamp.
     */
    @Override
    public final HVEKeyFrame createKeyFrame(long timestamp) {
        return new EffectKeyFrame(timestamp);
    }

    /**
     * Does nothing here; subclasses may override it because it is not final.
     */
    @Override
    public void onTravelKeyFrame(HVEKeyFrame keyFrame, int index) {

    }

    /**
     * Always returns true once the holder has been asked to add a manual key frame.
     */
    @Override
    public final boolean addKeyFrame() {
        if (keyFrameHolder == null) {
            keyFrameHolder = new KeyFrameHolder(this);
        }
        keyFrameHolder.addKeyFrame(HVEKeyFrame.KeyFrameMode.MANUAL);
        return true;
    }

    @KeepOriginal
    public KeyFrameHolder getKeyFrameHolder() {
        return keyFrameHolder;
    }

    /**
     * Key frames are copied only when this effect owns its holder; the copy then gets its own
     * holder filled from this one.
     */
    @Override
    public final HVEEffect copy() {
        HVEEffect copyEffect = super.copy();
        if (copyEffect instanceof KeyFrameAbilityScriptableEffect) {
            if (keyFrameHolder != null && keyFrameHolder.isOwner(this)) {
                KeyFrameAbilityScriptableEffect keyFrameAbilityScriptableEffect =
                        (KeyFrameAbilityScriptableEffect) copyEffect;
                if (keyFrameAbilityScriptableEffect.keyFrameHolder == null) {
                    keyFrameAbilityScriptableEffect.keyFrameHolder =
                            new KeyFrameHolder(keyFrameAbilityScriptableEffect);
                }
                keyFrameAbilityScriptableEffect.keyFrameHolder.copyFrom(keyFrameHolder);
            }
        }
        return copyEffect;
    }

    @Override
    public final List<Long> getAllKeyFrameTimestamp() {
        if (keyFrameHolder != null) {
            return keyFrameHolder.getAllKeyFrameTimestamp();
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Returns -1 when there is no holder.
     */
    @Override
    public final int getSelectedKeyFrame() {
        if (keyFrameHolder != null) {
            return keyFrameHolder.getSelectedKeyFrame();
        }
        return -1;
    }

    @Override
    public final boolean removeKeyFrame() {
        if (keyFrameHolder != null) {
            return keyFrameHolder.removeKeyFrame();
        }
        return false;
    }

    @Override
    public final void selectKeyFrame(int timestamp) {
        if (keyFrameHolder != null) {
            keyFrameHolder.selectKeyFrame(timestamp);
        }
    }

    /**
     * The allowed range is measured from the start time. Example: start 1000 and end 5000 keep key
     * frames within 0 to 4000.
     */
    @Override
    public final synchronized void setEndTime(long endTime) {
        super.setEndTime(endTime);
        if (keyFrameHolder != null && keyFrameHolder.isOwner(this)) {
            keyFrameHolder.removeExpiredKeyFrame(0, super.getEndTime() - super.getStartTime());
        }
    }

    @Override
    public final synchronized void setStartTime(long startTime) {
        // The old start is read before the change so the shift can be computed.
        long oldStartTime = super.getStartTime();
        super.setStartTime(startTime);
        if (keyFrameHolder != null && keyFrameHolder.isOwner(this)) {
            // Reads back the start the base actually stored rather than the argument.
            long newStartTime = super.getStartTime();
            long endTime = super.getEndTime();
            // Shift key frames by the difference between the old and new start time
            keyFrameHolder.offsetKeyFrame(oldStartTime - newStartTime);
            // Example: start moving from 2000 to 3000 gives an offset of -1000, and with end 6000
            // key frames outside 0 to 3000 are removed.
            keyFrameHolder.removeExpiredKeyFrame(0, endTime - newStartTime);
        }
    }

    /**
     * The key frame list is written only when this effect owns the holder.
     */
    @Override
    public final HVEDataEffect convertToDraft() {
        HVEDataEffect HVEDataEffect = super.convertToDraft();
        if (keyFrameHolder != null && keyFrameHolder.isOwner(this)) {
            HVEDataEffect.setKeyFrameList(keyFrameHolder.convertToDraft());
        }
        return HVEDataEffect;
    }

    /**
     * A null key frame list keeps the current holder; otherwise a new holder replaces it and loads
     * the list.
     */
    @Override
    public final void loadFromDraft(HVEDataEffect hveDataEffect) {
        super.loadFromDraft(hveDataEffect);
        if (hveDataEffect.getKeyFrameList() != null) {
            keyFrameHolder = new KeyFrameHolder(this);
            keyFrameHolder.loadFromDraft(hveDataEffect.getKeyFrameList());
        }
    }
}
