/*
 * Fills one named value of a target keyframe from the two keyframes around a position, with a
 * float version and an int version that follow the same steps. A keyframe counts only if it is
 * non-null and holds the key. When both count, HVEKeyFrame.update receives the position together
 * with both timestamps and both values.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;

import com.huawei.hms.videoeditor.sdk.keyframe.EffectKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;

public final class KeyFrameInterpolator {
    public static void interpolateFloat(long position, EffectKeyFrame keyframe0,
        EffectKeyFrame keyframe1, String key, EffectKeyFrame target) {
        EffectKeyFrame first = null;
        if (keyframe0 != null) {
            first = keyframe0.hasFloat(key) ? keyframe0 : null;
        }
        EffectKeyFrame second = null;
        if (keyframe1 != null) {
            second = keyframe1.hasFloat(key) ? keyframe1 : null;
        }
        if (first != null && second != null) {
            long firstTime = first.getTimeStamp();
            long secondTime = second.getTimeStamp();
            float firstValue = first.getFloat(key);
            float secondValue = second.getFloat(key);
            target.putFloat(key,
                HVEKeyFrame
                    .update(position, firstTime, secondTime, firstValue, secondValue));
        } else if (first != null) {
            // With only one usable keyframe, its value is copied unchanged whatever the position;
            // with none, the target is left as it was and only a log line is written.
            target.putFloat(key, first.getFloat(key));
        } else if (second != null) {
            target.putFloat(key, second.getFloat(key));
        } else {
            CommonUtils.log("interpolatorFloatValue fail key = ", key, "EffectKeyFrameInterpolator");
        }
    }

    /**
     * Same steps as interpolateFloat, but reads and writes int values and passes ints to
     * HVEKeyFrame.update.
     */
    public static void interpolateInt(long position, EffectKeyFrame keyframe0,
        EffectKeyFrame keyframe1, String key, EffectKeyFrame target) {
        EffectKeyFrame first = null;
        if (keyframe0 != null) {
            first = keyframe0.hasInt(key) ? keyframe0 : null;
        }
        EffectKeyFrame second = null;
        if (keyframe1 != null) {
            second = keyframe1.hasInt(key) ? keyframe1 : null;
        }
        if (first != null && second != null) {
            long firstTime = first.getTimeStamp();
            long secondTime = second.getTimeStamp();
            int firstValue = first.getInt(key);
            int secondValue = second.getInt(key);
            target.putInt(key,
                HVEKeyFrame
                    .update(position, firstTime, secondTime, firstValue,
                        secondValue));
        } else if (first != null) {
            target.putInt(key, first.getInt(key));
        } else if (second != null) {
            target.putInt(key, second.getInt(key));
        } else {
            CommonUtils.log("interpolatorIntValue fail key = ", key, "EffectKeyFrameInterpolator");
        }
    }
}
