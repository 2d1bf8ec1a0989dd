package com.huawei.hms.videoeditor.sdk;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;

import java.util.List;

/**
 * Keyframe support for an editable object. createKeyFrame, saveToKeyFrame, restoreFromKeyFrame and
 * onTravelKeyFrame are the hooks an implementation provides. The KeepOriginal methods are the
 * public calls for adding, listing, selecting and removing keyframes; add and remove report
 * success as a boolean.
 */
public interface HVEKeyFrameAbility {
    /**
     * Creates a keyframe at the given position.
     *
     * @param time time position
     * @return keyframe object
     */
    HVEKeyFrame createKeyFrame(long time);

    /**
     * Saves the current state to a keyframe.
     *
     * @param keyFrame keyframe object
     */
    void saveToKeyFrame(HVEKeyFrame keyFrame);

    /**
     * Recovery keyframes.
     *
     * @param curTime current time
     * @param prevKeyFrame previous keyframe
     * @param nextKeyFrame next keyframe
     */
    void restoreFromKeyFrame(long curTime, HVEKeyFrame prevKeyFrame, HVEKeyFrame nextKeyFrame);

    /**
     * Traverse keyframes.
     *
     * @param keyFrame traverse keyframes
     * @param keyFramesCount total number of keyframes
     */
    void onTravelKeyFrame(HVEKeyFrame keyFrame, int keyFramesCount);

    /**
     * Adds a keyframe.
     *
     * @return whether the keyframe was added
     */
    @KeepOriginal
    boolean addKeyFrame();

    /**
     * Gets the timestamps of all keyframes.
     *
     * @return keyframe timestamps
     */
    @KeepOriginal
    List<Long> getAllKeyFrameTimestamp();

    /**
     * Gets the selected keyframe.
     *
     * @return selected keyframe index
     */
    @KeepOriginal
    int getSelectedKeyFrame();

    /**
     * Removes a keyframe.
     *
     * @return whether the keyframe was removed
     */
    @KeepOriginal
    boolean removeKeyFrame();

    /**
     * Selects a keyframe.
     *
     * @param index keyframe index
     */
    @KeepOriginal
    void selectKeyFrame(int index);
}
