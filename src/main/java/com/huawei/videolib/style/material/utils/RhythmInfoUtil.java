/*
 * Reads rhythm points (times in seconds) from a text asset and turns them into cut times, clip
 * durations and length estimates, all through static methods with no mutable state.
 * calculateEstimateOutputVideoLength chains getRhythmDuration, getRhythmDurationRange and
 * getMaterialStartEndRhythm, which falls back to getFirstMaterialDuration for the first clip.
 * getIndex picks a segment of the TIME_SEGMENT and PROPORTION_SEGMENT tables for
 * calculateProportion, calculateDefaultSlowOriginalVideoTime and calculateMaxOriginalVideoTime.
 * calculateDefaultOriginalVideoLength uses its own VIDEO_TIME tables.
 */
package com.huawei.videolib.style.material.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.style.strategy.FastFragmentInfo;
import com.huawei.videolib.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * for getting rhythmInfo and materialInfo
 *
 */
public class RhythmInfoUtil {

    private static final Logger LOG = Logger.get("RhythmInfoUtil");

    /**
     * Serves as a 2-second bound; times AVERAGE_NUMBER it gives the 4-second cap used by
     * getRhythmDuration and getFirstMaterialDuration.
     */
    public static final int NUMBER_TWO = 2;
    public static final double AVERAGE_NUMBER = 2.0;

    /**
     * Tolerance in seconds: getMaterialRhythm snaps to a rhythm point only within this distance of
     * the even interval, and getRhythmDuration treats gaps up to it as too short.
     */
    private static final double ERROR_VALUE = 0.35;

    /**
     * Length thresholds in seconds paired by index with VIDEO_TIME_PERCENT in
     * calculateDefaultOriginalVideoLength.
     */
    private static final double[] VIDEO_TIME_ARRAY = {60.0, 80.0, 120.0, 180.0};

    private static final double[] VIDEO_TIME_PERCENT = {1.0, 1.0, 0.9, 0.8};

    /**
     * Lower and upper factors applied to a rhythm duration by getRhythmDurationRange.
     */
    private static final double[] RANGE = {0.85D, 1.15D};

    /**
     * Video lengths in seconds paired by index with PROPORTION_SEGMENT; between two neighbours the
     * proportion is interpolated linearly.
     */
    public static final double[] TIME_SEGMENT = {10D, 15D, 30D, 40D, 60D, 80D, 120D, 180D};

    public static final double[] PROPORTION_SEGMENT = {0.6D, 0.5D, 0.4D, 0.35D, 0.3D, 0.25D, 0.2D, 0.15D};

    /**
     * Shift every rhythm point by the time of the last point.
     *
     * @param rhythm
     * @return ArrayList<Double>
     */
    public static ArrayList<Double> addRhythmTimeArray(ArrayList<Double> rhythm) {
        if (rhythm == null || rhythm.isEmpty()) {
            LOG.d("Rhythm is null");
            return new ArrayList<Double>(0);
        }
        int size = rhythm.size();
        ArrayList<Double> result = new ArrayList<Double>();
        // The last point is the offset, e.g. [1, 2, 3] becomes [4, 5, 6].
        double lastRhythm = rhythm.get(size - 1);
        for (int i = 0; i < size; i++) {
            result.add(rhythm.get(i) + lastRhythm);
        }
        return result;
    }

    /**
     * Estimate the default original video length in seconds from a duration in ms.
     *
     * @param originalVideoTime (unit ms)
     * @return double
     */
    public static double calculateDefaultOriginalVideoLength(int originalVideoTime) {
        double originalLength = originalVideoTime / 1000.0;
        int index = 0;
        // Counts the thresholds the length reaches, e.g. 100000 ms is 100 s, reaches 60 and 80, so
        // index is 2.
        while (index < VIDEO_TIME_ARRAY.length && originalLength >= VIDEO_TIME_ARRAY[index]) {
            index++;
        }
        // beyond the last segment the full length is kept
        if (index >= VIDEO_TIME_ARRAY.length) {
            index = 0;
        }
        if (index == 0) {
            return originalLength;
        }
        // For 100 s: 0.9 - (100 - 80) / 4 / 100 = 0.85, giving 85 s; for 70 s: 1.0 - 10 / 2 / 100
        // = 0.95, giving 66.5 s. Under 60 s index stays 0 and the length is returned unchanged.
        return (VIDEO_TIME_PERCENT[index] - (originalLength - VIDEO_TIME_ARRAY[index - 1]) / (index * 2) / 100.0)
                * originalLength;
    }

