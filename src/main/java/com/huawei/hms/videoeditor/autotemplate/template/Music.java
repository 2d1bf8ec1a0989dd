/*
 * Lists the background tracks, each with a display name, an audio file name and a tempo in beats
 * per minute. The entries match the AutoTemplate categories other than NONE and CUSTOM by constant
 * name, but nothing in this enum links the two; a caller has to pair them.
 */
package com.huawei.hms.videoeditor.autotemplate.template;

/**
 * 模板对应音乐
 *
 */

public enum Music {
    /**
     * 旅行
     */

    TRAVEL("Inspired_Ambient", "Inspired_Ambient.aac", 125),

    /**
     * 运动
     */

    SPORT("Bad_Guy", "Bad_Guy.aac", 145),

    /**
     * 城市
     */

    CITY("Serenity", "Serenity.aac", 115),

    /**
     * 家庭
     */

    FAMILY("Happy_Moments", "Happy_Moments.aac", 111),

    /**
     * 复古
     */

    VINTAGE("Old_Ragtime_Piano", "Old_Ragtime_Piano.aac", 129),

    /**
     * 派对
     */

    PARTY("Acoustic_Beauty", "Acoustic_Beauty.aac", 105),

    /**
     * 夜景
     */

    NIGHT("Inspirational_Motivation", "Inspirational_Motivation.aac", 120),

    /**
     * 风景
     */

    LANDSCAPE("Soft_Inspiring_Piano", "Soft_Inspiring_Piano.aac", 86),

    /**
     * 美食
     */
    FOOD("The_Happy", "The_Happy.aac", 105),

    /**
     * 文化
     */
    CULTURE("Violin", "Violin.aac", 115);

    public String mName;

    public String mPath;

    /**
     * Stored as a double although every entry is a whole number, so dividing by it gives a
     * fractional result without a cast.
     */
    public double mBpm;

    Music(String name, String path, double bpm) {
        mName = name;
        mPath = path;
        mBpm = bpm;
    }

    public String getName() {
        return mName;
    }

    public String getPath() {
        return mPath;
    }

    public double getBpm() {
        return mBpm;
    }

}
