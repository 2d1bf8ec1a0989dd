package com.huawei.hms.videoeditor.sdk.lane;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.history.ActionType;
import com.huawei.hms.videoeditor.sdk.history.SnapshotAction;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10004;
import com.huawei.hms.videoeditor.sdk.render.AudioClip;
import com.huawei.hms.videoeditor.sdk.render.LogDelegate;
import com.huawei.hms.videoeditor.sdk.render.PlaybackControl;
import com.huawei.hms.videoeditor.sdk.render.TaskCallback;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.EditorInnerUtils;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.LaneSizeCheckUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The editor is held weakly. Operations that need it return false once it has been collected.
 */
public class HVEAudioLane extends HVELane {
    private WeakReference<HuaweiVideoEditor> editorRef;

    public HVEAudioLane(TaskCallback callback, WeakReference<HuaweiVideoEditor> weakReference) {
        super(callback);
        this.laneType = HVELane.HVELaneType.AUDIO;
        this.editorRef = weakReference;
    }

    /**
     * Appends at the lane's current end time.
     */
    @KeepOriginal
    public HVEAudioAsset appendAudioAsset(String str) {
        return appendAudioAsset(str, getEndTime());
    }

    /**
     * The lane end is startTime plus the latest asset end, so an empty lane ends at its start. The
     * parent listener is told after every recalculation.
     */
    @Override
    public final void updateLane() {
        long j = 0;
        for (HVEAsset hVEAsset : this.assets) {
            long endTime = hVEAsset.getEndTime();
            if (endTime > j) {
                j = endTime;
            }
        }
        this.endTime = this.startTime + j;
        TaskCallback taskCallback = this.parentListener;
        if (taskCallback != null) {
            taskCallback.onFinished();
        }
    }

    /**
     * Rejects an out-of-range index or a speed of zero or below before any change is made.
     */
    @KeepOriginal
    public boolean changeAssetSpeed(int i, float f) {
        if (i < this.assets.size() && i >= 0 && !(f <= 0.0f)) {
            return applySpeedChange(i, f);
        }
        LogDelegate.log("changeAssetSpeed invalid param: ", i, "HVEAudioLane");
        return false;
    }

    /**
     * Live assets are written first. Data kept for missing files is appended after them, but only
     * when overlapsAnyData finds no clash with the list built so far.
     */
    @Override
    public final HVEDataLane convertToDraft() {
        HVEDataLane hVEDataLane = new HVEDataLane();
        hVEDataLane.setUuid(this.laneId);
        hVEDataLane.setType(0);
        hVEDataLane.setStartTime(this.startTime);
        hVEDataLane.setEndTime(this.endTime);
        ArrayList<HVEDataAsset> arrayList = new ArrayList<>();
        Iterator<HVEAsset> it = this.assets.iterator();
        while (it.hasNext()) {
            HVEAsset next = it.next();
            arrayList.add(next.convertToDraft());
        }
        if (!this.dataAssets.isEmpty()) {
            for (HVEDataAsset hVEDataAsset : this.dataAssets) {
                if (!overlapsAnyData(hVEDataAsset, arrayList)) {
                    arrayList.add(hVEDataAsset);
                }
            }
        }
        hVEDataLane.setAssetList(arrayList);
        return hVEDataLane;
    }

    /**
     * Only the start and end times carry over to the new asset. Because they are unchanged, the
     * lane end stays the same.
     */
    @KeepOriginal
    public boolean replaceAssetPath(String str, int i) {
        if (str != null && !str.isEmpty()) {
            if (i < 0 || i >= this.assets.size()) {
                SmartLog.e("HVEAudioLane", "replaceAssetPath index is invalid");
                return false;
            } else if (!isValidAudioFile(str)) {
                SmartLog.e("HVEAudioLane", "replaceAssetPath path is invalid");
                return false;
            } else {
                HVEAsset hVEAsset = this.assets.get(i);
                long startTime = hVEAsset.getStartTime();
                long endTime = hVEAsset.getEndTime();
                HVEAudioAsset hVEAudioAsset = new HVEAudioAsset(this.editorRef, str);
                hVEAudioAsset.setStartTime(startTime);
                hVEAudioAsset.setEndTime(endTime);
                hVEAudioAsset.setLaneIndex(this.index);
                this.assets.remove(i);
                this.assets.add(i, hVEAudioAsset);
                refreshIndices();
                return true;
            }
        } else {
            SmartLog.e("HVEAudioLane", "replaceAssetPath path is invalid");
            return false;
        }
    }

