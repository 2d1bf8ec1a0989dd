/*
 * Manages one audio track of the timeline: an ordered list of audio assets (the inherited assets)
 * plus the lane's start and end time. New assets come from file paths that must pass a codec
 * check, and edits replace, split or re-speed an asset in place, then call updateLane to recompute
 * the end time and refreshIndices to renumber. A speed change that would run into the next asset
 * moves the asset to a free audio lane through the editor's timeline. convertToDraft and
 * loadFromDraft save and rebuild the lane, keeping draft entries whose files are missing in
 * dataAssets so they are written back, and loadFromSnapshot reuses the existing assets when their
 * uuids still match. The remaining methods pause, seek or build clips from the assets visible at a
 * given time.
 */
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

public class HVEAudioLane extends HVELane {
    /**
     * Held weakly and handed to every HVEAudioAsset created here. When the editor is gone,
     * applySpeedChange gives up on a move and returns false.
     */
    private WeakReference<HuaweiVideoEditor> editorRef;

    public HVEAudioLane(TaskCallback callback, WeakReference<HuaweiVideoEditor> weakReference) {
        super(callback);
        this.laneType = HVELane.HVELaneType.AUDIO;
        this.editorRef = weakReference;
    }

    @KeepOriginal
    public HVEAudioAsset appendAudioAsset(String path) {
        // Starts the new asset at the lane's current end time, so it follows the last asset.
        return appendAudioAsset(path, getEndTime());
    }

    @Override
    public final void updateLane() {
        // End time is the lane start plus the latest asset end. Example: start 0 with assets
        // ending at 3000 and 5000 gives 5000, and an empty lane ends at its start. The parent
        // listener, if set, is told after each recompute.
        long maxEndTime = 0;
        for (HVEAsset hVEAsset : this.assets) {
            long endTime = hVEAsset.getEndTime();
            if (endTime > maxEndTime) {
                maxEndTime = endTime;
            }
        }
        this.endTime = this.startTime + maxEndTime;
        TaskCallback taskCallback = this.parentListener;
        if (taskCallback != null) {
            taskCallback.onFinished();
        }
    }

    @KeepOriginal
    public boolean changeAssetSpeed(int index, float speed) {
        // The index must lie in the list and the speed must be above zero. applySpeedChange relies
        // on this check for the lower bound of index.
        if (index < this.assets.size() && index >= 0 && !(speed <= 0.0f)) {
            return applySpeedChange(index, speed);
        }
        LogDelegate.log("changeAssetSpeed invalid param: ", index, "HVEAudioLane");
        return false;
    }

    @Override
    public final HVEDataLane convertToDraft() {
        // Loaded assets are written in list order. Then each held draft entry from a missing file
        // is added, unless overlapsAnyData finds it overlapping the list built so far.
        HVEDataLane hVEDataLane = new HVEDataLane();
        hVEDataLane.setUuid(this.laneId);
        hVEDataLane.setType(0);
        hVEDataLane.setStartTime(this.startTime);
        hVEDataLane.setEndTime(this.endTime);
        ArrayList<HVEDataAsset> dataAssets = new ArrayList<>();
        Iterator<HVEAsset> it = this.assets.iterator();
        while (it.hasNext()) {
            HVEAsset next = it.next();
            dataAssets.add(next.convertToDraft());
        }
        if (!this.dataAssets.isEmpty()) {
            for (HVEDataAsset hVEDataAsset : this.dataAssets) {
                if (!overlapsAnyData(hVEDataAsset, dataAssets)) {
                    dataAssets.add(hVEDataAsset);
                }
            }
        }
        hVEDataLane.setAssetList(dataAssets);
        return hVEDataLane;
    }

    @KeepOriginal
    public boolean replaceAssetPath(String path, int index) {
        if (path != null && !path.isEmpty()) {
            if (index < 0 || index >= this.assets.size()) {
                SmartLog.e("HVEAudioLane", "replaceAssetPath index is invalid");
                return false;
            } else if (!isValidAudioFile(path)) {
                SmartLog.e("HVEAudioLane", "replaceAssetPath path is invalid");
                return false;
            } else {
                // Only the old asset's start time, end time and lane index are given to the new
                // asset, which takes the same list position.
                HVEAsset hVEAsset = this.assets.get(index);
                long startTime = hVEAsset.getStartTime();
                long endTime = hVEAsset.getEndTime();
                HVEAudioAsset hVEAudioAsset = new HVEAudioAsset(this.editorRef, path);
                hVEAudioAsset.setStartTime(startTime);
                hVEAudioAsset.setEndTime(endTime);
                hVEAudioAsset.setLaneIndex(this.index);
                this.assets.remove(index);
                this.assets.add(index, hVEAudioAsset);
                refreshIndices();
                return true;
            }
        } else {
            SmartLog.e("HVEAudioLane", "replaceAssetPath path is invalid");
            return false;
        }
    }

