/*
 * Keeps the keyframes of one owner, an asset or an effect seen through HVEKeyFrameAbility, and
 * converts between timeline time and the owner-relative timestamps the frames store. Adding and
 * recording turn the timeline's current time into relative time, insert or update a frame in
 * ascending timestamp order, and dispatch an added event with the absolute time to the editor.
 * Playback goes through updateByKeyFrame, which finds the frames around a time and lets the owner
 * restore its state from them. Draft conversion maps frames to and from HVEDataKeyFrame by type
 * code. Most public methods lock the holder; requestTravelKeyFrame and updateByKeyFrame call the
 * owner outside the lock on a snapshot.
 */
package com.huawei.hms.videoeditor.sdk.keyframe;

import android.util.Pair;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVEKeyFrameAbility;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.curve.SpeedCoordinate;
import com.huawei.hms.videoeditor.sdk.curve.SpeedCurveManager;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.render.DraftConvertible;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataKeyFrame;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@KeepOriginalForApp
public class KeyFrameHolder implements DraftConvertible<List<HVEDataKeyFrame>> {
    private static final String TAG = "KeyFrameHolder";

    /**
     * 最外层拥有关键帧集合的类
     */
    private final WeakReference<HVEKeyFrameAbility> keyFrameAbilityRef;

    /**
     * 关键帧集合
     */
    private List<HVEKeyFrame> keyFrameList = new ArrayList<>();

    /**
     * 被选中的关键帧
     */
    private int selectedKeyFrame = -1;

    /**
     * 构造方法
     *
     * @param keyFrameAbility 最外层关键帧拥有类
     */
    public KeyFrameHolder(HVEKeyFrameAbility keyFrameAbility) {
        keyFrameAbilityRef = new WeakReference<>(keyFrameAbility);
    }

    /**
     * Assets delegate to convertTimeStamp with their speed, and effects subtract their start time.
     * For example, an effect starting at 2000 turns timeline 5000 into 3000. A missing owner or an
     * unknown owner type returns the value unchanged.
     */
    private long absoluteToRelative(long value) {
        HVEKeyFrameAbility owner = keyFrameAbilityRef.get();
        if (owner == null) {
            SmartLog.e(TAG, "absoluteToRelative invalid keyframe owner");
            return value;
        }

        if (owner instanceof HVEVideoAsset && ((HVEVideoAsset) owner).getSpeedCoordinates() != null) {
            HVEVideoAsset asset = (HVEVideoAsset) owner;
            return asset.convertTimeStamp(value, asset.getSpeed());
        } else if (owner instanceof HVEVideoAsset && ((HVEVideoAsset) owner).hasCurve()) {
            HVEVideoAsset asset = (HVEVideoAsset) owner;
            return asset.convertTimeStamp(value, asset.getSpeed());
        } else if (owner instanceof HVEAsset) {
            HVEAsset asset = (HVEAsset) owner;
            return asset.convertTimeStamp(value, asset.getSpeed());
        } else if (owner instanceof HVEEffect) {
            HVEEffect effect = (HVEEffect) owner;
            return value - effect.getStartTime();
        } else {
            SmartLog.e(TAG, "absoluteToRelative invalid keyframe owner type");
            return value;
        }
    }

    /**
     * Returns the first frame strictly after timeStamp, or null.
     */
    private HVEKeyFrame getNextKeyFrame(long timeStamp) {
        HVEKeyFrame next = null;
        int len = keyFrameList.size();
        for (int k = 0; k < len; ++k) {
            if (keyFrameList.get(k).getTimeStamp() > timeStamp) {
                next = keyFrameList.get(k);
                break;
            }
        }
        return next;
    }