    /**
     * j is the split offset on the timeline, measured from the asset start. Trims are scaled by
     * speed to source time. Example: speed 2, duration 1000, trimIn 0, trimOut 0, j 400. The first
     * half spans start to start+400 with trimOut (1000-400)*2+0 = 1200. The second half spans
     * start+400 to end with trimIn 400*2+0 = 800.
     */
    @Override // com.huawei.hms.videoeditor.sdk.lane.HVELane
    @KeepOriginal
    public boolean splitAsset(int i, long j) {
        SnapshotAction action = beginAction(i, ActionType.SPLIT_AUDIO, "splitAsset");
        return endAction(action, splitAssetUnrecorded(i, j));
    }

    private boolean splitAssetUnrecorded(int i, long j) {
        if (i >= this.assets.size() || i < 0) {
            FrameworkDrmFactory.logDebugConcat("splitAsset invalid param: ", i, "HVEAudioLane");
            return false;
        }
        SmartLog.i("HVEAudioLane", "splitAsset index: " + i + " point: " + j);
        HVEAudioAsset hVEAudioAsset = (HVEAudioAsset) this.assets.get(i);
        if (hVEAudioAsset == null) {
            return false;
        }
        float speed2 = hVEAudioAsset.getSpeed();
        HVEAudioAsset hVEAudioAsset2 = hVEAudioAsset.copy();
        // The first half keeps the original asset's uuid.
        hVEAudioAsset2.setUuid(hVEAudioAsset.getUuid());
        hVEAudioAsset2.setStartTime(hVEAudioAsset.getStartTime());
        hVEAudioAsset2.setEndTime(hVEAudioAsset.getStartTime() + j);
        hVEAudioAsset2.setTrimIn(hVEAudioAsset.getTrimIn());
        hVEAudioAsset2.setTrimOut((long) ((hVEAudioAsset.getDuration() - j) * speed2) + hVEAudioAsset.getTrimOut());
        hVEAudioAsset2.setAudioList(hVEAudioAsset.getAudioList());
        hVEAudioAsset2.setSourceEnd(hVEAudioAsset2.getTrimIn() + (long) (hVEAudioAsset2.getDuration() * speed2));
        HVEAudioAsset hVEAudioAsset3 = hVEAudioAsset.copy();
        hVEAudioAsset3.setStartTime(hVEAudioAsset2.getEndTime());
        hVEAudioAsset3.setEndTime(hVEAudioAsset.getEndTime());
        hVEAudioAsset3.setTrimIn((long) ((((float) j) * speed2) + hVEAudioAsset.getTrimIn()));
        hVEAudioAsset3.setTrimOut(hVEAudioAsset.getTrimOut());
        hVEAudioAsset3.setAudioList(hVEAudioAsset.getAudioList());
        int fadeInTime = hVEAudioAsset.getFadeInTime();
        int fadeOutTime = hVEAudioAsset.getFadeOutTime();
        SmartLog.w("HVEAudioLane", "fadeInTime: " + fadeInTime + " fadeOutTime = " + fadeOutTime);
        float f = (float) fadeInTime;
        // The fade-in runs past the split point (fadeIn/speed > j). The first half's fade-in is
        // cut to j, and the second half keeps only the original fade-out.
        if (f / hVEAudioAsset.getSpeed() > ((float) j)) {
            int i2 = (int) j;
            hVEAudioAsset2.setFadeInTime(i2);
            hVEAudioAsset2.setFadeOutTime(0);
            hVEAudioAsset3.setFadeInTime(0);
            hVEAudioAsset3.setFadeOutTime(fadeOutTime);
            hVEAudioAsset2.setFadeEffect(i2, 0);
            hVEAudioAsset3.setFadeEffect(0, fadeOutTime);
        }
        float f2 = (float) fadeOutTime;
        // The fade-out starts before the split point. The second half fades out over its full
        // length (duration - j). This branch runs after the one above, so it overrides the fades
        // that one set.
        if (((float) hVEAudioAsset.getDuration()) - (f2 / hVEAudioAsset.getSpeed()) < ((float) j)) {
            hVEAudioAsset2.setFadeInTime(fadeInTime);
            hVEAudioAsset2.setFadeOutTime(0);
            hVEAudioAsset3.setFadeInTime(0);
            hVEAudioAsset3.setFadeOutTime((int) (hVEAudioAsset.getDuration() - j));
            hVEAudioAsset2.setFadeEffect(fadeInTime, 0);
            hVEAudioAsset3.setFadeEffect(0, (int) (hVEAudioAsset.getDuration() - j));
        }
        // The split point lies clear of both fades, and each half keeps one fade divided by speed.
        // If a fade ends exactly at j, no branch runs and both halves keep the fades copied from
        // the original.
        if (f / hVEAudioAsset.getSpeed() < ((float) j) && ((float) hVEAudioAsset.getDuration()) - (f2 / hVEAudioAsset.getSpeed()) > ((float) j)) {
            hVEAudioAsset2.setFadeInTime((int) (f / hVEAudioAsset.getSpeed()));
            hVEAudioAsset2.setFadeOutTime(0);
            hVEAudioAsset3.setFadeInTime(0);
            hVEAudioAsset3.setFadeOutTime((int) (f2 / hVEAudioAsset.getSpeed()));
            hVEAudioAsset2.setFadeEffect((int) (f / hVEAudioAsset.getSpeed()), 0);
            hVEAudioAsset3.setFadeEffect(0, (int) (f2 / hVEAudioAsset.getSpeed()));
        }
        hVEAudioAsset3.setSourceStart(hVEAudioAsset3.getTrimIn());
        // Indexing uses the asset's own index, not i. updateLane and refreshIndices then renumber
        // the two halves and everything after them.
        this.assets.remove(hVEAudioAsset.getIndex());
        this.assets.add(hVEAudioAsset.getIndex(), hVEAudioAsset2);
        this.assets.add(hVEAudioAsset.getIndex() + 1, hVEAudioAsset3);
        updateLane();
        refreshIndices();
        return true;
    }