    /**
     * Returns whatever was parsed before a null argument or a read failure, so the result can be
     * empty or partial.
     */
    public static ArrayList<Double> getRhythmFromAssets(Context context, String filePath) {
        ArrayList<Double> rhythm = new ArrayList<Double>();
        if (context == null || filePath == null) {
            LOG.e("context is null or fileName is null, can not get rhythm from assets.");
            return rhythm;
        }
        InputStream in = null;
        InputStreamReader inputreader = null;
        BufferedReader buffreader = null;
        String line = null;
        try {
            // Parse .txt file
            AssetManager assetManager = context.getResources().getAssets();
            in = assetManager.open(filePath);
            inputreader = new InputStreamReader(in, "UTF-8");
            buffreader = new BufferedReader(inputreader);
            while ((line = buffreader.readLine()) != null) {
                // A line of two or more tokens yields its second-to-last token, e.g. "0.5 0.8"
                // gives 0.5; a blank line splits to one empty token, which is parsed with 0.0
                // passed as the fallback.
                String[] stringArray = line.split("\\s+");
                int stringArrayLength = stringArray.length;
                if (stringArrayLength >= 2) {
                    rhythm.add(Utils.parseDoubleSafely((stringArray[stringArrayLength - 2]), 0.0D));
                } else {
                    rhythm.add(Utils.parseDoubleSafely((stringArray[stringArrayLength - 1]), 0.0D));
                }
            }
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            Log.d("RhythmInfoUtil", "Unsupported encoding format");
        } catch (IOException e) {
            Log.d("RhythmInfoUtil", "Please check if the file exists");
        } finally {
            Utils.closeSilently(buffreader);
            Utils.closeSilently(in);
            Utils.closeSilently(inputreader);
        }

        return rhythm;
    }

    /**
     * Copies points up to the first one at or above 10, sets that one to 10 and drops the rest,
     * e.g. [3, 7, 12, 15] gives [3, 7, 10]; when the last point already equals 10 the input list
     * itself is returned.
     */
    public static ArrayList<Double> getTenSecondsRhythm(ArrayList<Double> rhythm) {
        ArrayList<Double> rhythmList = new ArrayList<Double>();
        if (rhythm == null) {
            LOG.e("rhythm is null, can not get ten seconds rhythm.");
            return rhythmList;
        }
        int length = rhythm.size();
        if (rhythm.get(length - 1) != 10) {
            for (int i = 0; i < length; i++) {
                rhythmList.add(rhythm.get(i));
                if (rhythmList.get(i) >= 10) {
                    rhythmList.set(i, 10.0D);
                    break;
                }
            }
        } else {
            rhythmList = rhythm;
        }

        return rhythmList;
    }

    /**
     * Builds one cut time per material after a leading 0, spreading the materials evenly over
     * TIME_SEGMENT[0] seconds; with zero materials the result is just [0.0].
     */
    public static ArrayList<Double> getMaterialRhythm(MediaFileInfo[] mediaFileInfress, ArrayList<Double> rhythm) {
        ArrayList<Double> result = new ArrayList<Double>();
        if (mediaFileInfress == null || rhythm == null) {
            LOG.e("mediaInfoList or rhythm is null.");
            return result;
        }
        result.add(0.0);
        int materialNum = mediaFileInfress.length;
        double interval_media = TIME_SEGMENT[0] / materialNum;

        int rhythmLength = rhythm.size();

        int nextRhythm = 0;
        double duration_estimate = 0.0;
        for (int i = 0; i < materialNum; i++) {
            nextRhythm = 0;
            while (nextRhythm < rhythmLength) {
                // Finds the first rhythm point after the latest cut; result.get(i) below is that
                // same latest cut, since each pass adds one entry.
                if (rhythm.get(nextRhythm) > result.get(result.size() - 1)) {
                    break;
                }
                nextRhythm++;
            }
            // no later rhythm point: fall back to the first one
            if (nextRhythm >= rhythmLength) {
                nextRhythm = 0;
            }
            duration_estimate = rhythm.get(nextRhythm) - result.get(i);
            // Example with 4 materials (interval 2.5) and rhythm [2.4, 5.5, 7.0]: 2.4 is within
            // 0.35 and is taken, 5.5 - 2.4 is off by 0.6 so 4.9 is used, then 7.4, then the
            // fallback to 2.4 gives a negative gap and 9.9, so cuts are [0, 2.4, 4.9, 7.4, 9.9].
            if (Math.abs(duration_estimate - interval_media) > ERROR_VALUE) {
                result.add(result.get(i) + interval_media);
            } else {
                result.add(result.get(i) + duration_estimate);
            }
        }
        return result;
    }