    /**
     * Scans until the first frame not earlier than timeStamp and returns the last frame before it,
     * or null. Frames at 100, 200 and 300 with timeStamp 250 give 200.
     */
    private HVEKeyFrame getPreviousKeyFrame(long timeStamp) {
        HVEKeyFrame ret = null;
        int len = keyFrameList.size();
        for (int k = 0; k < len; ++k) {
            if (keyFrameList.get(k).getTimeStamp() < timeStamp) {
                ret = keyFrameList.get(k);
            } else {
                break;
            }
        }
        return ret;
    }

    /**
     * Resolves the editor through the owner's own weak reference. Returns null if the owner or
     * editor is gone, or if the owner is neither an asset nor an effect.
     */
    private HuaweiVideoEditor getWeakEditor() {
        HVEKeyFrameAbility owner = keyFrameAbilityRef.get();
        if (owner == null) {
            return null;
        }

        if (owner instanceof HVEAsset) {
            return ((HVEAsset) owner).getEditorRef().get();
        } else if (owner instanceof HVEEffect) {
            return ((HVEEffect) owner).getWeakEditor().get();
        }
        return null;
    }

    /**
     * Inverse of absoluteToRelative, used for events and getAllKeyFrameTimestamp. For a plain
     * asset it computes (value - trimIn) / speed + startTime: trimIn 1000, speed 2, start 500 and
     * value 5000 give 2500. For an effect it returns startTime + value. Curved video assets go
     * through convertCurvedTimeToTimeline before startTime is added.
     */
    private long relativeToAbsolute(long value) {
        HVEKeyFrameAbility owner = keyFrameAbilityRef.get();
        if (owner == null) {
            SmartLog.e(TAG, "relativeToAbsolute invalid keyframe owner");
            return value;
        }

        if (owner instanceof HVEVideoAsset && ((HVEVideoAsset) owner).getSpeedCoordinates() != null) {
            HVEAsset asset = (HVEAsset) owner;
            long startTime = asset.getStartTime();
            long curTrimIn = asset.getTrimIn();
            List<SpeedCoordinate> speedCoordinates = ((HVEVideoAsset) owner).getSpeedCoordinates();
            // The offset past trimIn is clamped to 0 when negative. It is then replaced by the
            // timestamp of the first coordinate whose getSpeed() is at least that offset. If no
            // coordinate matches, the offset is kept as is, and startTime is added either way.
            long resultTime = value - curTrimIn;
            int defaultValue = SpeedCurveManager.DEFAULT_VALUE;
            if (speedCoordinates != null && speedCoordinates.size() != 0) {
                if (resultTime < 0) {
                    SmartLog.e("speedCurve", "get actual time error !");
                    resultTime = 0;
                }
                for (int j = 0; j < speedCoordinates.size(); j++) {
                    SpeedCoordinate speedCoordinate = speedCoordinates.get(j);
                    if (speedCoordinate.getSpeed() >= resultTime) {
                        resultTime = speedCoordinate.getTimeStamp();
                        break;
                    }
                }
            }
            return resultTime + startTime;
        } else if (owner instanceof HVEVideoAsset && ((HVEVideoAsset) owner).hasCurve()) {
            HVEAsset asset = (HVEAsset) owner;
            long startTime = asset.getStartTime();
            HVEVideoAsset videoAsset = (HVEVideoAsset) owner;
            long actualTime = videoAsset.convertCurvedTimeToTimeline(value);
            return actualTime + startTime;
        } else if (owner instanceof HVEAsset) {
            HVEAsset asset = (HVEAsset) owner;
            long startTime = asset.getStartTime();
            return (long) ((value - asset.getTrimIn()) / asset.getSpeed()) + startTime;
        } else if (owner instanceof HVEEffect) {
            HVEEffect effect = (HVEEffect) owner;
            return effect.getStartTime() + value;
        } else {
            SmartLog.e(TAG, "relativeToAbsolute invalid keyframe owner type");
            return value;
        }
    }

