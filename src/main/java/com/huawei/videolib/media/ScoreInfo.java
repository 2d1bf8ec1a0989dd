/*
 * Mutable pair of a score and the timestamp it belongs to, both doubles, with no unit or range
 * checks.
 */
package com.huawei.videolib.media;

public class ScoreInfo {
    private double mScore;
    private double mTimestamp;

    public double getScore() {
        return this.mScore;
    }

    public double getTimeStamp() {
        return this.mTimestamp;
    }

    public void setScore(double score) {
        this.mScore = score;
    }

    public void setTimeStamp(double timestamp) {
        this.mTimestamp = timestamp;
    }
}
