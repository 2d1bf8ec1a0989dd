/*
 * Keeps one timeline lane's ordered list of assets and keeps their times, positions and lane index
 * consistent as assets are trimmed, split, inserted and removed. Insert, split and single-asset
 * removal end with the subclass hook updateLane and then refreshIndices, which renumbers every
 * asset by its list position. cutAsset and removeAsset are wrapped in beginAction/endAction, which
 * snapshot the editor's project before the edit and record it on the undo list only if the edit
 * succeeds. Assets call back through changeListener, which runs updateLane while holding the lock
 * on HVETimeLine.class. A removed asset is taken out of the list first and then released on a
 * ThreadManager worker.
 */
package com.huawei.hms.videoeditor.sdk.lane;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.commonutils.IdUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.history.ActionType;
import com.huawei.hms.videoeditor.sdk.history.SnapshotAction;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.render.PlaybackControl;
import com.huawei.hms.videoeditor.sdk.render.TaskCallback;
import com.huawei.hms.videoeditor.sdk.render.DraftConvertible;
import com.huawei.hms.videoeditor.sdk.render.LogDelegate;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class HVELane implements DraftConvertible<HVEDataLane> {

    /**
     * startTime
     */

    public long startTime = 0;

    /**
     * endTime
     */

    public long endTime = 0;

    /**
     * index of the lane among the timeline's lanes of its type
     */

    public int index = -1;

    /**
     * laneType
     */

    public HVELaneType laneType;

    /**
     * assets in lane
     */

    public CopyOnWriteArrayList<HVEAsset> assets = new CopyOnWriteArrayList<>();

    /**
     * Listener
     */

    public TaskCallback parentListener;

    /**
     * select asset index in lane
     */

    public int selectedIndex = -1;

    /**
     * whether an asset of the lane is selected
     */

    public boolean selected;

    /**
     * lane id
     */

    public String laneId = "";

    /**
     * listener set on the lane's assets, updates the lane on change
     */

    public TaskCallback changeListener = new TaskCallback() {
        // Installed on assets by insertStickerAsset, so an asset change makes the lane recompute
        // itself.
        @Override

        public void onFinished() {
            // Locks on the HVETimeLine class object, so this update cannot run at the same time as
            // other code holding that class lock.
            synchronized (HVETimeLine.class) {
                updateLane();
            }
        }
    };

    /**
     * Assets in their draft data form; overlapsAnyData takes its list as a parameter and does not
     * read this field.
     */
    public CopyOnWriteArrayList<HVEDataAsset> dataAssets = new CopyOnWriteArrayList<>();

    public HVELane(TaskCallback parentListener) {
        this.parentListener = parentListener;
        // Every construction replaces the empty default with a new id from IdUtil.genId.
        laneId = IdUtil.genId();
    }

    /**
     * Move the trim in or trim out point of an asset, if it does not overlap its neighbours afterwards.
     *
     * @param type cut type {@link HVETrimType}
     * @param time new time point
     */
    public boolean trimAsset(int assetIndex, long time, HVETrimType type) {
        if (assetIndex < 0 || assetIndex >= assets.size()) {
            SmartLog.e("HVELane", "cutAsset index is invalid");
            return false;
        }
        HVEAsset asset = assets.get(assetIndex);
        // The trim is tried on a copy first, so the neighbour checks below can reject it without
        // changing the real asset.
        HVEAsset cutedAsset = asset.copy();
        boolean result = true;
        if (type == HVETrimType.TRIM_IN) {
            result = cutedAsset.changeTrimInPoint(time, cutedAsset.getSpeed());
        } else {
            result = cutedAsset.changeTrimOutPoint(time, cutedAsset.getSpeed());
        }
        if (!result) {
            SmartLog.e("HVELane", "cutAsset failed");
            return false;
        }
        // The trimmed range must stay between the previous asset's end and the next asset's start.
        // Example: the previous asset ends at 5000 and the next starts at 9000; a trim-out that
        // moves the copy's end to 9500 returns false and leaves the asset as it was.
        if (assetIndex >= 1) {
            HVEAsset previousAsset = assets.get(assetIndex - 1);
            if (cutedAsset.getStartTime() < previousAsset.getEndTime()) {
                return false;
            }
        }
        if (assetIndex + 1 <= assets.size() - 1) {
            HVEAsset nextAsset = assets.get(assetIndex + 1);
            if (cutedAsset.getEndTime() > nextAsset.getStartTime()) {
                return false;
            }
        }
        // Only now is the real asset changed, with its own speed, the same way the copy was.
        if (type == HVETrimType.TRIM_IN) {
            result = asset.changeTrimInPoint(time, asset.getSpeed());
        } else {
            result = asset.changeTrimOutPoint(time, asset.getSpeed());
        }
        if (result) {
            // A word asset has its new start and end set again through the HVEWordAsset-typed
            // setters after the trim.
            if (asset instanceof HVEWordAsset) {
                ((HVEWordAsset) asset).setStartTime(asset.getStartTime());
                ((HVEWordAsset) asset).setEndTime(asset.getEndTime());
            }
        }
        return result;
    }

    @KeepOriginal
    public List<HVEAsset> getAssets() {
        // Returns the live list itself, so changes made through it skip updateLane and
        // refreshIndices.
        return assets;
    }

    /**
     * get startTime of lane
     *
     * @return startTime
     */
    @KeepOriginal
    public long getStartTime() {
        return startTime;
    }

    /**
     * get endTime of lane
     *
     * @return endTime
     */
    @KeepOriginal
    public long getEndTime() {
        return this.endTime;
    }

    /**
     * get getDuration of lane
     *
     * @return getDuration
     */
    @KeepOriginal
    public long getDuration() {
        // Both fields start at 0, so this is 0 until they are set.
        return this.endTime - this.startTime;
    }

    /**
     * get index of the lane among the timeline's lanes of its type
     *
     * @return index
     */
    @KeepOriginal
    public int getIndex() {
        return this.index;
    }

    /**
     * get type of lane
     *
     * @return laneType
     */
    @KeepOriginal
    public HVELaneType getType() {
        return laneType;
    }

    /**
     * Keeps each asset's lane index equal to the lane's own; call it whenever the lane's position
     * among its type changes.
     */
    public final void setIndex(int index) {
        this.index = index;
        for (HVEAsset asset : assets) {
            asset.setLaneIndex(index);
        }
    }

    /**
     * change lane video sound
     *
     * @param index current track index
     * @param effectIndex the effect index to apply
     * @return whether the voice type was changed
     */
    @KeepOriginal
    public boolean changeVoiceType(int index, int effectIndex) {
        // An invalid index gives null here, so the result is false.
        HVEAsset asset = getAssetByIndex(index);
        if (asset != null) {
            return asset.acceptsEffectIndex(effectIndex);
        }
        return false;
    }

    /**
     * Trim an asset of the lane.
     *
     * @param index  index of the asset to trim.
     * @param cutTime  the new trim point.
     * @param cutType {@link HVETrimType}
     */
    @KeepOriginal
    public boolean cutAsset(int index, long cutTime, HVETrimType cutType) {
        // The snapshot is taken before the trim. With an invalid index beginAction returns null,
        // and endAction then records nothing.
        SnapshotAction action = beginAction(index, ActionType.CUT_ASSET, "cutAsset");
        return endAction(action, cutAssetUnrecorded(index, cutTime, cutType));
    }

    private boolean cutAssetUnrecorded(int index, long cutTime, HVETrimType cutType) {
        // The same bounds check runs again inside trimAsset; this one logs through LogDelegate and
        // returns false first.
        if (index >= assets.size() || index < 0) {
            LogDelegate.log("cutAsset invalid index: ", index, "HVELane");
            return false;
        }
        return trimAsset(index, cutTime, cutType);
    }

    /**
     * get asset by index
     *
     * @return asset
     */
    @KeepOriginal
    public synchronized HVEAsset getAssetByIndex(int index) {
        // Synchronized on the lane, the same monitor as removeAllAssets and removeAssetAt.
        if (index < 0 || index >= assets.size()) {
            LogDelegate.log("getAssetByIndex inValid index: ", index, "HVELane");
            return null;
        }
        return assets.get(index);
    }

    /**
     * Asset according to the UUID to get assets
     *
     * @param uuid asset unique identification
     * @return HVEasset
     */
    @KeepOriginal
    public HVEAsset getAssetByUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            SmartLog.e("HVELane", "getAssetByUuid inValid uuid");
            return null;
        }
        if (assets.size() <= 0) {
            return null;
        }
        for (HVEAsset asset : assets) {
            // The match ignores case, and the first matching asset in list order is returned.
            if (asset.getUuid().equalsIgnoreCase(uuid)) {
                return asset;
            }
        }
        return null;
    }

    /**
     * Get the visible asset at the clicked position
     *
     * @param position clickPoint's positon(normalized)
     * @param currentTime position time
     * @return HVEAsset
     */
    @KeepOriginal
    public HVEAsset getRectByPosition(HVEPosition2D position, long currentTime) {
        if (position == null) {
            SmartLog.e("HVELane", "getRectByPosition invalid position");
            return null;
        }
        SmartLog.i("HVELane", "getRectByPosition: " + position.xPos + " / " + position.yPos);
        // Walks in list order and returns the first asset that is visible at currentTime, is not
        // lock-selected and whose applyPosition contains the point, so lower indices win where hit
        // areas overlap.
        for (HVEAsset asset : assets) {
            if (!(asset instanceof HVEVisibleAsset) || !asset.isVisible(currentTime)) {
                continue;
            }
            HVEVisibleAsset visibleAsset = ((HVEVisibleAsset) asset);
            if (visibleAsset.isLockedSelected()) {
                continue;
            }
            boolean isContains = visibleAsset.applyPosition(position);
            if (isContains) {
                return asset;
            }
        }
        SmartLog.w("HVELane", "getRectByPosition no matching asset is found.");
        return null;
    }

    /**
     * Get visible rendering assets list by time period
     *
     * @param effectsList asset list.
     * @param startTime  render time.
     * @param endTime  render time.
     * @return List<HVEAsset> Filter out the visible compound assets list.
     */
    @KeepOriginalForApp
    public List<HVEAsset> getVisibleAssetsList(List<HVEAsset> effectsList, long startTime, long endTime) {
        // Returns the assets of effectsList whose range meets the query window, plus every
        // force-visible one, in list order.
        List<HVEAsset> temps = new ArrayList<>();
        HVEAsset oldAsset = null;
        for (HVEAsset asset : effectsList) {
            long assetStartTime = asset.getStartTime();
            long assetEndTime = asset.getEndTime();
            // oldAsset is the last asset kept. If that asset has the same path, ends exactly where
            // this one starts, and the query is the single instant at that start, it is swapped
            // for this one, so only one of two back-to-back pieces is returned.
            if (oldAsset != null) {
                if (temps.contains(oldAsset)) {
                    if (oldAsset.getPath() != null && oldAsset.getPath().equals(asset.getPath())
                        && oldAsset.getEndTime() == assetStartTime && (startTime == endTime) && startTime == assetStartTime) {
                        temps.remove(oldAsset);
                        temps.add(asset);
                        continue;
                    }
                }
            }
            // An asset not at the lane's last index needs end > startTime. The asset whose index
            // equals this lane's size minus one is also kept when end == startTime, so a query
            // exactly at its end still returns it. The index is compared with this lane's assets,
            // not with effectsList.
            if ((asset.getIndex() != assets.size() - 1 && ((assetStartTime <= endTime && assetEndTime > startTime)
                || asset.isForceVisible())) || (asset.getIndex() == assets.size() - 1 && ((assetStartTime <= endTime
                    && assetEndTime >= startTime) || asset.isForceVisible()))) {
                temps.add(asset);
                oldAsset = asset;
            }
        }
        return temps;
    }

    /**
     * remove all asset in lane
     */
    @KeepOriginal
    public synchronized void removeAllAssets() {
        // release the assets' resources
        for (HVEAsset asset : assets) {
            // Each asset gets onPrepare and pause, the same steps as releaseAsset, before the list
            // is cleared.
            if (asset instanceof HVEVisibleAsset) {
                ((HVEVisibleAsset)asset).onPrepare();
            }
            if (asset instanceof PlaybackControl) {
               ((PlaybackControl)asset).pause();
            }
        }
        assets.clear();
        // No refreshIndices is needed because the list is now empty; updateLane still runs for the
        // empty lane.
        updateLane();
    }

    /**
     * Remove the asset at the index
     *
     * @param index  asset index.
     * @return bool true is means success
     */
    @KeepOriginal
    public boolean removeAsset(int index) {
        // The snapshot is taken before the removal and recorded only if removeAssetUnrecorded
        // returns true.
        SnapshotAction action = beginAction(index, ActionType.DEL_ASSET, "removeAsset");
        return endAction(action, removeAssetUnrecorded(index));
    }

    private boolean removeAssetUnrecorded(int index) {
        if (index >= assets.size() || index < 0) {
            LogDelegate.log("removeAsset invalid index: ", index, "HVELane");
            return false;
        }

        HVEAsset asset = assets.get(index);
        if (asset == null) {
            return false;
        }
        // The asset must still reach a live editor with a timeline. Otherwise the method returns
        // false before anything is removed.
        Reference<HuaweiVideoEditor> reference = asset.getEditorRef();
        if (reference == null) {
            return false;
        }

        HuaweiVideoEditor editor = reference.get();
        if (editor == null) {
            return false;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine == null) {
            return false;
        }
        // remove asset from the parent list
        boolean isRemoved = removeAssetAt(index);
        if (!isRemoved) {
            return false;
        }
        // remove lane from the parent list when the lane is empty
        if (assets.isEmpty()) {
            if ((laneType == HVELaneType.STICKER) && (this.index == timeLine.getAllStickerLane().size() - 1)) {
                return timeLine.removeStickerLane(this.index);
            } else if ((laneType == HVELaneType.VIDEO) && (this.index == timeLine.getAllVideoLane().size() - 1)) {
                return timeLine.removeVideoLane(this.index);
            } else if ((laneType == HVELaneType.AUDIO) && (this.index == timeLine.getAllAudioLane().size() - 1)) {
                return timeLine.removeAudioLane(this.index);
            }
        }
        return true;
    }

    /**
     * Split an asset of the lane in two
     *
     * @param index  assetIndex to cut.
     * @param point  asset cutPoint, positive value.
     * @return bool true is means success
     */
    @KeepOriginal
    public boolean splitAsset(int index, long point) {
        if (index >= assets.size() || index < 0) {
            FrameworkDrmFactory.logDebugConcat("splitAsset invalid param: ", index, "HVELane");
            return false;
        }
        SmartLog.i("HVELane", "splitAsset index: " + index + " point: " + point);
        // Speed stays 1.0 except for audio assets, whose speed scales the trim values below.
        float speed = 1.0f;
        int fadeInTime = 0;
        int fadeOutTime = 0;
        HVEAsset currentAsset = assets.get(index);
        if (currentAsset instanceof HVEAudioAsset) {
            speed = ((HVEAudioAsset) currentAsset).getSpeed();
            fadeInTime = ((HVEAudioAsset) currentAsset).getFadeInTime();
            fadeOutTime = ((HVEAudioAsset) currentAsset).getFadeOutTime();
        }
        SmartLog.w("HVELane", "fadeInTime: " + fadeInTime + " fadeOutTime = " + fadeOutTime);
        if (currentAsset instanceof HVEAudioAsset) {
            speed = ((HVEAudioAsset) currentAsset).getSpeed();
        }
        // The left half keeps the original uuid; the right half keeps whatever uuid copy gave it.
        HVEAsset leftSplitAsset = currentAsset.copy();
        leftSplitAsset.setUuid(currentAsset.getUuid());
        HVEAsset rightSplitAsset = currentAsset.copy();
        // Example with speed 1: start 10000, duration 6000, trimIn 1000, trimOut 500, point 2000.
        // The left half runs 10000–12000 with trimIn 1000 and trimOut 6000-2000+500=4500. The
        // right half runs 12000–end with trimIn 3000 and trimOut 500.
        leftSplitAsset.setStartTime(currentAsset.getStartTime());
        leftSplitAsset.setEndTime(currentAsset.getStartTime() + point);
        leftSplitAsset.setTrimIn((long) (currentAsset.getTrimIn() * speed));
        leftSplitAsset.setTrimOut((long) ((currentAsset.getDuration() - point + currentAsset.getTrimOut()) * speed));
        rightSplitAsset.setStartTime(leftSplitAsset.getEndTime());
        rightSplitAsset.setEndTime(currentAsset.getEndTime());
        rightSplitAsset.setTrimIn((long) ((currentAsset.getTrimIn() + point) * speed));
        rightSplitAsset.setTrimOut((long) (currentAsset.getTrimOut() * speed));
        // Fade lengths are divided by speed and compared with point. A cut inside the fade-in
        // shortens the left fade-in to point. A cut inside the fade-out leaves the right half
        // duration-point of fade-out. A cut between them keeps both fades scaled. In every case
        // the cut edges get no fade. The checks are separate ifs, so a later match overwrites an
        // earlier one.
        if (currentAsset instanceof HVEAudioAsset) {
            if (fadeInTime / (((HVEAudioAsset) currentAsset).getSpeed()) > point) {
                ((HVEAudioAsset) leftSplitAsset).setFadeInTime((int) (point));
                ((HVEAudioAsset) leftSplitAsset).setFadeOutTime(0);
                ((HVEAudioAsset) rightSplitAsset).setFadeInTime(0);
                ((HVEAudioAsset) rightSplitAsset).setFadeOutTime(fadeOutTime);
                ((HVEAudioAsset) leftSplitAsset).setFadeEffect((int) (point), 0);
                ((HVEAudioAsset) rightSplitAsset).setFadeEffect(0, fadeOutTime);
            }
            // Example: duration 6000, fadeOut 1500, speed 1, point 5000. Since 6000-1500=4500 <
            // 5000, the right half gets a fade-out of 1000.
            if (currentAsset.getDuration() - fadeOutTime / (((HVEAudioAsset) currentAsset).getSpeed()) < point) {
                ((HVEAudioAsset) leftSplitAsset).setFadeInTime(fadeInTime);
                ((HVEAudioAsset) leftSplitAsset).setFadeOutTime(0);
                ((HVEAudioAsset) rightSplitAsset).setFadeInTime(0);
                ((HVEAudioAsset) rightSplitAsset).setFadeOutTime((int) (currentAsset.getDuration() - point));
                ((HVEAudioAsset) leftSplitAsset).setFadeEffect(fadeInTime, 0);
                ((HVEAudioAsset) rightSplitAsset).setFadeEffect(0, (int) (currentAsset.getDuration() - point));
            }
            if (fadeInTime / (((HVEAudioAsset) currentAsset).getSpeed()) < point
                    && currentAsset.getDuration() - fadeOutTime / (((HVEAudioAsset) currentAsset).getSpeed()) > point) {
                ((HVEAudioAsset) leftSplitAsset).setFadeInTime((int) (fadeInTime / (((HVEAudioAsset) currentAsset).getSpeed())));
                ((HVEAudioAsset) leftSplitAsset).setFadeOutTime(0);
                ((HVEAudioAsset) rightSplitAsset).setFadeInTime(0);
                ((HVEAudioAsset) rightSplitAsset).setFadeOutTime((int) (fadeOutTime / (((HVEAudioAsset) currentAsset).getSpeed())));
                ((HVEAudioAsset) leftSplitAsset).setFadeEffect((int) (fadeInTime / (((HVEAudioAsset) currentAsset).getSpeed())), 0);
                ((HVEAudioAsset) rightSplitAsset).setFadeEffect(0, (int) (fadeOutTime / (((HVEAudioAsset) currentAsset).getSpeed())));
            }
        }
        // The original is replaced in place by the left half, then the right half, so the list
        // grows by one and refreshIndices renumbers everything after it.
        assets.remove(index);
        assets.add(index, leftSplitAsset);
        assets.add(index + 1, rightSplitAsset);
        updateLane();
        refreshIndices();
        return true;
    }

    public synchronized boolean removeAssetAt(int index) {
        if (index >= 0 && index < assets.size()) {
            HVEAsset asset = assets.get(index);
            assets.remove(index);
            // Release runs later on a ThreadManager worker. By then the asset is already out of
            // the list, so readers of the list no longer see it.
            ThreadManager.getInstance().execute(() -> release(asset));
            updateLane();
            refreshIndices();
            return true;
        }
        return false;
    }

    /**
    * release resources of the asset
    *
    * @param asset asset to release
    */
    private static void releaseAsset(HVEAsset asset) {
         if (asset instanceof HVEVisibleAsset) {
             ((HVEVisibleAsset) asset).onPrepare();
         }
         if (asset instanceof PlaybackControl) {
             ((PlaybackControl)asset).pause();
         }
     }


    public final boolean insertAsset(HVEAsset asset, int index) {
        boolean ret = false;
        // index may equal size, which appends; larger or negative indices are rejected.
        if ((index > assets.size()) || (index < 0)) {
            SmartLog.e("HVELane", "insertAsset invalid parameter,index: " + index + ",asset:" + asset);
            return ret;
        }
        // An append skips the overlap checks.
        if (index == assets.size()) {
            assets.add(asset);
            updateLane();
            refreshIndices();
            return true;
        }
        // In the video lane with index 0, the insert shifts every asset from index onward later by
        // the new asset's duration. Example: assets 0–4000 and 4000–7000, with a 2000-long asset
        // inserted at 1, leave the second at 6000–9000. The new asset's own times are not changed.
        if ((laneType == HVELaneType.VIDEO) && this.index == 0) {
            long duration = asset.getDuration();
            for (int i = index; i < assets.size(); i++) {
                HVEAsset item = assets.get(i);
                item.setStartTime(item.getStartTime() + duration);
                item.setEndTime(item.getEndTime() + duration);
            }
        } else {
            // Other lanes do not shift anything: the new asset must fit between the previous
            // asset's end and the next asset's start, or it is rejected.
            if (index >= 1) {
                HVEAsset pre = assets.get(index - 1);
                if (asset.getStartTime() < pre.getEndTime()) {
                    return false;
                }
            }
            HVEAsset next = assets.get(index);
            if (asset.getEndTime() > next.getStartTime()) {
                return false;
            }
        }
        assets.add(index, asset);
        updateLane();
        refreshIndices();
        return true;
    }

    /**
     * Subclass hook, called after list changes here and from changeListener.
     */
    public abstract void updateLane();

    /**
     * Sets each asset's index to its list position. getVisibleAssetsList reads these indices, so
     * they must be refreshed after every insert, split or removal.
     */
    public final void refreshIndices() {
        for (int index = 0; index < assets.size(); index++) {
            assets.get(index).setIndex(index);
        }
    }

    /**
     * Lane type
     */
    @KeepOriginal
    public enum HVELaneType {
        VIDEO, AUDIO, STICKER, EFFECT;
    }

    /**
     * trim type
     */
    @KeepOriginal
    public enum HVETrimType {
        TRIM_IN, TRIM_OUT
    }

    /**
     * whether the range starting at startTime with the given duration overlaps an asset of the lane
     */

    public final boolean overlapsRange(long startTime, long endTime) {
        // A startTime of 2147483646 is reported as not overlapping, without looking at any asset.
        if (2147483646L == startTime) {
            return false;
        }

        // The second parameter is a duration and becomes the end here. Example: asset 2000–5000,
        // startTime 4000, duration 3000 gives end 7000; the start lies in [2000, 5000), so the
        // result is true. A range that only touches an asset, such as start 5000 and duration
        // 1000, does not overlap.
        endTime = startTime + endTime;
        for (HVEAsset asset : assets) {
            if (startTime >= asset.getStartTime()
                    && startTime < asset.getEndTime()) {
                SmartLog.e("HVELane", "appendSticker startTime invalid");
                return true;
            }
            if (endTime > asset.getStartTime()
                    && endTime <= asset.getEndTime()) {
                SmartLog.e("HVELane", "appendSticker endTime invalid");
                return true;
            }
            // Catches a range that fully covers an asset, which neither endpoint check above sees.
            if (startTime <= asset.getStartTime()
                    && endTime >= asset.getEndTime()) {
                SmartLog.e("HVELane", "appendSticker startTime endTime invalid");
                return true;
            }
        }
        return false;
    }

    /**
     * insert item in sticker lane
     */
    public boolean insertStickerAsset(HVEAsset asset, long startTime, long endTime) {
        // endTime is a duration here, as in overlapsRange, so the asset's end becomes startTime
        // plus endTime.
        if (startTime < 0 || endTime <= 0) {
            SmartLog.e("HVELane", "insertStickerAsset param is invalid");
            return false;
        }

        if (overlapsRange(startTime, endTime)) {
            return false;
        }

        asset.setLaneIndex(index);
        // The asset's changes will call updateLane on this lane.
        asset.setChangeListener(changeListener);
        asset.setStartTime(startTime);
        asset.setEndTime(endTime + startTime);
        // A result of -1 means no gap in the list fits, and nothing is inserted.
        int insertPosition = findInsertPosition(asset, startTime);
        if (insertPosition == -1) {
            return false;
        }
        assets.add(insertPosition, asset);
        refreshIndices();
        updateLane();

        return true;
    }

    /**
     * Returns 0 for an empty lane or a start at or before the first asset, size for a start at or
     * after the last asset's end, or else the first gap that holds the whole range. Example:
     * assets 0–1000, 3000–4000, 6000–7000 and a new asset 1500–2500 give 1.
     */
    public final int findInsertPosition(HVEAsset asset, long startTime) {
        int result = -1;
        if (assets.size() == 0) {
            return 0;
        }
        for (int i = 0; i < assets.size(); i++) {
            if (i == 0 && startTime <= assets.get(i).getStartTime()) {
                return i;
            } else if (i == assets.size() - 1 && startTime >= assets.get(i).getEndTime()) {
                i = assets.size();
                return i;
            } else if (assets.get(i).getStartTime() >= asset.getEndTime()
                    && assets.get(i - 1).getEndTime() <= asset.getStartTime()) {
                return i;
            }
        }
        return result;
    }

    /**
     * Uses strict comparisons, so ranges that only touch, such as 0–1000 and 1000–2000, do not
     * overlap.
     */
    public final boolean overlapsAnyData(HVEDataAsset asset, List<HVEDataAsset> dataAssets) {
        return dataAssets.stream().anyMatch(dataAsset -> dataAsset.getStartTime() < asset.getEndTime()
                && dataAsset.getEndTime() > asset.getStartTime());
    }

    /**
     * set select asset
     *
     * @param isSelected select or not
     * @param selectedIndex selectedIndex
     */
    public final void setSelection(boolean isSelected, int selectedIndex) {
        // Both fields are stored even when the index is out of range. Selecting prepares only the
        // chosen asset and leaves the others unchanged; deselecting unprepares every asset.
        this.selected = isSelected;
        this.selectedIndex = selectedIndex;
        HVEAsset selectedAsset = null;
        if (selectedIndex >= 0 && isSelected) {
            if (selectedIndex < assets.size()) {
                selectedAsset = assets.get(selectedIndex);
                if (selectedAsset == null) {
                    return;
                }
                selectedAsset.setPrepared(true);
            }
        } else if (!isSelected) {
            // not selected, unprepare
            for (HVEAsset asset : assets) {
                if (asset == null) {
                    continue;
                }
                asset.setPrepared(false);
            }
        }
    }

    /**
     * Starts recording an edit of the asset at index for undo and redo: the project as it is before the edit.
     */
    protected final SnapshotAction beginAction(int index, int actionId, String actionName) {
        // Gives null for an invalid index or an asset without an editor reference, and endAction
        // then records nothing.
        HVEAsset asset = index >= 0 && index < assets.size() ? assets.get(index) : null;
        return beginAction(asset == null ? null : asset.getEditorRef(), actionId, actionName);
    }

    /**
     * The same for an edit of the editor's project that the reference leads to.
     */
    protected static SnapshotAction beginAction(Reference<HuaweiVideoEditor> reference, int actionId, String actionName) {
        HuaweiVideoEditor editor = reference == null ? null : reference.get();
        // Null also when the referenced editor is gone.
        return editor == null ? null : new SnapshotAction(actionId, actionName, editor);
    }

    /**
     * A successful edit goes on the editor's undo list, with the project as it is after the edit.
     */
    protected static boolean endAction(SnapshotAction action, boolean successful) {
        // Returns successful unchanged, so callers can pass it straight through.
        if (successful && action != null) {
            action.execute();
        }
        return successful;
    }

    /**
     * Public entry to releaseAsset, used by the background task in removeAssetAt.
     */
    public static void release(HVEAsset asset) {
        releaseAsset(asset);
    }
}