    private static double calculateProportion(int index, double videoLength){
        if (index <= 0) {
            index = 1;
            LOG.d("index is error!");
        }
        if (index > TIME_SEGMENT.length - 1) {
            index = TIME_SEGMENT.length - 1;
            LOG.d("index is error!");
        }
        // Slope of the proportion between the two bounds; for index 2 and 20 s it is 0.1 / 15, so
        // the result is 0.5 - 5 * 0.1 / 15, about 0.467.
        double a = (PROPORTION_SEGMENT[index - 1] - PROPORTION_SEGMENT[index]) / (TIME_SEGMENT[index] - TIME_SEGMENT[index - 1]);
        double b = PROPORTION_SEGMENT[index - 1] - (videoLength - TIME_SEGMENT[index - 1]) * a;
        return b;
    }

    public static double calculateDefaultSlowOriginalVideoTime(double originalLength){
        double result = 0;
        int index = getIndex(originalLength);
        double nodeProportion = calculateProportion(index, originalLength);
        // For 20 s this is 20 * 0.467, about 9.33 s; below 10 s or from 180 s up the line of the
        // nearest segment is extended, e.g. 5 s gives proportion 0.7 and 3.5 s.
        result = originalLength * nodeProportion;
        return result;
    }

    public static double calculateMaxOriginalVideoTime(double originalLength){
        // calculate index
        int index = getIndex(originalLength);
        // Uses the upper bound of the segment, e.g. 20 s gives 30 * 0.4 = 12 s and anything under
        // 10 s gives 15 * 0.5 = 7.5 s.
        double upperTime  = TIME_SEGMENT[index];
        double upperProportion = PROPORTION_SEGMENT[index];
        return upperTime * upperProportion;
    }

    /*return index*/
    private static int getIndex(double originalLength){
        // Clamping to 1..7 keeps index - 1 and index both valid, with index naming the upper bound
        // of the segment.
        int index = 0;
        for (double v : TIME_SEGMENT) {
            if (originalLength >= v) {
                index = index + 1;
            } else {
                break;
            }
        }
        if (index <= 0) {
            index = 1;
        }
        if (index > TIME_SEGMENT.length - 1) {
            index = TIME_SEGMENT.length - 1;
        }
        return index;
    }

    public static double[] getRhythmDurationRange(double rhythmDuration) {
        double[] range = new double[2];
        range[0] = RANGE[0] * rhythmDuration;
        range[1] = RANGE[1] * rhythmDuration;
        // For a duration of 2 s the range is [1.7, 2.3].
        return range;
    }

    /**
     * Returns [start, end] for one clip; a null rhythm gives [0, 0].
     */
    public static double[] getMaterialStartEndRhythm(ArrayList<Double> rhythm, double startRhythm, double[] durationRange) {
        double[] materialStartEndRhythm = new double[2];
        double timePadding = (durationRange[1] - durationRange[0]) / AVERAGE_NUMBER;
        double endRhythm = 0.0;
        if (rhythm == null) {
            LOG.e("rhythm is null, can not get material start and end rhythm.");
            return materialStartEndRhythm;
        }
        if (startRhythm <= 0) {
            endRhythm = getFirstMaterialDuration(rhythm);
            LOG.d("getFirstMaterialDuration=" + endRhythm);
        } else {
            boolean foundLaterPoint = false;
            for (int i = 0; i < rhythm.size(); i++) {
                if (rhythm.get(i) > startRhythm) {
                    foundLaterPoint = true;
                    endRhythm = rhythm.get(i);
                    break;
                }
            }
            if (!foundLaterPoint) {
                endRhythm = RhythmInfoUtil.NUMBER_TWO + startRhythm;
            }
        }

        double rhythmDiff = endRhythm - startRhythm;

        //if the endRhythm outside the durationRange, change the rhythm into range.
        if (startRhythm > 0 && (rhythmDiff > durationRange[1] || rhythmDiff < durationRange[0])) {
            rhythmDiff = durationRange[0] + timePadding;
            endRhythm = startRhythm + rhythmDiff;
        }

        materialStartEndRhythm[0] = startRhythm;
        materialStartEndRhythm[1] = endRhythm;

        return materialStartEndRhythm;
    }

