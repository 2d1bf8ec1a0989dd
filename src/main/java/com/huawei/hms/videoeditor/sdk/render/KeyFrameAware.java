package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.KeyFrameHolder;

/**
 * The implementation class can record its own state.
 * <ul>
 *   <li>saveToKeyFrame, save the state to a keyframe so that it can be restored later.</li>
 *   <li>restoreFromKeyFrame, restore the state from keyframes.</li>
 * </ul>
 */
public interface KeyFrameAware {

    /**
     * Attaches the keyframe holder.
     *
     * @param holder KeyFrameHolder instance
     */
    void attachKeyFrameHolder(KeyFrameHolder holder);

    /**
     * Called for a keyframe while the keyframes are traversed.
     *
     * @param keyFrame  indicates the keyframe.
     */
    void onTravelKeyFrame(HVEKeyFrame keyFrame, int searching);

    /**
     * Notify the class where the keyframe can update the state to hold
     *
     * @param keyFrame indicates the keyframe.
     */
    void saveToKeyFrame(HVEKeyFrame keyFrame);

    /**
     * Restores the state from the keyframes around the given value.
     *
     * @param exact   input precise value
     * @param lastKey indicates the last keyframe.
     * @param nextKey indicates the next keyframe.
     */
    void restoreFromKeyFrame(long exact, HVEKeyFrame lastKey, HVEKeyFrame nextKey);
}
