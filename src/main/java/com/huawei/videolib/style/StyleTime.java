/*
 * Mutable holder for two durations, the video's maximum time and the user-selected maximum time;
 * the constructor sets both, and each has a plain getter and setter.
 */
package com.huawei.videolib.style;

import com.huawei.videolib.log.Logger;

public class StyleTime {

    private static final Logger LOG = new Logger("StyleTime");

    private double mVideoMaxTime = 0;
    private double mUserSelectMaxTime = 0;

    public StyleTime (double videoMaxTime, double userSelectMaxTime){
        mVideoMaxTime = videoMaxTime;
        mUserSelectMaxTime = userSelectMaxTime;
    }

    public double getUserSelectMaxTime() {
        return mUserSelectMaxTime;
    }

    public double getVideoMaxTime() {
        return mVideoMaxTime;
    }

    public void setUserSelectMaxTime(double time) {
        mUserSelectMaxTime = time;
    }

    public void setVideoMaxTime(double time) {
        mVideoMaxTime = time;
    }


}