    /**
     * 添加关键帧
     *
     * @return 关键帧下标
     */
    public synchronized int addKeyFrame(HVEKeyFrame.KeyFrameMode mode) {
        // Returns -1 when the editor or timeline is unavailable; otherwise it returns the
        // insertion index from addKeyFrameAndNotify.
        HuaweiVideoEditor editor = getWeakEditor();
        if (editor == null) {
            return -1;
        }
        HVETimeLine timeline = editor.getTimeLine();
        if (timeline == null) {
            return -1;
        }

        long timeStamp = timeline.getCurrentTime();
        long relativeStamp = absoluteToRelative(timeStamp);
        SmartLog.i(TAG,
            "addKeyFrame timeline: " + timeline.getCurrentTime() + " asset relative time: " + relativeStamp);
        return addKeyFrameAndNotify(relativeStamp, mode);
    }

    /**
     * Not synchronized itself; it is reached from the synchronized addKeyFrame and recordKeyFrame.
     */
    public int addKeyFrameAndNotify(long timeStamp, HVEKeyFrame.KeyFrameMode mode) {
        HVEKeyFrameAbility ownerRef = keyFrameAbilityRef.get();
        if (ownerRef == null) {
            return -1;
        }

        // count ends as the index that keeps the list ascending. Frames at 100 and 300 with
        // timeStamp 200 give 1. An exact timestamp match returns -1 and adds nothing.
        int count = 0;
        int len = keyFrameList.size();
        for (int k = 0; k < len; ++k) {
            if (timeStamp == keyFrameList.get(k).getTimeStamp()) {
                // time stamp is same as one frame
                return -1;
            } else if (timeStamp < keyFrameList.get(k).getTimeStamp()) {
                // time stamp found, remember index
                break;
            }
            count++;
        }

        // The frame is inserted and filled from the owner's current state before the editor
        // checks. A missing editor or timeline therefore leaves the frame in the list but returns
        // -1 and sends no event.
        HVEKeyFrame keyFrame = ownerRef.createKeyFrame(timeStamp);
        keyFrameList.add(count, keyFrame);
        ownerRef.saveToKeyFrame(keyFrame);

        HuaweiVideoEditor editor = getWeakEditor();
        if (editor == null) {
            return -1;
        }
        HVETimeLine timeline = editor.getTimeLine();
        if (timeline == null) {
            return -1;
        }

        // Listeners receive timeline time, not the relative time stored in the frame.
        editor.dispatchKeyFrameAdded(ownerRef, relativeToAbsolute(timeStamp));
        return count;
    }

    /**
     * 删除该时间戳之后的关键帧，并保证该时间戳处存在关键帧
     */
    public synchronized void combineKeyFrameAfter(long timeStamp) {
        // An empty list gets no frame at timeStamp, so the guarantee holds only when frames
        // already exist.
        if (keyFrameList.isEmpty()) {
            return;
        }

        HVEKeyFrameAbility owner = keyFrameAbilityRef.get();
        if (owner == null) {
            return;
        }

        HVEKeyFrame keyFrame = getKeyFrame(timeStamp);
        // With a frame already at timeStamp, frames outside first..timeStamp are dropped.
        // Otherwise a new frame captures the owner's state and later frames are dropped. The new
        // frame is then appended at the end, which keeps the order because every remaining frame
        // is at or before timeStamp. An added event follows if the editor and timeline exist.
        if (keyFrame != null) {
            removeExpiredKeyFrame(keyFrameList.get(0).getTimeStamp(), keyFrame.getTimeStamp());
        } else {
            keyFrame = owner.createKeyFrame(timeStamp);
            owner.saveToKeyFrame(keyFrame);
            removeExpiredKeyFrame(keyFrameList.get(0).getTimeStamp(), timeStamp);
            keyFrameList.add(keyFrame);

            HuaweiVideoEditor editor = getWeakEditor();
            if (editor == null) {
                return;
            }
            HVETimeLine timeline = editor.getTimeLine();
            if (timeline == null) {
                return;
            }
            editor.dispatchKeyFrameAdded(owner, relativeToAbsolute(timeStamp));
        }
    }

