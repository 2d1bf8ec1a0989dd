/*
 * Mutable bean of strings describing a piece of video content: several icon URIs distinguished by
 * shape and size, a poster URI, and the video's name, path and type. It performs no validation or
 * conversion. Every field starts as null and keeps whatever a setter stores, including null or
 * empty strings. Getters return the stored reference as is.
 */
package com.huawei.videoeditor.generate.hnc;

/**
 * base info
 */
public class HncInfo {
    /**
     * square icon content uri.
     */
    private String square;

    /**
     * small vertical icon content uri.
     */
    private String verticalSamll;

    /**
     * small horizontal icon content uri.
     */
    private String transverseSmall;

    /**
     * small square icon content uri.
     */
    private String smallSquare;

    /**
     * big icon
     */
    private String big;

    /**
     * video poster uri
     */
    private String videoPoster;

    /**
     * video name
     */
    private String videoName;

    /**
     * video path
     */
    private String videoPath;

    /**
     * The code places no constraint on type, so any string, or null, can be stored and read back.
     */
    private String type;

    public String getBig() {
        return big;
    }

    public String getSmallSquare() {
        return smallSquare;
    }

    public String getSquare() {
        return square;
    }

    public String getTransverseSmall() {
        return transverseSmall;
    }

    public String getType() {
        return type;
    }

    public String getVerticalSamll() {
        return verticalSamll;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoPoster() {
        return videoPoster;
    }

    /**
     * Setters overwrite the field with no checks; passing null clears it.
     */
    public void setBig(String big) {
        this.big = big;
    }

    public void setSmallSquare(String smallSquare) {
        this.smallSquare = smallSquare;
    }

    public void setSquare(String square) {
        this.square = square;
    }

    public void setTransverseSmall(String transverseSmall) {
        this.transverseSmall = transverseSmall;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVerticalSamll(String verticalSamll) {
        this.verticalSamll = verticalSamll;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoPoster(String videoPoster) {
        this.videoPoster = videoPoster;
    }
}
