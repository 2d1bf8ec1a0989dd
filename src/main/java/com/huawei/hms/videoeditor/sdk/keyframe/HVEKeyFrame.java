package com.huawei.hms.videoeditor.sdk.keyframe;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataKeyFrame;

/**
 * Base class of the key frame.
 */
@KeepOriginal
public abstract class HVEKeyFrame implements Cloneable {
    /**
     * An invalid timestamp.
     */
    public static final long INVALID_TIMESTAMP = -1;

    /**
     * Mode of the key frame.
     */
    public enum KeyFrameMode {
        /**
         * Manual mode.
         */
        MANUAL,
        /**
         * Automatic mode.
         */
        AUTO
    }

    public long timeStamp;

    public void copyFrom(HVEKeyFrame rht) {
        this.timeStamp = rht.timeStamp;
    }

    /**
     * Obtains the timestamp of a key frame.
     *
     * @return Timestamp of a key frame.
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Sets the timestamp of a key frame.
     *
     * @param timeStamp Timestamp of the key frame to set.
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * HVEKeyFrame
     *
     * @param timeStamp timeStamp
     */
    public HVEKeyFrame(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Linear interpolation of a long value at currTime between two key frames. Equal start and end
     * times return startValue, which also avoids dividing by zero. The division is integer
     * division and truncates: values 0 to 100 over times 0 to 3 give 33 at time 1.
     */
    public static long update(long currTime, long startTime, long endTime, long startValue, long endValue) {
        if (startTime == endTime) {
            return startValue;
        }
        return (endValue - startValue) * (currTime - startTime) / (endTime - startTime) + startValue;
    }

    /**
     * Same as the long version, but computed in long and cast back to int. Values 10 to 30 over
     * times 0 to 100 give 20 at time 50.
     */
    public static int update(long currTime, long startTime, long endTime, int startValue, int endValue) {
        if (startTime == endTime) {
            return startValue;
        }
        return (int) ((endValue - startValue) * (currTime - startTime) / (endTime - startTime) + startValue);
    }

    /**
     * Divides by a double so fractional results are kept. Values 0 to 1 over times 0 to 4 give
     * 0.25 at time 1.
     */
    public static float update(long currTime, long startTime, long endTime, float startValue, float endValue) {
        if (startTime == endTime) {
            return startValue;
        }
        return (float) ((endValue - startValue) * (currTime - startTime) / (double) (endTime - startTime) + startValue);
    }

    /**
     * Fills this frame's values from its neighbours. Either neighbour may be null.
     */
    public abstract void updateFrom(HVEKeyFrame prev, HVEKeyFrame next);

    public void convertToDraft(HVEDataKeyFrame data) {
        // Subclasses call this first and then overwrite the type with their own code.
        data.setType(-1);
        data.setTimeStamp(this.timeStamp);
    }

    public boolean loadFromDraft(HVEDataKeyFrame data) {
        this.timeStamp = data.getTimeStamp();
        return true;
    }

}
