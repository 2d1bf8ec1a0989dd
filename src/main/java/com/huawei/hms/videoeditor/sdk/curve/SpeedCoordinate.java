/*
 * Holds one point of a speed curve as a timestamp and speed, with an optional realSpeed, and
 * builds a list of such points sampled once per time unit. createSpeedSampleMap walks each pair of
 * neighbouring curve points and maps their time factors onto integer sample indices. For each
 * index it passes the progress through the given interpolator and blends the two speeds with
 * getSpeedAt. Only the three-argument constructor sets realSpeed; the others leave it at 0.
 */
package com.huawei.hms.videoeditor.sdk.curve;

import android.view.animation.Interpolator;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.MathUtils;
import com.huawei.hms.videoeditor.sdk.bean.HVESpeedCurvePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Obtains the coordinate of the speed to be changed.
 */
@KeepOriginal
public class SpeedCoordinate {
    /**
     * The timeStamp parameter indicates the timestamp
     */
    private final long timeStamp;
    /**
     * The speed parameter indicates the speed
     */
    private final float speed;

    /**
     * Obtains the real speed
     */
    private float realSpeed;

    public SpeedCoordinate(long timeStamp, float speed) {
        this.timeStamp = timeStamp;
        this.speed = speed;
    }

    public float getRealSpeed() {
        return realSpeed;
    }

    public SpeedCoordinate(long timeStamp, float speed, float realSpeed) {
        this.timeStamp = timeStamp;
        this.speed = speed;
        this.realSpeed = realSpeed;
    }

    /**
     * Maps a time factor onto the clip length, for example timeFactor 0.25 with duration 2000
     * gives timestamp 500.
     */
    public SpeedCoordinate(HVESpeedCurvePoint point, long duration) {
        float timeFactor = point.timeFactor;
        // At the ends (timeFactor 0 or 1) the timestamp is used as is; otherwise it is capped at duration.
        if (MathUtils.isEqual(timeFactor, 0F) || MathUtils.isEqual(timeFactor, 1.0F)) {
            timeStamp = (long)(point.timeFactor * duration);
        } else {
            timeStamp = Math.min(duration, (long)(point.timeFactor * duration));
        }
        this.speed = point.speed;
    }

    public SpeedCoordinate(float timeFactor, float speed, long duration) {
        timeStamp = (long) (timeFactor * duration);
        this.speed = speed;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Returns null for a null or empty list, and an empty list for a single point. With points at
     * time factors 0 and 1 and correctDuration 1000, it yields indices 0 to 999, one entry each.
     * The end index of each segment is left out. When neighbouring points map to the same index,
     * the inner loop is skipped, so there is no division by zero. A non-null interpolator is
     * needed once there are two points.
     */
    public static List<SpeedCoordinate> createSpeedSampleMap(List<HVESpeedCurvePoint> speedCurvePoints, long correctDuration, Interpolator interpolator) {
        if (speedCurvePoints == null || speedCurvePoints.isEmpty()) {
            return null;
        }
        ArrayList<SpeedCoordinate> returnList = new ArrayList<>();
        for (int i = 0; i < speedCurvePoints.size() - 1; i++) {
            final HVESpeedCurvePoint curServer = speedCurvePoints.get(i);
            final HVESpeedCurvePoint nextServer = speedCurvePoints.get(i + 1);
            // end sample index of this segment
            int count = (int) (nextServer.timeFactor * correctDuration);
            int startCount = (int) (curServer.timeFactor * correctDuration);
            for (int j = startCount; j < count; j++) {
                // The input runs from 0 up to just below 1, because j stops one short of count.
                float fraction = interpolator.getInterpolation(
                        (j - startCount) / (float) (count - startCount)
                );
                // log interpolation (speed mapping is on log function[y = 10^x])
                float speed = getSpeedAt(fraction, curServer.speed, nextServer.speed);
                returnList.add(new SpeedCoordinate(j, speed));
            }
        }
        return returnList;
    }

    /**
     * Equals a^(1-f) * b^f, a geometric blend, so a=1, b=4, f=0.5 gives 2. A speed of zero makes
     * log10 return negative infinity, and a negative speed gives NaN.
     */
    private static float getSpeedAt(float fraction, float curServerSpeed, float nextServerSpeed) {
        double lgCurServerSpeed = Math.log10(curServerSpeed);
        double lgNextServerSpeed = Math.log10(nextServerSpeed);
        return (float)Math.pow(10.0000f, lgCurServerSpeed + ((lgNextServerSpeed - lgCurServerSpeed) * fraction));
    }
}