    /**
     * offset is the split point on the timeline, measured from the asset start. Trims are scaled by
     * speed to source time. Example: speed 2, duration 1000, trimIn 0, trimOut 0, offset 400. The first
     * half spans start to start+400 with trimOut (1000-400)*2+0 = 1200. The second half spans
     * start+400 to end with trimIn 400*2+0 = 800.
     */
    @Override // com.huawei.hms.videoeditor.sdk.lane.HVELane
    @KeepOriginal
    public boolean splitAsset(int index, long offset) {
        // The split is wrapped in a snapshot action of type SPLIT_AUDIO, and endAction receives
        // the result of the unrecorded split.
        SnapshotAction action = beginAction(index, ActionType.SPLIT_AUDIO, "splitAsset");
        return endAction(action, splitAssetUnrecorded(index, offset));
    }

    private boolean splitAssetUnrecorded(int index, long offset) {
        if (index >= this.assets.size() || index < 0) {
            FrameworkDrmFactory.logDebugConcat("splitAsset invalid param: ", index, "HVEAudioLane");
            return false;
        }
        SmartLog.i("HVEAudioLane", "splitAsset index: " + index + " point: " + offset);
        // The cast expects every asset in this lane to be an HVEAudioAsset.
        HVEAudioAsset asset = (HVEAudioAsset) this.assets.get(index);
        if (asset == null) {
            return false;
        }
        float speed2 = asset.getSpeed();
        HVEAudioAsset firstHalf = asset.copy();
        // The first half keeps the original uuid, and the second half keeps whatever uuid copy
        // gives it.
        firstHalf.setUuid(asset.getUuid());
        firstHalf.setStartTime(asset.getStartTime());
        firstHalf.setEndTime(asset.getStartTime() + offset);
        firstHalf.setTrimIn(asset.getTrimIn());
        firstHalf.setTrimOut((long) ((asset.getDuration() - offset) * speed2) + asset.getTrimOut());
        firstHalf.setAudioList(asset.getAudioList());
        // Source end is trimIn plus the half's duration scaled to source time. In the example
        // above: 0 + 400 * 2 = 800.
        firstHalf.setSourceEnd(firstHalf.getTrimIn() + (long) (firstHalf.getDuration() * speed2));
        HVEAudioAsset secondHalf = asset.copy();
        // The second half starts exactly where the first ends, so the split leaves no gap in the
        // lane.
        secondHalf.setStartTime(firstHalf.getEndTime());
        secondHalf.setEndTime(asset.getEndTime());
        secondHalf.setTrimIn((long) ((((float) offset) * speed2) + asset.getTrimIn()));
        secondHalf.setTrimOut(asset.getTrimOut());
        secondHalf.setAudioList(asset.getAudioList());
        int fadeInTime = asset.getFadeInTime();
        int fadeOutTime = asset.getFadeOutTime();
        SmartLog.w("HVEAudioLane", "fadeInTime: " + fadeInTime + " fadeOutTime = " + fadeOutTime);
        float fadeIn = (float) fadeInTime;
        // The fade-in runs past the split point (fadeIn/speed > offset). The first half's fade-in is
        // cut to offset, and the second half keeps only the original fade-out.
        if (fadeIn / asset.getSpeed() > ((float) offset)) {
            int cutFadeIn = (int) offset;
            firstHalf.setFadeInTime(cutFadeIn);
            firstHalf.setFadeOutTime(0);
            secondHalf.setFadeInTime(0);
            secondHalf.setFadeOutTime(fadeOutTime);
            firstHalf.setFadeEffect(cutFadeIn, 0);
            secondHalf.setFadeEffect(0, fadeOutTime);
        }
        float fadeOut = (float) fadeOutTime;
        // The fade-out starts before the split point. The second half fades out over its full
        // length (duration - offset). This branch runs after the one above, so it overrides the fades
        // that one set.
        if (((float) asset.getDuration()) - (fadeOut / asset.getSpeed()) < ((float) offset)) {
            firstHalf.setFadeInTime(fadeInTime);
            firstHalf.setFadeOutTime(0);
            secondHalf.setFadeInTime(0);
            secondHalf.setFadeOutTime((int) (asset.getDuration() - offset));
            firstHalf.setFadeEffect(fadeInTime, 0);
            secondHalf.setFadeEffect(0, (int) (asset.getDuration() - offset));
        }
        // The split point lies clear of both fades, and each half keeps one fade divided by speed.
        // If a fade ends exactly at offset, no branch runs and both halves keep the fades copied from
        // the original.
        if (fadeIn / asset.getSpeed() < ((float) offset) && ((float) asset.getDuration()) - (fadeOut / asset.getSpeed()) > ((float) offset)) {
            firstHalf.setFadeInTime((int) (fadeIn / asset.getSpeed()));
            firstHalf.setFadeOutTime(0);
            secondHalf.setFadeInTime(0);
            secondHalf.setFadeOutTime((int) (fadeOut / asset.getSpeed()));
            firstHalf.setFadeEffect((int) (fadeIn / asset.getSpeed()), 0);
            secondHalf.setFadeEffect(0, (int) (fadeOut / asset.getSpeed()));
        }
        // The second half's source starts at its trimIn, which is 800 in the example and matches
        // the first half's source end.
        secondHalf.setSourceStart(secondHalf.getTrimIn());
        // Indexing uses the asset's own index, not the index argument. updateLane and
        // refreshIndices then renumber the two halves and everything after them.
        this.assets.remove(asset.getIndex());
        this.assets.add(asset.getIndex(), firstHalf);
        this.assets.add(asset.getIndex() + 1, secondHalf);
        updateLane();
        refreshIndices();
        return true;
    }