    /**
     * Mirror of combineKeyFrameAfter. It keeps frames from timeStamp to the last one and ensures a
     * frame at timeStamp at the front, capturing the owner's state when none existed; the front
     * position keeps the order.
     */
    public synchronized void combineKeyFrameBefore(long timeStamp) {
        if (keyFrameList.isEmpty()) {
            return;
        }

        HVEKeyFrameAbility owner = keyFrameAbilityRef.get();
        if (owner == null) {
            return;
        }

        HVEKeyFrame keyFrame = getKeyFrame(timeStamp);
        if (keyFrame != null) {
            removeExpiredKeyFrame(keyFrame.getTimeStamp(), keyFrameList.get(keyFrameList.size() - 1).getTimeStamp());
        } else {
            keyFrame = owner.createKeyFrame(timeStamp);
            owner.saveToKeyFrame(keyFrame);
            removeExpiredKeyFrame(timeStamp, keyFrameList.get(keyFrameList.size() - 1).getTimeStamp());
            keyFrameList.add(0, keyFrame);

            HuaweiVideoEditor editor = getWeakEditor();
            if (editor == null) {
                return;
            }
            HVETimeLine timeline = editor.getTimeLine();
            if (timeline == null) {
                return;
            }
            editor.dispatchKeyFrameAdded(owner, relativeToAbsolute(timeStamp));
        }
    }

    /**
     * 关键帧信息复制
     *
     * @param other source
     */
    public synchronized void copyFrom(KeyFrameHolder other) {
        HVEKeyFrameAbility owner = keyFrameAbilityRef.get();
        if (owner == null) {
            SmartLog.e(TAG, "copyFrom error");
            return;
        }

        // A null other leaves this list untouched. Each source frame is rebuilt through this
        // holder's owner: created at 0, then given the source's timestamp and values by copyFrom.
        // The selection is cleared because old indexes may no longer match.
        if (other != null) {
            keyFrameList.clear();

            for (HVEKeyFrame keyFrame : other.keyFrameList) {
                HVEKeyFrame newFrame = owner.createKeyFrame(0);
                newFrame.copyFrom(keyFrame);
                keyFrameList.add(newFrame);
            }
            selectedKeyFrame = -1;
        }
    }

    /**
     * 获取所有关键帧的副本
     *
     * @return 关键帧集合
     */
    public synchronized List<HVEKeyFrame> copyKeyFrame() {
        List<HVEKeyFrame> ret;
        HVEKeyFrameAbility owner = keyFrameAbilityRef.get();
        if (owner == null) {
            SmartLog.e(TAG, "copyKeyFrame error");
            return Collections.emptyList();
        }
        // New frame objects are created as in copyFrom, so callers can edit the returned list
        // without touching the held frames themselves. The list is empty if the owner is gone.
        ret = new ArrayList<>();
        for (HVEKeyFrame keyFrame : keyFrameList) {
            HVEKeyFrame newFrame = owner.createKeyFrame(0);
            newFrame.copyFrom(keyFrame);
            ret.add(newFrame);
        }
        return ret;
    }

    public synchronized List<Long> getAllKeyFrameTimestamp() {
        if (keyFrameList.isEmpty()) {
            return Collections.emptyList();
        }

        List<Long> ret = new ArrayList<>();
        int count = keyFrameList.size();
        for (int k = 0; k < count; ++k) {
            // Stored relative timestamps are converted back to timeline time, in list order.
            ret.add(relativeToAbsolute(keyFrameList.get(k).getTimeStamp()));
        }
        return ret;
    }

    /**
     * 根据给定的时间戳，获取关键帧信息
     *
     * @param timeStamp - 帧时间戳
     *
     * @return 时间戳与之相同的关键帧，不存在时返回null
     */
    public synchronized HVEKeyFrame getKeyFrame(long timeStamp) {
        HVEKeyFrame keyFrameTemp = null;
        // Compares against relative timestamps and returns the first exact match.
        for (HVEKeyFrame ret : keyFrameList) {
            if (timeStamp == ret.timeStamp) {
                keyFrameTemp = ret;
                break;
            }
        }

        return keyFrameTemp;
    }

