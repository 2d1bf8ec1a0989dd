/*
 * Ten built-in background tracks, each with a display name, an audio file name and a tempo in
 * beats per minute. Each file name is the track name followed by ".aac".
 */
package com.huawei.hms.videoeditor.ui.template;

public enum Music {
    TRAVEL("Inspired_Ambient", "Inspired_Ambient.aac", 125),
    SPORT("Bad_Guy", "Bad_Guy.aac", 145),
    CITY("Serenity", "Serenity.aac", 115),
    FAMILY("Happy_Moments", "Happy_Moments.aac", 111),
    VINTAGE("Old_Ragtime_Piano", "Old_Ragtime_Piano.aac", 129),
    PARTY("Acoustic_Beauty", "Acoustic_Beauty.aac", 105),
    NIGHT("Inspirational_Motivation", "Inspirational_Motivation.aac", 120),
    LANDSCAPE("Soft_Inspiring_Piano", "Soft_Inspiring_Piano.aac", 86),
    FOOD("The_Happy", "The_Happy.aac", 105),
    CULTURE("Violin", "Violin.aac", 115);

    private String mName;
    private String mPath;
    private double mBpm;

    /**
     * The bpm arguments are whole numbers, but they are stored as double so callers can do tempo
     * arithmetic in floating point.
     */
    Music(String name, String path, double bpm) {
        mName = name;
        mPath = path;
        mBpm = bpm;
    }

    public double getBpm() {
        return mBpm;
    }

    public String getName() {
        return mName;
    }

    public String getPath() {
        return mPath;
    }
}