    public static double getRhythmDuration(ArrayList<Double> rhythm) {

        double duration = 0.0;

        if (rhythm != null) {
            double tempValue = 0.0;
            int i = 0;
            int rhythmSize = rhythm.size();
            // Stops at the first point of at least 2 s; if none exists, tempValue is left at the
            // last point, or 0 for an empty list.
            for (; i < rhythmSize; i++) {
                tempValue = rhythm.get(i);
                if (tempValue >= RhythmInfoUtil.NUMBER_TWO) {
                    break;
                }
            }
            // no point of at least two seconds: handled like the first point
            if (i >= rhythmSize) {
                i = 0;
            }

            if (tempValue > RhythmInfoUtil.NUMBER_TWO * RhythmInfoUtil.AVERAGE_NUMBER) {
                tempValue = RhythmInfoUtil.NUMBER_TWO * RhythmInfoUtil.AVERAGE_NUMBER;
            }

            if (i == 0) {
                duration = tempValue;
            } else {
                // Example [0.5, 1.2, 2.6] gives 2.6 - 0.5 = 2.1; [1.9, 2.1] gives 0.2, which is
                // then replaced by 2.1.
                duration = tempValue - rhythm.get(0);
            }

            if (duration <= ERROR_VALUE) {
                duration = tempValue;
            }

            // Floors the result at 1, so [0.3, 0.6] and an empty list both give 1; a null list
            // gives 0.
            if (duration < 1) {
                duration = 1;
            }
            LOG.d("getRhythmDuration interval=" + duration);
        } else {
            LOG.e("rhythm is null, can not get duration from it.");
        }

        return duration;
    }

    /**
     * Returns the first point in [2, 4]; when none fits, a last point above 4 yields 2 and
     * otherwise the last point is returned, e.g. [1, 5, 3] gives 3, [1, 5] gives 2, and an empty
     * list gives 0.
     */
    private static double getFirstMaterialDuration(ArrayList<Double> rhythm) {
        double duration = 0.0;
        double maxDuration = RhythmInfoUtil.NUMBER_TWO * RhythmInfoUtil.AVERAGE_NUMBER;
        double minDuration = RhythmInfoUtil.NUMBER_TWO;

        int i = 0;
        int size = rhythm.size();
        for (; i < size; i++) {
            duration = rhythm.get(i);
            if (duration >= minDuration && duration <= maxDuration) {
                break;
            } else if (duration > maxDuration) {
                duration = RhythmInfoUtil.NUMBER_TWO;
            }
        }
        return duration;
    }

    /**
     * Walks the original video in rhythm-sized fragments and returns where the last fragment ends
     * on the rhythm timeline, i.e. the estimated output length in seconds.
     */
    public static double calculateEstimateOutputVideoLength(ArrayList<Double> rhythmList, int originalVideoTime){
        double result = 0;
        double originalLength = originalVideoTime/1000.0;
        double duration = RhythmInfoUtil.getRhythmDuration(rhythmList);
        double[] range = RhythmInfoUtil.getRhythmDurationRange(duration);
        double startRhythm = 0;
        ArrayList<FastFragmentInfo> frageInfoList = new ArrayList<>();
        int orderIndex = 0;
        double totalTime = 0;
        double sharedLength = 2.0;
        //get frage information
        while (totalTime < originalLength) {
            double[] rhythms = RhythmInfoUtil.getMaterialStartEndRhythm(rhythmList, startRhythm, range);
            FastFragmentInfo info = new FastFragmentInfo();
            info.mSartTimeSec = rhythms[0];
            info.mEndTimeSec = rhythms[1];
            // Every third fragment, at order index 1, 4, 7 and so on, plays at 4x and consumes
            // four times its rhythm span of original footage; only the 1x fragments get type 1.
            if (orderIndex % 3 == 1) {
                info.mSpeed = 4.0F;
            } else {
                info.mType = 1;
                info.mSpeed = 1.0F;
            }
            // Example: 5 s original, rhythm [2, 4, 6, 8], range [1.7, 2.3]: fragment 0 to 2 at 1x
            // uses 2 s, fragment 2 to 4 at 4x brings the total to 10, the loop stops and the
            // result is 4.
            double nextTotalTime = (info.mEndTimeSec - info.mSartTimeSec) * info.mSpeed + totalTime;
            // When under 2 s of the original remains, or the rhythm gives a fragment of no length,
            // the last fragment covers exactly that remainder at 1x. Its end on the rhythm
            // timeline is the result.
            if (originalLength - totalTime < sharedLength || nextTotalTime <= totalTime) {
                info.mSpeed = 1.0F;
                info.mEndTimeSec = originalLength - totalTime + info.mSartTimeSec;
                frageInfoList.add(info);
                break;
            }
            startRhythm = rhythms[1];
            frageInfoList.add(info);
            orderIndex++;
            totalTime = nextTotalTime;
        }
        FastFragmentInfo info = frageInfoList.get(frageInfoList.size() - 1);
        result = info.mEndTimeSec;
        return result;
    }
}