    /**
     * 获取关键帧信息
     *
     * @param index 在关键帧集合中的下标
     *
     * @return 对应的关键帧
     */
    public synchronized HVEKeyFrame getKeyFrameByIndex(int index) {
        HVEKeyFrame keyFrameTemp = null;
        if (index >= 0 && index < keyFrameList.size()) {
            keyFrameTemp = keyFrameList.get(index);
        }

        return keyFrameTemp;
    }

    /**
     * 获取当前时刻的前一个关键帧和后一个关键帧
     *
     * @param timeStamp - 帧时间戳
     *
     * @return Pair, 前一个关键帧和后一个关键帧。空表示不存在
     */
    public synchronized Pair<HVEKeyFrame, HVEKeyFrame> getPreNextKeyFrame(long timeStamp) {
        HVEKeyFrame preKeyFrame = null;
        HVEKeyFrame nextKeyFrame = null;
        int keyFrameCount = keyFrameList.size();
        // An exact match is returned as first, with second null. Otherwise first is the last frame
        // before timeStamp and second the first frame after it, and null entries are skipped. With
        // frames 100, 200 and 300: 250 gives (200, 300), 200 gives (200, null), 50 gives (null,
        // 100), and 400 gives (300, null).
        for (int index = 0; index < keyFrameCount; index++) {
            HVEKeyFrame keyFrame = keyFrameList.get(index);
            if (keyFrame == null) {
                continue;
            }
            if (keyFrame.getTimeStamp() == timeStamp) {
                preKeyFrame = keyFrame;
                break;
            } else if (keyFrame.getTimeStamp() >= timeStamp) {
                nextKeyFrame = keyFrame;
                break;
            }
            preKeyFrame = keyFrame;
        }
        return new Pair<>(preKeyFrame, nextKeyFrame);
    }

    /**
     * 偏移所有关键帧
     *
     * @param offset 偏移量
     */
    public synchronized void offsetKeyFrame(long offset) {
        // A uniform shift keeps the ascending order and uniqueness, so no re-sort is needed.
        for (HVEKeyFrame keyFrame : keyFrameList) {
            keyFrame.setTimeStamp(keyFrame.getTimeStamp() + offset);
        }
    }

    /**
     * 记录当前关键帧
     */
    public synchronized void recordKeyFrame() {
        // An empty list returns without recording, so the first frame has to come from
        // addKeyFrame.
        if (keyFrameList.isEmpty()) {
            return;
        }

        HVEKeyFrameAbility owner = keyFrameAbilityRef.get();
        if (owner == null) {
            return;
        }

        HuaweiVideoEditor weakEditor = getWeakEditor();
        if (weakEditor == null) {
            return;
        }
        HVETimeLine timeline = weakEditor.getTimeLine();
        if (timeline == null) {
            return;
        }

        long currentTime = absoluteToRelative(timeline.getCurrentTime());
        // With a valid selection, the selected frame is updated in place. Otherwise the frame at
        // the playhead is overwritten, or a new one is inserted.
        if (selectedKeyFrame >= 0 && selectedKeyFrame < keyFrameList.size()) {
            HVEKeyFrame next;
            HVEKeyFrame previous;
            HVEKeyFrame keyFrame = keyFrameList.get(selectedKeyFrame);
            if (keyFrame.getTimeStamp() == currentTime) {
                owner.saveToKeyFrame(keyFrame);
            } else if (currentTime > keyFrame.getTimeStamp()) {
                next = getNextKeyFrame(currentTime);
                if (next != null) {
                    HVEKeyFrame newFrame = owner.createKeyFrame(currentTime);
                    owner.saveToKeyFrame(newFrame);
                    keyFrame.updateFrom(newFrame, next);
                } else {
                    owner.saveToKeyFrame(keyFrame);
                }
            } else {
                // Mirrors the case above, using the previous frame and the temporary frame as the
                // neighbours.
                previous = getPreviousKeyFrame(currentTime);
                if (previous != null) {
                    HVEKeyFrame newFrame = owner.createKeyFrame(currentTime);
                    owner.saveToKeyFrame(newFrame);
                    keyFrame.updateFrom(previous, newFrame);
                } else {
                    owner.saveToKeyFrame(keyFrame);
                }
            }
        } else {
            HVEKeyFrame keyFrame = null;
            int size = keyFrameList.size();
            for (int k = 0; k < size; ++k) {
                if (currentTime == keyFrameList.get(k).getTimeStamp()) {
                    keyFrame = keyFrameList.get(k);
                    break;
                }
            }

            if (keyFrame != null) {
                owner.saveToKeyFrame(keyFrame);
            } else {
                // The scan above already ruled out a frame at currentTime, so this insert cannot
                // hit the duplicate -1 case.
                addKeyFrameAndNotify(currentTime, HVEKeyFrame.KeyFrameMode.AUTO);
            }
        }
    }

