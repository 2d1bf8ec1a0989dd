/*
 * Gives an effect key-frame support through a KeyFrameHolder, which is created lazily on the first
 * added key frame or on a draft load. Changes to start or end time shift and trim the key frames.
 * Copying and draft saving carry them over, but only while this effect owns the holder. Selection,
 * removal and timestamp queries pass through to the holder and return -1, false or an empty list
 * when there is none.
 */
package com.huawei.hms.videoeditor.sdk.effect;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.HVEKeyFrameAbility;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.KeyFrameHolder;
import com.huawei.hms.videoeditor.sdk.keyframe.EffectKeyFrame;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public abstract class HVEKeyFrameAbilityEffect extends HVEEffect implements HVEKeyFrameAbility {
    /**
     * Null until a key frame is added or a draft is loaded; when the holder's owner is another
     * effect, copy, draft saving and time trimming leave it alone.
     */
    public KeyFrameHolder keyFrameHolder;

    public HVEKeyFrameAbilityEffect(
        WeakReference<HuaweiVideoEditor> weakEditor
        , Options options
        , HVEEffectType effectType) {
        super(weakEditor, options, effectType);
    }

    @Override
    public final HVEKeyFrame createKeyFrame(long timestamp) {
        // Each key frame of this effect is an EffectKeyFrame at the given timestamp.
        return new EffectKeyFrame(timestamp);
    }

    // Loads the draft and always replaces the key frames with the draft's list.
    public void loadKeyFrames(HVEDataEffect dataEffect) {
        // The parent's loadFromDraft is called directly, bypassing this class's override, so the
        // holder is not rebuilt there before it is cleared below.
        super.loadFromDraft(dataEffect);

        if (keyFrameHolder == null) {
            keyFrameHolder = new KeyFrameHolder(this);
        }
        // Clearing first keeps the existing holder object but stops old key frames from mixing
        // with the draft's, and unlike loadFromDraft a holder exists here even when the draft has
        // no list.
        keyFrameHolder.removeAllKeyFrames();
        keyFrameHolder.loadFromDraft(dataEffect.getKeyFrameList());
    }

    @Override
    public void onTravelKeyFrame(HVEKeyFrame keyFrame, int index) {
    }

    @Override
    public boolean addKeyFrame() {
        if (keyFrameHolder == null) {
            keyFrameHolder = new KeyFrameHolder(this);
        }

        // The holder reports -1 when no key frame was added, so any other index counts as success.
        return keyFrameHolder.addKeyFrame(HVEKeyFrame.KeyFrameMode.MANUAL) != -1;
    }

    public final void updateKeyFrames(long timestamp) {
        if (keyFrameHolder != null) {
            keyFrameHolder.updateByKeyFrame(timestamp);
        }
    }

    @Override
    public final HVEEffect copy() {
        HVEEffect copyEffect = super.copy();
        if (copyEffect instanceof HVEKeyFrameAbilityEffect) {
            HVEKeyFrameAbilityEffect copyKeyFrameEffect = (HVEKeyFrameAbilityEffect) copyEffect;
            // Copies only from a holder this effect owns; the copy gets a holder owned by itself
            // if it has none, and that holder is then filled from this one.
            if (keyFrameHolder != null && keyFrameHolder.isOwner(this)) {
                if (copyKeyFrameEffect.keyFrameHolder == null) {
                    copyKeyFrameEffect.keyFrameHolder = new KeyFrameHolder(copyKeyFrameEffect);
                }

                copyKeyFrameEffect.keyFrameHolder.copyFrom(keyFrameHolder);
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

    @Override
    public final int getSelectedKeyFrame() {
        if (keyFrameHolder != null) {
            return keyFrameHolder.getSelectedKeyFrame();
        } else {
            return -1;
        }
    }

    public final void recordKeyFrameOnChanged() {
        if(keyFrameHolder != null) {
            keyFrameHolder.recordKeyFrame();
        }
    }

    @Override
    public final boolean removeKeyFrame() {
        if(keyFrameHolder != null) {
            return keyFrameHolder.removeKeyFrame();
        } else {
            return false;
        }
    }

    @Override
    public final void selectKeyFrame(int index) {
        if(keyFrameHolder != null) {
            keyFrameHolder.selectKeyFrame(index);
        }
    }

    @Override
    public synchronized void setEndTime(long endTime) {
        super.setEndTime(endTime);

        if(keyFrameHolder != null && keyFrameHolder.isOwner(this)) {
            // Key frames are kept within 0 to the effect's length, e.g. start 1000 and end 5000
            // pass the range 0 to 4000.
            keyFrameHolder.removeExpiredKeyFrame(0L, super.getEndTime() - super.getStartTime());
        }
    }

    @Override
    public synchronized void setStartTime(long startTime) {
        // Read before the parent call, since the shift below needs the difference between old and
        // new start.
        long oldStartTime = super.getStartTime();

        super.setStartTime(startTime);
        if(keyFrameHolder != null && keyFrameHolder.isOwner(this)) {
            // Start and end are re-read from the parent so the stored values, not the argument,
            // drive the shift and trim.
            startTime = super.getStartTime();
            long endTime = super.getEndTime();

            // Moving the start from 1000 to 1500 passes an offset of -500, then trims to 0 to (end
            // - 1500).
            keyFrameHolder.offsetKeyFrame(oldStartTime - startTime);
            keyFrameHolder.removeExpiredKeyFrame(0L, endTime - startTime);
        }
    }

    @Override
    public final HVEDataEffect convertToDraft() {
        HVEDataEffect dataEffect = super.convertToDraft();

        // The key-frame list is written only by the owning effect, so an effect sharing another's
        // holder saves none.
        if(keyFrameHolder != null && keyFrameHolder.isOwner(this)) {
            dataEffect.setKeyFrameList(keyFrameHolder.convertToDraft());
        }

        return dataEffect;
    }

    @Override
    public final void loadFromDraft(HVEDataEffect dataEffect) {
        super.loadFromDraft(dataEffect);


        // A draft without a list leaves any current holder as it is; a draft with one always gets
        // a fresh holder owned by this effect.
        if(dataEffect.getKeyFrameList() != null) {
            keyFrameHolder = new KeyFrameHolder(this);
            keyFrameHolder.loadFromDraft(dataEffect.getKeyFrameList());
        }
    }

    @KeepOriginal
    public KeyFrameHolder getKeyFrameHolder() {
        // Exposes the holder itself, so callers can change its key frames directly; it may be
        // null.
        return keyFrameHolder;
    }
}