    @KeepOriginal
    public HVEAudioAsset appendAudioAsset(String str, long j) {
        if (!isValidAudioFile(str)) {
            SmartLog.e("HVEAudioLane", "error asset.");
            return null;
        }
        SmartLog.i("HVEAudioLane", "appendAudioAsset startTime: " + j);
        // The analytics event is created on a worker thread so the append is not blocked.
        ThreadManager.getInstance().execute(() -> HianalyticsEvent10004.create(str));
        HVEAudioAsset hVEAudioAsset = new HVEAudioAsset(this.editorRef, str);
        hVEAudioAsset.setStartTime(j);
        hVEAudioAsset.setEndTime(hVEAudioAsset.getOriginLength() + j);
        return finishAppend(hVEAudioAsset);
    }

    public final void refreshAudioAssets() {
        Iterator<HVEAsset> it = this.assets.iterator();
        while (it.hasNext()) {
            HVEAsset next = it.next();
            if (next instanceof PlaybackControl) {
                ((PlaybackControl) next).pause();
            }
        }
    }

    /**
     * New timeline length = duration * oldSpeed / newSpeed. Example: 10000 at speed 1 changed to
     * speed 2 gives 5000. The product is truncated to long before the division. Callers must check
     * i >= 0; only the upper bound is checked here.
     */
    public final boolean applySpeedChange(int i, float f) {
        if (i >= this.assets.size()) {
            return false;
        }
        HVEAudioAsset hVEAudioAsset2 = (HVEAudioAsset) this.assets.get(i);
        long endTime = hVEAudioAsset2.getEndTime();
        float speed = hVEAudioAsset2.getSpeed();
        long duration = (long) ((long) (hVEAudioAsset2.getDuration() * speed) / f);
        long startTime = hVEAudioAsset2.getStartTime() + duration;
        int i2 = i + 1;
        // Only the next asset is checked for overlap, which assumes the assets are ordered by
        // start time. If the longer asset would overlap it, the asset is moved to a free audio
        // lane instead.
        if (i2 < this.assets.size() && startTime > this.assets.get(i2).getStartTime()) {
            HuaweiVideoEditor huaweiVideoEditor = this.editorRef.get();
            if (huaweiVideoEditor == null) {
                return false;
            }
            HVETimeLine timeLine = huaweiVideoEditor.getTimeLine();
            if (timeLine == null) {
                return false;
            }
            HVELane audioFreeLan = LaneSizeCheckUtils.getAudioFreeLan(huaweiVideoEditor, hVEAudioAsset2.getStartTime(), startTime);
            if (audioFreeLan == null) {
                return false;
            }
            hVEAudioAsset2.setEndTime(startTime);
            hVEAudioAsset2.setSpeed(f);
            // End and speed are set before the move so the move uses the new duration. Both are
            // restored if the move fails.
            if (!timeLine.moveAssetPosition(audioFreeLan.getType(), hVEAudioAsset2.getLaneIndex(), hVEAudioAsset2.getIndex(), audioFreeLan.getIndex(), hVEAudioAsset2.getStartTime(), hVEAudioAsset2.getDuration())) {
                hVEAudioAsset2.setEndTime(endTime);
                hVEAudioAsset2.setSpeed(speed);
                return false;
            }
            updateLane();
            return true;
        }
        hVEAudioAsset2.setEndTime(startTime);
        hVEAudioAsset2.setSpeed(f);
        updateLane();
        return true;
    }