    /**
     * 删除时间戳在 startTime 和 endTime 之外的关键帧
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public synchronized void removeExpiredKeyFrame(long startTime, long endTime) {
        // Both bounds are inclusive, and the iterator allows removal during the walk. Frames 100,
        // 200 and 300 with bounds 150..300 leave 200 and 300.
        Iterator<HVEKeyFrame> iterator = keyFrameList.iterator();
        while (iterator.hasNext()) {
            HVEKeyFrame owner = iterator.next();
            if (owner.getTimeStamp() < startTime || owner.getTimeStamp() > endTime) {
                SmartLog.i(TAG, "removeExpiredKeyFrame: " + owner.getTimeStamp());
                iterator.remove();
            }
        }
    }

    /**
     * 删除当前被选中的关键帧
     *
     * @return 是否删除成功
     */
    public synchronized boolean removeKeyFrame() {
        boolean ret = false;
        // Returns false when nothing is selected or the stored index is out of range; on success
        // the selection is cleared.
        if (selectedKeyFrame >= 0 && selectedKeyFrame < keyFrameList.size()) {
            keyFrameList.remove(selectedKeyFrame);
            selectedKeyFrame = -1;
            ret = true;
        }

        return ret;
    }

    /**
     * 传入关键帧集合，对本地数据进行替换
     *
     * @param keyFrames 关键帧集合
     */
    public synchronized void replaceKeyFrame(List<HVEKeyFrame> keyFrames) {
        HVEKeyFrameAbility owner = keyFrameAbilityRef.get();
        if (owner == null) {
            SmartLog.e(TAG, "replaceKeyFrame error");
            return;
        }
        // The list is cleared only after the owner check. Each given frame is copied into a new
        // owner-created frame, so the caller's objects are not stored, and the input order is kept
        // as given.
        keyFrameList.clear();

        for (HVEKeyFrame keyFrame : keyFrames) {
            HVEKeyFrame newFrame = owner.createKeyFrame(0);
            newFrame.copyFrom(keyFrame);
            keyFrameList.add(newFrame);
        }
    }

    public synchronized void replaceKeyFrameDirectly(List<HVEKeyFrame> KeyFrames) {
        HVEKeyFrameAbility owner = keyFrameAbilityRef.get();
        if (owner == null) {
            SmartLog.e(TAG, "replaceKeyFrame error");
            return;
        }
        keyFrameList.clear();
        // Unlike replaceKeyFrame, this stores the given frame objects themselves, so edits through
        // either side affect both.
        keyFrameList.addAll(KeyFrames);
    }

