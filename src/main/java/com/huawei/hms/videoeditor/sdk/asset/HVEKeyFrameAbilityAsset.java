/*
 * Adds key-frame support to an asset through a KeyFrameHolder that is created on first use by
 * addKeyFrame, removeKeyFrame, updateFromData or loadKeyFrames. The trim, combine and copy
 * operations change key frames only when the holder reports this asset as its owner. When the trim
 * range changes, key frames outside the new source range are pruned. When key frames are added or
 * copied, each KeyFrameAware effect is attached to the holder. copyAttributesTo copies timeline
 * fields, effects (with their resource paths) and key frames to another asset.
 */
package com.huawei.hms.videoeditor.sdk.asset;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.HVEKeyFrameAbility;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.BeautyEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.FaceReenactEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.SegmentationEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.StereoAlbumEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.VideoStabilizationEffect;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.KeyFrameHolder;
import com.huawei.hms.videoeditor.sdk.render.HumanTrackingEffect;
import com.huawei.hms.videoeditor.sdk.render.KeyFrameAware;
import com.huawei.hms.videoeditor.sdk.render.OilPaintingEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class HVEKeyFrameAbilityAsset extends HVEAsset implements HVEKeyFrameAbility {
    public KeyFrameHolder keyFrameHolder;

    /**
     * contructor
     *
     * @param weakReference editor
     * @param path          file path
     */
    public HVEKeyFrameAbilityAsset(WeakReference<HuaweiVideoEditor> weakReference, String path) {
        super(weakReference, path);
    }

    @Override
    public final boolean changeTrimInPoint(long inPoint, float speed) {
        // The parent trims first. Key frames are pruned only if it reports a change.
        boolean changeTrimInPoint = super.changeTrimInPoint(inPoint, speed);
        float curveSpeed = getCurveSpeed();
        // A nonzero curve speed replaces the speed passed in, so the pruning range follows curve
        // speed when one is set.
        if (curveSpeed != 0) {
            speed = curveSpeed;
        }
        if (changeTrimInPoint && this.keyFrameHolder != null && this.keyFrameHolder.isOwner(this)) {
            // Key frames are kept in the source range from trimIn to trimIn + duration × speed.
            // For example, trimIn 500, duration 2000 and speed 1.5 keep 500 to 3500. The product
            // is computed in float and then truncated to long.
            this.keyFrameHolder.removeExpiredKeyFrame(this.trimIn, (long) (((float) getDuration()) * speed + ((float) this.trimIn)));
        }
        return changeTrimInPoint;
    }

    @Override
    public final boolean changeTrimOutPoint(long outPoint, float speed) {
        boolean changeTrimOutPoint = super.changeTrimOutPoint(outPoint, speed);
        float curveSpeed = getCurveSpeed();
        if (curveSpeed != 0) {
            speed = curveSpeed;
        }
        if (changeTrimOutPoint && this.keyFrameHolder != null && this.keyFrameHolder.isOwner(this)) {
            // Uses the same range rule as changeTrimInPoint. It also starts at trimIn, because
            // trimming the out point shortens the duration instead of moving the start.
            this.keyFrameHolder.removeExpiredKeyFrame(this.trimIn, (long) (((float) getDuration()) * speed + ((float) this.trimIn)));
        }
        return changeTrimOutPoint;
    }

    /**
     * Add key frame on the asset.
     *
     * @return true if the asset has changed else false
     */
    @Override
    public final boolean addKeyFrame() {
        if (this.keyFrameHolder == null) {
            this.keyFrameHolder = new KeyFrameHolder(this);
        }
        // The holder returns -1 when no key frame was added. That value is the only case in which
        // this method returns false.
        int addKeyFrame = this.keyFrameHolder.addKeyFrame(HVEKeyFrame.KeyFrameMode.MANUAL);
        // On every call, every KeyFrameAware effect is attached to the holder, including effects
        // added since the last key frame.
        Iterator<HVEEffect> it = this.effects.iterator();
        while (it.hasNext()) {
            HVEEffect next = it.next();
            if (next instanceof KeyFrameAware) {
                ((KeyFrameAware)next).attachKeyFrameHolder(this.keyFrameHolder);
            }
        }
        return addKeyFrame != -1;
    }

    public final void combineKeyFramesAfter(long timestamp) {
        // Combining only happens if this asset owns the holder. An asset with no holder, or one it
        // does not own, is left unchanged.
        if (this.keyFrameHolder != null && this.keyFrameHolder.isOwner(this)) {
            this.keyFrameHolder.combineKeyFrameAfter(timestamp);
        }
    }

    public final void combineKeyFramesBefore(long timestamp) {
        if (this.keyFrameHolder != null && this.keyFrameHolder.isOwner(this)) {
            this.keyFrameHolder.combineKeyFrameBefore(timestamp);
        }
    }

    public final void refreshKeyFrames(long timestamp) {
        // Unlike the combine and trim paths, this refreshes without checking ownership.
        KeyFrameHolder keyFrameHolder2 = this.keyFrameHolder;
        if (keyFrameHolder2 != null) {
            keyFrameHolder2.updateByKeyFrame(timestamp);
        }
    }

    @Override
    public void onTravelKeyFrame(HVEKeyFrame hveKeyFrame, int previousIndex) {

    }

    @Override
    public final List<Long> getAllKeyFrameTimestamp() {
        KeyFrameHolder keyFrameHolder2 = this.keyFrameHolder;
        if (keyFrameHolder2 != null) {
            return keyFrameHolder2.getAllKeyFrameTimestamp();
        }
        // Returns an empty immutable list when no holder exists, so callers never get null.
        return Collections.emptyList();
    }

    @Override
    public final int getSelectedKeyFrame() {
        KeyFrameHolder keyFrameHolder2 = this.keyFrameHolder;
        if (keyFrameHolder2 != null) {
            return keyFrameHolder2.getSelectedKeyFrame();
        }
        // -1 means no holder, and so no selection.
        return -1;
    }

    @Override
    public final boolean removeKeyFrame() {
        // A holder is created even just to remove, so the call is always passed to a holder. The
        // result is whatever that holder reports.
        if (this.keyFrameHolder == null) {
            this.keyFrameHolder = new KeyFrameHolder(this);
        }
        boolean removeKeyFrame = this.keyFrameHolder.removeKeyFrame();
        return removeKeyFrame;
    }

    @Override
    public final void selectKeyFrame(int index) {
        KeyFrameHolder keyFrameHolder2 = this.keyFrameHolder;
        if (keyFrameHolder2 != null) {
            keyFrameHolder2.selectKeyFrame(index);
        }
    }

    @Override
    public void updateFromData(HVEDataAsset hVEDataAsset) {
        if (this.keyFrameHolder == null) {
            this.keyFrameHolder = new KeyFrameHolder(this);
        }
        // Clears existing key frames first, so the draft's list replaces them rather than merging
        // with them.
        this.keyFrameHolder.removeAllKeyFrames();
        this.keyFrameHolder.loadFromDraft(hVEDataAsset.getKeyFrameList());
    }

    public void loadKeyFrames(HVEDataAsset hVEDataAsset) {
        // Unlike updateFromData, this does nothing when the draft has no key-frame list and does
        // not clear existing frames before loading.
        if (hVEDataAsset.getKeyFrameList() != null) {
            if (this.keyFrameHolder == null) {
                this.keyFrameHolder = new KeyFrameHolder(this);
            }
            this.keyFrameHolder.loadFromDraft(hVEDataAsset.getKeyFrameList());
        }
    }

    public final void copyAttributesTo(HVEKeyFrameAbilityAsset destAsset) {
        destAsset.setStartTime(this.startTime);
        destAsset.setEndTime(this.endTime);
        destAsset.laneIndex = this.laneIndex;
        destAsset.setTrimIn(this.trimIn);
        destAsset.setTrimOut(this.trimOut);
        destAsset.setPath(this.path);
        // The change listener is shared by reference, not copied.
        destAsset.changeListener = this.changeListener;
        destAsset.index = this.index;
        destAsset.setCloudId(this.cloudId);
        destAsset.tail = this.tail;
        ArrayList<HVEEffect> effectCopies = new ArrayList<>();
        for (int i = 0; i < this.effects.size(); i++) {
            HVEEffect effect = this.effects.get(i);
            // Each effect is copied. For the effect types checked below, the resource path is then
            // set on the copy from the source effect.
            HVEEffect copy = effect.copy();
            if ((copy instanceof HumanTrackingEffect) && (effect instanceof HumanTrackingEffect)) {
                ((HumanTrackingEffect) copy).setPath(((HumanTrackingEffect) effect).getPath());
            } else if ((copy instanceof SegmentationEffect) && (effect instanceof SegmentationEffect)) {
                ((SegmentationEffect) copy).setSegmentationPath(((SegmentationEffect) effect).getSegmentationPath());
            } else if ((copy instanceof StereoAlbumEffect) && (effect instanceof StereoAlbumEffect)) {
                ((StereoAlbumEffect) copy).setStereoAlbumVideoPath(((StereoAlbumEffect) effect).getStereoAlbumVideoPath());
            } else if ((copy instanceof FaceReenactEffect) && (effect instanceof FaceReenactEffect)) {
                ((FaceReenactEffect) copy).setFaceReenactVideoPath(((FaceReenactEffect) effect).getFaceReenactVideoPath());
            } else if ((copy instanceof BeautyEffect) && (effect instanceof BeautyEffect)) {
                ((BeautyEffect) copy).setPath(((BeautyEffect) effect).getPath());
            } else if ((copy instanceof VideoStabilizationEffect) && (effect instanceof VideoStabilizationEffect)) {
                VideoStabilizationEffect videoStabilizationEffect = (VideoStabilizationEffect) effect;
                // Stabilization path and level are carried over only once estimation has finished
                // on the source. Otherwise the copy keeps whatever copy() gave it.
                if (videoStabilizationEffect.isEstimateFinish()) {
                    VideoStabilizationEffect videoStabilizationEffect2 = (VideoStabilizationEffect) copy;
                    videoStabilizationEffect2.setPath(videoStabilizationEffect.getPath());
                    videoStabilizationEffect2.setStabilizationLevel(videoStabilizationEffect.getStabilizationLevel());
                }
            } else if ((copy instanceof OilPaintingEffect) && (effect instanceof OilPaintingEffect)) {
                ((OilPaintingEffect) copy).setVideoPath(((OilPaintingEffect) effect).getVideoPath());
            }
            effectCopies.add(copy);
        }
        // The copies replace the destination's effect list as a new CopyOnWriteArrayList, so the
        // two assets do not share one list.
        CopyOnWriteArrayList<HVEEffect> copyOnWriteArrayList = new CopyOnWriteArrayList<>();
        copyOnWriteArrayList.addAll(effectCopies);
        destAsset.effects = copyOnWriteArrayList;
        KeyFrameHolder keyFrameHolder2 = this.keyFrameHolder;
        // Key frames are copied only when this asset owns its holder. Otherwise the destination's
        // holder is left as it was.
        if (keyFrameHolder2 != null && keyFrameHolder2.isOwner(this)) {
            if (destAsset.keyFrameHolder == null) {
                destAsset.keyFrameHolder = new KeyFrameHolder(destAsset);
            }
            destAsset.keyFrameHolder.copyFrom(this.keyFrameHolder);
            // Each KeyFrameAware effect in the destination is attached to the destination's
            // holder, so the copied effects use the copied key frames.
            for (int i = 0; i < destAsset.effects.size(); i++) {
                if (destAsset.effects.get(i) instanceof KeyFrameAware) {
                    ((KeyFrameAware) destAsset.effects.get(i)).attachKeyFrameHolder(destAsset.keyFrameHolder);
                }
            }
        }
    }

    @KeepOriginal
    public HVEKeyFrame createKeyFrameWithTimelineTime(long timestamp) {
        // The timeline time is converted to source time before the key frame is created.
        return createKeyFrame(timelineToSourceTime(timestamp));
    }

    @KeepOriginal
    public KeyFrameHolder getKeyFrameHolder() {
        return this.keyFrameHolder;
    }
}