    /**
     * A verification result of 0 means valid. Any other result is logged, and every result except
     * 1201 also posts an analytics event.
     */
    private boolean isValidAudioFile(String str) {
        int verificationAudio = CodecUtil.verificationAudio(str);
        if (verificationAudio == 0) {
            return true;
        }
        SmartLog.w("HVEAudioLane", "error asset");
        if (verificationAudio != 1201) {
            HianalyticsEvent10004 create = HianalyticsEvent10004.create(str);
            if (create != null) {
                create.setResultDetail(String.valueOf(5403));
                create.postEvent(false, str, create.getContentId());
            }
        }
        return false;
    }

    /**
     * Looks only at assets visible at time j and returns the first match. Modes 2 and 3 accept
     * only audio type 100, mode 0 accepts any audio asset, and any other mode returns null.
     */
    public final AudioClip findAudioClip(long j, long j2, boolean z, int i) {
        SmartLog.d("HVEAudioLane", "update");
        for (HVEAsset hVEAsset : getVisibleAssetsList(this.assets, j, j)) {
            if (i == 2 || i == 3) {
                if ((hVEAsset instanceof HVEAudioAsset) && ((HVEAudioAsset) hVEAsset).getAudioType() == 100) {
                    return ((HVEAudioAsset) hVEAsset).createSegment(j, j2);
                }
            } else if (i == 0 && (hVEAsset instanceof HVEAudioAsset)) {
                return ((HVEAudioAsset) hVEAsset).createSegment(j, j2);
            }
        }
        return null;
    }

    public final void renderAudioAt(long j) {
        for (HVEAsset hVEAsset : getVisibleAssetsList(this.assets, j, j)) {
            if (hVEAsset instanceof HVEAudioAsset) {
                ((HVEAudioAsset) hVEAsset).seekTo(j);
            }
        }
    }

    /**
     * The end is clipped to the limit j2. Example: start 1000, origin length 5000, limit 4000
     * gives end 4000, trimOut 2000 and duration 3000. A limit outside (start, natural end) is
     * logged, and finishAppend runs with the end already set to the smaller of the two values.
     */
    @KeepOriginalForApp
    public HVEAudioAsset appendAudioAsset(String str, long j, long j2) {
        if (!isValidAudioFile(str)) {
            SmartLog.e("HVEAudioLane", "error asset.");
            return null;
        }
        SmartLog.i("HVEAudioLane", "appendAudioAsset startTime: " + j + " limit: " + j2);
        ThreadManager.getInstance().execute(() -> HianalyticsEvent10004.create(str));
        HVEAudioAsset hVEAudioAsset = new HVEAudioAsset(this.editorRef, str);
        hVEAudioAsset.setStartTime(j);
        long originLength = hVEAudioAsset.getOriginLength();
        long j3 = j + originLength;
        hVEAudioAsset.setEndTime(Math.min(j3, j2));
        if (j2 - j > 0 && j2 < j3) {
            hVEAudioAsset.setTrimOut(originLength - (j2 - j));
            if (insertStickerAsset(hVEAudioAsset, hVEAudioAsset.getStartTime(), hVEAudioAsset.getDuration())) {
                return hVEAudioAsset;
            }
            return null;
        }
        SmartLog.e("HVEAudioLane", "error limitDuration: " + j2);
        return finishAppend(hVEAudioAsset);
    }