    public void requestTravelKeyFrame(int type) {
        HVEKeyFrameAbility owner;
        List<HVEKeyFrame> keyFrames;
        // The list is snapshotted under the lock and the owner is called after it is released.
        // Changes to the list during the callbacks do not affect this iteration.
        synchronized (this) {
            owner = keyFrameAbilityRef.get();
            if (owner == null) {
                return;
            }
            keyFrames = new ArrayList<>(keyFrameList);
        }

        for (HVEKeyFrame keyFrame : keyFrames) {
            owner.onTravelKeyFrame(keyFrame, type);
        }
    }

    /**
     * 通过时间戳获取对应的关键帧，然后更新到
     * {@link HVEKeyFrameAbility}类中
     *
     * @param timeStamp - 帧时间戳
     */
    public void updateByKeyFrame(long timeStamp) {
        HVEKeyFrameAbility owner;
        long relativeStamp;
        Pair<HVEKeyFrame, HVEKeyFrame> adjacentFrame;
        synchronized (this) {
            if (keyFrameList.isEmpty()) {
                return;
            }

            owner = keyFrameAbilityRef.get();
            if (owner == null) {
                return;
            }

            // timeStamp is timeline time and is converted before the lookup. The owner restores
            // itself outside the lock from the (previous, next) pair, which for an exact match is
            // (frame, null).
            relativeStamp = absoluteToRelative(timeStamp);
            adjacentFrame = getPreNextKeyFrame(relativeStamp);
        }
        owner.restoreFromKeyFrame(relativeStamp, adjacentFrame.first, adjacentFrame.second);
    }

    /**
     * 将拥有者的当前状态保存到指定关键帧
     *
     * @param hveKeyFrame 关键帧
     */
    public synchronized void updateKeyFrame(HVEKeyFrame hveKeyFrame) {
        // The frame does not have to belong to this holder's list.
        if (hveKeyFrame == null) {
            return;
        }
        HVEKeyFrameAbility owner = keyFrameAbilityRef.get();
        if (owner == null) {
            return;
        }
        owner.saveToKeyFrame(hveKeyFrame);
    }

    /**
     * 将所有关键帧转为草稿箱数据
     *
     * @return 草稿箱关键帧数据集合
     */
    @Override
    public synchronized List<HVEDataKeyFrame> convertToDraft() {
        List<HVEDataKeyFrame> hveDataKeyFrameList = new ArrayList<>();
        // Each frame writes its own type code and fields into a fresh data object, in list order.
        for (HVEKeyFrame value : keyFrameList) {
            HVEDataKeyFrame hveDataKeyFrame = new HVEDataKeyFrame();
            value.convertToDraft(hveDataKeyFrame);
            hveDataKeyFrameList.add(hveDataKeyFrame);
        }
        return hveDataKeyFrameList;
    }