    @KeepOriginal
    public HVEAudioAsset appendAudioAsset(String path, long startTime) {
        // The new asset spans the file's full origin length from startTime at normal speed. The
        // analytics event is created through ThreadManager rather than inline.
        if (!isValidAudioFile(path)) {
            SmartLog.e("HVEAudioLane", "error asset.");
            return null;
        }
        SmartLog.i("HVEAudioLane", "appendAudioAsset startTime: " + startTime);
        ThreadManager.getInstance().execute(() -> HianalyticsEvent10004.create(path));
        HVEAudioAsset hVEAudioAsset = new HVEAudioAsset(this.editorRef, path);
        hVEAudioAsset.setStartTime(startTime);
        hVEAudioAsset.setEndTime(hVEAudioAsset.getOriginLength() + startTime);
        return finishAppend(hVEAudioAsset);
    }

    public final void refreshAudioAssets() {
        // Pauses each asset that implements PlaybackControl and skips all others. Nothing is
        // seeked or reloaded here.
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
     * index >= 0; only the upper bound is checked here.
     */
    public final boolean applySpeedChange(int index, float newSpeed) {
        if (index >= this.assets.size()) {
            return false;
        }
        HVEAudioAsset asset = (HVEAudioAsset) this.assets.get(index);
        long endTime = asset.getEndTime();
        float speed = asset.getSpeed();
        long duration = (long) ((long) (asset.getDuration() * speed) / newSpeed);
        long startTime = asset.getStartTime() + duration;
        int nextIndex = index + 1;
        // The new end runs past the next asset's start, so the asset cannot stay here. A free
        // audio lane covering its start to the new end is looked up, and a missing editor,
        // timeline or free lane returns false with the asset unchanged.
        if (nextIndex < this.assets.size() && startTime > this.assets.get(nextIndex).getStartTime()) {
            HuaweiVideoEditor huaweiVideoEditor = this.editorRef.get();
            if (huaweiVideoEditor == null) {
                return false;
            }
            HVETimeLine timeLine = huaweiVideoEditor.getTimeLine();
            if (timeLine == null) {
                return false;
            }
            HVELane audioFreeLan = LaneSizeCheckUtils.getAudioFreeLan(huaweiVideoEditor, asset.getStartTime(), startTime);
            if (audioFreeLan == null) {
                return false;
            }
            // End time and speed are set before the move so moveAssetPosition sees the new
            // duration. If the move fails, both are restored and the asset is left as it was.
            asset.setEndTime(startTime);
            asset.setSpeed(newSpeed);
            if (!timeLine.moveAssetPosition(audioFreeLan.getType(), asset.getLaneIndex(), asset.getIndex(), audioFreeLan.getIndex(), asset.getStartTime(), asset.getDuration())) {
                asset.setEndTime(endTime);
                asset.setSpeed(speed);
                return false;
            }
            // After a successful move, this lane's end time is recomputed.
            updateLane();
            return true;
        }
        // There is no collision: the new end either shrinks the asset or grows it into the gap
        // before the next one.
        asset.setEndTime(startTime);
        asset.setSpeed(newSpeed);
        updateLane();
        return true;
    }

    private boolean isValidAudioFile(String path) {
        // A result of 0 accepts the file and every other result rejects it. Every rejection except
        // 1201 also posts an analytics failure event for the path.
        int verificationAudio = CodecUtil.verificationAudio(path);
        if (verificationAudio == 0) {
            return true;
        }
        SmartLog.w("HVEAudioLane", "error asset");
        if (verificationAudio != 1201) {
            HianalyticsEvent10004 create = HianalyticsEvent10004.create(path);
            if (create != null) {
                create.setResultDetail(String.valueOf(5403));
                create.postEvent(false, path, create.getContentId());
            }
        }
        return false;
    }

    /**
     * Looks only at assets visible at time startUs and returns the first match. Modes 2 and 3 accept
     * only audio type 100, mode 0 accepts any audio asset, and any other mode returns null.
     */
    public final AudioClip findAudioClip(long startUs, long endUs, boolean forceRender, int mode) {
        SmartLog.d("HVEAudioLane", "update");
        for (HVEAsset hVEAsset : getVisibleAssetsList(this.assets, startUs, startUs)) {
            if (mode == 2 || mode == 3) {
                if ((hVEAsset instanceof HVEAudioAsset) && ((HVEAudioAsset) hVEAsset).getAudioType() == 100) {
                    return ((HVEAudioAsset) hVEAsset).createSegment(startUs, endUs);
                }
            } else if (mode == 0 && (hVEAsset instanceof HVEAudioAsset)) {
                return ((HVEAudioAsset) hVEAsset).createSegment(startUs, endUs);
            }
        }
        return null;
    }

    public final void renderAudioAt(long timeStamp) {
        // Seeks every audio asset visible at timeStamp to that time, and leaves assets that are
        // not visible as they are.
        for (HVEAsset hVEAsset : getVisibleAssetsList(this.assets, timeStamp, timeStamp)) {
            if (hVEAsset instanceof HVEAudioAsset) {
                ((HVEAudioAsset) hVEAsset).seekTo(timeStamp);
            }
        }
    }

    /**
     * The end is clipped to limitTime. Example: start 1000, origin length 5000, limit 4000
     * gives end 4000, trimOut 2000 and duration 3000. A limit outside (start, natural end) is
     * logged, and finishAppend runs with the end already set to the smaller of the two values.
     */
    @KeepOriginalForApp
    public HVEAudioAsset appendAudioAsset(String path, long startTime, long limitTime) {
        if (!isValidAudioFile(path)) {
            SmartLog.e("HVEAudioLane", "error asset.");
            return null;
        }
        SmartLog.i("HVEAudioLane", "appendAudioAsset startTime: " + startTime + " limit: " + limitTime);
        ThreadManager.getInstance().execute(() -> HianalyticsEvent10004.create(path));
        HVEAudioAsset hVEAudioAsset = new HVEAudioAsset(this.editorRef, path);
        hVEAudioAsset.setStartTime(startTime);
        long originLength = hVEAudioAsset.getOriginLength();
        long fullEndTime = startTime + originLength;
        hVEAudioAsset.setEndTime(Math.min(fullEndTime, limitTime));
        if (limitTime - startTime > 0 && limitTime < fullEndTime) {
            hVEAudioAsset.setTrimOut(originLength - (limitTime - startTime));
            // In the clipped case the asset is inserted with its clipped duration and returned
            // directly, without going through finishAppend.
            if (insertStickerAsset(hVEAudioAsset, hVEAudioAsset.getStartTime(), hVEAudioAsset.getDuration())) {
                return hVEAudioAsset;
            }
            return null;
        }
        SmartLog.e("HVEAudioLane", "error limitDuration: " + limitTime);
        return finishAppend(hVEAudioAsset);
    }

    private HVEAudioAsset finishAppend(HVEAudioAsset hVEAudioAsset) {
        // Insertion is requested for the asset's full origin length at its start time. If
        // insertion is refused, null is returned and the asset is not kept.
        HianalyticsEvent10004.create(hVEAudioAsset.getPath());
        if (insertStickerAsset(hVEAudioAsset, hVEAudioAsset.getStartTime(), hVEAudioAsset.getOriginLength())) {
            return hVEAudioAsset;
        }
        return null;
    }

    public final void loadFromSnapshot(HVEDataLane hVEDataLane) {
        List<HVEDataAsset> assetList = hVEDataLane.getAssetList();
        boolean unchanged = true;
        // A different asset count means the lane cannot be matched entry by entry, so it is
        // rebuilt from the snapshot.
        if (assetList.size() != this.assets.size()) {
            SmartLog.w("HVEAudioLane", "loadFromSnapshot size not equal");
            removeAllAssets();
            loadFromDraft(hVEDataLane);
            this.startTime = hVEDataLane.getStartTime();
            this.endTime = hVEDataLane.getEndTime();
            return;
        }
        Iterator<HVEDataAsset> it = assetList.iterator();
        int position = 0;
        while (true) {
            if (it.hasNext()) {
                HVEDataAsset next = it.next();
                HVEAsset hVEAsset = this.assets.get(position);
                // A mismatch counts only when both sides exist and the snapshot uuid is non-empty
                // and different. Null entries and empty uuids are treated as matching.
                if (hVEAsset != null && next != null && !TextUtils.isEmpty(next.getUuid()) && !next.getUuid().equals(hVEAsset.getUuid())) {
                    unchanged = false;
                    break;
                }
                position++;
            } else {
                break;
            }
        }
        if (unchanged) {
            // The same assets are in the same order, so each one is updated in place from its
            // entry and the existing objects are kept.
            for (int index = 0; index < assetList.size(); index++) {
                this.assets.get(index).updateFromData(assetList.get(index));
            }
            this.startTime = hVEDataLane.getStartTime();
            this.endTime = hVEDataLane.getEndTime();
            return;
        }
        SmartLog.w("HVEAudioLane", "loadFromSnapshot assets have changed");
        // The uuids differ, so the lane is cleared and rebuilt from the snapshot, as in the size
        // check above.
        removeAllAssets();
        loadFromDraft(hVEDataLane);
        this.startTime = hVEDataLane.getStartTime();
        this.endTime = hVEDataLane.getEndTime();
    }

    @Override // com.huawei.hms.videoeditor.sdk.lane.HVELane
    public final void loadFromDraft(HVEDataLane hVEDataLane) {
        // Entries are loaded in start-time order so the assets list follows the timeline. Assets
        // are appended to the current list rather than replacing it, which is why loadFromSnapshot
        // calls removeAllAssets first.
        for (HVEDataAsset hVEDataAsset : EditorInnerUtils.sortDataAssetByStartTime(hVEDataLane.getAssetList())) {
            // An entry whose file is missing is kept in dataAssets, which convertToDraft writes
            // back, so saving does not drop it.
            if (!FileUtil.isPathExist(hVEDataAsset.getUri())) {
                SmartLog.e("HVEAudioLane", "loadFromDraft missAsset: " + hVEDataAsset.getUri());
                this.dataAssets.add(hVEDataAsset);
                continue;
            }
            // Only type 101 entries become assets, and entries of other types are skipped without
            // logging.
            if (hVEDataAsset.getType() == 101) {
                HVEAudioAsset hVEAudioAsset = new HVEAudioAsset(this.editorRef, hVEDataAsset.getUri());
                hVEAudioAsset.loadFromDraft(hVEDataAsset);
                hVEAudioAsset.setLaneIndex(this.index);
                hVEAudioAsset.setChangeListener(this.changeListener);
                this.assets.add(hVEAudioAsset);
            }
            // Indices are renumbered after each entry whose file exists.
            refreshIndices();
        }
        // Lane times are taken from the draft as stored, and updateLane is not called.
        this.startTime = hVEDataLane.getStartTime();
        this.endTime = hVEDataLane.getEndTime();
    }
}