    /**
     * Inserts with the full origin length and returns null if the insertion fails.
     */
    private HVEAudioAsset finishAppend(HVEAudioAsset hVEAudioAsset) {
        HianalyticsEvent10004.create(hVEAudioAsset.getPath());
        if (insertStickerAsset(hVEAudioAsset, hVEAudioAsset.getStartTime(), hVEAudioAsset.getOriginLength())) {
            return hVEAudioAsset;
        }
        return null;
    }

    /**
     * When the snapshot has the same count and its uuids match the lane's assets in order, the
     * existing asset objects are updated in place. A null asset, null data or an empty uuid counts
     * as a match. Any mismatch clears the lane and rebuilds it from the draft.
     */
    public final void loadFromSnapshot(HVEDataLane hVEDataLane) {
        List<HVEDataAsset> assetList = hVEDataLane.getAssetList();
        boolean z = true;
        if (assetList.size() != this.assets.size()) {
            SmartLog.w("HVEAudioLane", "loadFromSnapshot size not equal");
            removeAllAssets();
            loadFromDraft(hVEDataLane);
            this.startTime = hVEDataLane.getStartTime();
            this.endTime = hVEDataLane.getEndTime();
            return;
        }
        Iterator<HVEDataAsset> it = assetList.iterator();
        int i = 0;
        while (true) {
            if (it.hasNext()) {
                HVEDataAsset next = it.next();
                HVEAsset hVEAsset = this.assets.get(i);
                if (hVEAsset != null && next != null && !TextUtils.isEmpty(next.getUuid()) && !next.getUuid().equals(hVEAsset.getUuid())) {
                    z = false;
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        if (z) {
            for (int i2 = 0; i2 < assetList.size(); i2++) {
                this.assets.get(i2).updateFromData(assetList.get(i2));
            }
            this.startTime = hVEDataLane.getStartTime();
            this.endTime = hVEDataLane.getEndTime();
            return;
        }
        SmartLog.w("HVEAudioLane", "loadFromSnapshot assets have changed");
        removeAllAssets();
        loadFromDraft(hVEDataLane);
        this.startTime = hVEDataLane.getStartTime();
        this.endTime = hVEDataLane.getEndTime();
    }

    /**
     * Does not clear existing assets; loadFromSnapshot calls removeAllAssets first. Data whose
     * file is missing is kept in dataAssets so convertToDraft can write it back. Only type 101
     * becomes an audio asset, and all other types are dropped.
     */
    @Override // com.huawei.hms.videoeditor.sdk.lane.HVELane
    public final void loadFromDraft(HVEDataLane hVEDataLane) {
        for (HVEDataAsset hVEDataAsset : EditorInnerUtils.sortDataAssetByStartTime(hVEDataLane.getAssetList())) {
            if (!FileUtil.isPathExist(hVEDataAsset.getUri())) {
                SmartLog.e("HVEAudioLane", "loadFromDraft missAsset: " + hVEDataAsset.getUri());
                this.dataAssets.add(hVEDataAsset);
                continue;
            }
            if (hVEDataAsset.getType() == 101) {
                HVEAudioAsset hVEAudioAsset = new HVEAudioAsset(this.editorRef, hVEDataAsset.getUri());
                hVEAudioAsset.loadFromDraft(hVEDataAsset);
                hVEAudioAsset.setLaneIndex(this.index);
                hVEAudioAsset.setChangeListener(this.changeListener);
                this.assets.add(hVEAudioAsset);
            }
            refreshIndices();
        }
        this.startTime = hVEDataLane.getStartTime();
        this.endTime = hVEDataLane.getEndTime();
    }
}
