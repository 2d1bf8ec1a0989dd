/*
 * Static helpers for speed curves, which are lists of HVESpeedCurvePoint with a time factor and a
 * speed. They load points from a JSON file named by an asset description, check that a curve is a
 * staircase, estimate the played duration and the time-weighted average speed, and ease between
 * two values with a cubic Bezier. getAverageSpeed samples through
 * SpeedCoordinate.createSpeedSampleMap with the shared path interpolator. getCurveDuration works
 * directly from the points, using the mean of each segment's end speeds. The interpolator is the
 * only state the helpers share.
 */
package com.huawei.hms.videoeditor.sdk.curve;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.animation.Interpolator;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.bean.HVESpeedCurvePoint;
import com.huawei.hms.videoeditor.sdk.render.Interpolators;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.v1.AssetBeanAnalyer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedCurveManager {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Shared across all calls and used here only by getAverageSpeed.
     */
    private static final Interpolator interpolator = Interpolators.createPathInterpolator();


    /**
     * Obtain the duration after speed change.
     */
    public static long getCurveDuration(List<HVESpeedCurvePoint> speedCurvePoints, long duration) {
        if (speedCurvePoints == null || speedCurvePoints.size() < 1) {
            SmartLog.e("speedCurve", "getCurveDuration error, speedCurvePoints is empty");
            return duration;
        }
        long sum = 0L;
        for (int i = 0, size = speedCurvePoints.size() - 1; i < size; i++) {
            final HVESpeedCurvePoint curServer = speedCurvePoints.get(i);
            final HVESpeedCurvePoint nextServer = speedCurvePoints.get(i + 1);
            sum += Math.abs(nextServer.timeFactor - curServer.timeFactor) * duration
                / ((curServer.speed + nextServer.speed) / 2F);
        }
        return sum;
    }

    /**
     * Needs an even count of at least 4. Pairs starting at even indices must be flat, with a
     * different time and the same speed. The odd-index boundaries must be jumps, with the same
     * time and a different speed. So (0,1),(0.5,1),(0.5,2),(1,2) passes. Comparisons are exact,
     * with no tolerance.
     */
    public static boolean isValidCurve(List<HVESpeedCurvePoint> speedCurvePoints) {
        if (speedCurvePoints.size() % 2 != 0 || speedCurvePoints.size() < 4) {
            return false;
        }

        for (int i = 0; i < speedCurvePoints.size() - 1; i++) {
            if (i % 2 == 0) {
                final HVESpeedCurvePoint curServer = speedCurvePoints.get(i);
                final HVESpeedCurvePoint nextServer = speedCurvePoints.get(i + 1);
                boolean isSuitable = !isNumericEqual(curServer.timeFactor, nextServer.timeFactor) &&
                        isNumericEqual(curServer.speed, nextServer.speed);

                if (!isSuitable) {
                    return false;
                }
            } else {
                final HVESpeedCurvePoint curServer = speedCurvePoints.get(i);
                final HVESpeedCurvePoint nextServer = speedCurvePoints.get(i + 1);
                boolean isDuration =
                        isNumericEqual(curServer.timeFactor, nextServer.timeFactor) &&
                                !isNumericEqual(curServer.speed, nextServer.speed);

                if (!isDuration) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The argument describes an asset, and the file at its asset path is read and parsed as an
     * array of objects holding speed and timeFactor. optDouble returns NaN for a missing key, so
     * such a point is still added.
     */
    @KeepOriginal
    public static List<HVESpeedCurvePoint> getPointByJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        AssetBeanAnalyer analyer = new AssetBeanAnalyer(jsonString);
        String assetPath = analyer.getAssetPath();
        if (TextUtils.isEmpty(assetPath)) {
            return null;
        }

        String pathString = FileUtil.readJsonFile(assetPath);
        // On a parse error inside the loop the points read so far are kept.
        List<HVESpeedCurvePoint> pointList = null;
        try {
            JSONArray jsonArray = new JSONArray(pathString);
            if (jsonArray.length() > 0) {
                pointList = new ArrayList<>();
                JSONObject dataInfo;
                for (int i = DEFAULT_VALUE; i < jsonArray.length(); i++) {
                    dataInfo = jsonArray.getJSONObject(i);
                    if (dataInfo != null) {
                        double speed = dataInfo.optDouble("speed");
                        double timeFactor = dataInfo.optDouble("timeFactor");
                        pointList.add(new HVESpeedCurvePoint((float) timeFactor, (float) speed));
                    }
                }
            } else {
                pointList = null;
            }
        } catch (JSONException e) {
            SmartLog.e("speedCurve", "getPointByJson error");
        }

        // An empty result is reported as null, so callers never get an empty list.
        return (pointList != null && pointList.size() > 0) ? pointList : null;
    }

    /**
     * Obtain the average speed.
     */
    public static float getAverageSpeed(List<HVESpeedCurvePoint> speedCurvePoints) {
        // Takes the mean of 1000 evenly spaced time samples, so the result is weighted by time.
        // Fewer than two points give a null or empty sample list, and then 0, which callers take
        // as no curve.
        List<SpeedCoordinate> returnList = SpeedCoordinate.createSpeedSampleMap(speedCurvePoints, 1000, interpolator);
        if (returnList == null || returnList.isEmpty()) {
            return DEFAULT_VALUE;
        }
        float sum = 0F;
        for (SpeedCoordinate coordinate : returnList) {
            sum += coordinate.getSpeed();
        }

        return sum / returnList.size();
    }

    /**
     * BigDecimal(double) keeps the exact binary value, so this is exact equality. A NaN or
     * infinite input makes the constructor throw NumberFormatException.
     */
    private static boolean isNumericEqual(double a, double b) {
        BigDecimal ba = new BigDecimal(a);
        BigDecimal bb = new BigDecimal(b);
        return ba.compareTo(bb) == 0;
    }
    /**
     * Bezier curves interpolation
     * @param x The x value
     * @param p0 The start point.value
     * @param p3 The end point.value
     */
    public static float cubicBezier(float x, float p0, float p3) {
        PointF point0 = new PointF(0, p0);
        PointF point3 = new PointF(1, p3);
        PointF point1 = new PointF();
        PointF point2 = new PointF();

        computeControlPoints(point0, point3, point1, point2);
        float oneStepT = 1 - x;
        float part1 = oneStepT * oneStepT * oneStepT * point0.y +
                3 * x * oneStepT * oneStepT * point1.y;
        float part2 = 3 * x * x * oneStepT * point2.y +
                x * x * x * point3.y;
        return part1 + part2;
    }

    /**
     * Both inner control points keep the y of their nearer end, which makes the curve flat at both
     * ends. Their x values are set but cubicBezier reads only y.
     */
    private static void computeControlPoints(PointF point0, PointF point3, PointF point1, PointF point2) {
        point1.x = (point0.x + point3.x) / 2f;
        point1.y = point0.y;
        point2.x = (point0.x + point3.x) / 2f;
        point2.y = point3.y;
    }
}