    /**
     * 从草稿箱数据加载关键帧
     *
     * @param dataKeyFrameList 草稿箱关键帧数据集合
     */
    @Override
    public synchronized void loadFromDraft(List<HVEDataKeyFrame> dataKeyFrameList) {
        if (dataKeyFrameList == null || dataKeyFrameList.isEmpty()) {
            return;
        }

        HVEKeyFrame keyFrame;
        // Visible and video frames are built with a weak editor reference, so without an editor
        // nothing is loaded.
        HuaweiVideoEditor editor = getWeakEditor();
        if (editor == null) {
            SmartLog.w(TAG, "loadFromDraft fail,editor is null");
            return;
        }

        int size = dataKeyFrameList.size();
        for (int i = 0; i < size; i++) {
            HVEDataKeyFrame dataKeyFrame = dataKeyFrameList.get(i);
            // Type codes select the frame class: 1001 visible asset, 1002 video asset, 1003 audio
            // volume, 1004 effect. Unknown codes and failed loads are skipped with an error log.
            // Loaded frames are appended to the existing list in draft order, without sorting or
            // duplicate checks.
            switch (dataKeyFrame.getType()) {
                case 1001:
                    HVEVisibleAssetKeyFrame visibleKeyFrame =
                        new HVEVisibleAssetKeyFrame(dataKeyFrame.getTimeStamp(), new WeakReference<>(editor));
                    if (!visibleKeyFrame.loadFromDraft(dataKeyFrame)) {
                        SmartLog.e(TAG, "loadFromDraft load HVEVisibleAssetKeyFrame error");
                        keyFrame = null;
                    } else {
                        keyFrame = visibleKeyFrame;
                    }
                    break;
                case 1002:
                    HVEVideoAssetKeyFrame videoKeyFrame =
                        new HVEVideoAssetKeyFrame(dataKeyFrame.getTimeStamp(), new WeakReference<>(editor));
                    if (!videoKeyFrame.loadFromDraft(dataKeyFrame)) {
                        SmartLog.e(TAG, "loadFromDraft load HVEVideoAssetKeyFrame error");
                        keyFrame = null;
                    } else {
                        keyFrame = videoKeyFrame;
                    }
                    break;
                case 1003:
                    AudioVolumeKeyFrame audioKeyFrame = new AudioVolumeKeyFrame(dataKeyFrame.getTimeStamp());
                    if (!audioKeyFrame.loadFromDraft(dataKeyFrame)) {
                        SmartLog.e(TAG, "loadFromDraft load HVEAudioAssetKeyFrame error");
                        keyFrame = null;
                    } else {
                        keyFrame = audioKeyFrame;
                    }
                    break;

                case 1004:
                    EffectKeyFrame effectKeyFrame = new EffectKeyFrame(dataKeyFrame.getTimeStamp());

                    if (!effectKeyFrame.loadFromDraft(dataKeyFrame)) {
                        SmartLog.e(TAG, "loadFromDraft load HVEAudioAssetKeyFrame error");
                        keyFrame = null;
                    } else {
                        keyFrame = effectKeyFrame;
                    }
                    break;
                default:
                    SmartLog.e(TAG, "loadFromDraft error type");
                    keyFrame = null;
                    break;
            }
            if (keyFrame != null) {
                keyFrameList.add(keyFrame);
            }
        }
    }

    /**
     * 删除指定序号的关键帧
     *
     * @param index 关键帧序号，从0开始，即第N个关键帧的index为N-1
     *
     * @return 是否删除成功
     */
    public synchronized boolean removeKeyFrame(int index) {
        boolean ret = false;
        // Does not adjust selectedKeyFrame, which may then point at a different frame.
        if (index >= 0 && index < keyFrameList.size()) {
            keyFrameList.remove(index);
            ret = true;
        }
        return ret;
    }

    @KeepOriginal
    public synchronized List<HVEKeyFrame> getAllKeyFrame() {
        // New list, but the frame objects in it are the held ones.
        return new ArrayList<>(keyFrameList);
    }

    /**
     * 获取当前被选中的关键帧
     *
     * @return 被选中的关键帧在关键帧集合中的下标
     */
    public synchronized int getSelectedKeyFrame() {
        return selectedKeyFrame;
    }

    public synchronized boolean insertKeyFrame(HVEKeyFrame keyFrame, int index) {
        // No order or duplicate check. An index outside 0..size makes ArrayList.add throw, so true
        // is returned only after a successful insert.
        keyFrameList.add(index, keyFrame);
        return true;
    }

    public synchronized boolean isOwner(HVEKeyFrameAbility ownerRef) {
        // Identity comparison with the weakly held owner; a null argument gives false.
        HVEKeyFrameAbility owner = keyFrameAbilityRef.get();
        if (ownerRef == null) {
            return false;
        }
        return owner == ownerRef;
    }

    public synchronized void removeAllKeyFrames() {
        keyFrameList.clear();
    }

    public synchronized void selectKeyFrame(int index) {
        // Stored unchecked; readers check the range before using it.
        this.selectedKeyFrame = index;
    }
}
