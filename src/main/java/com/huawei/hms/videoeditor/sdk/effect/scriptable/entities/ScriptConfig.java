/*
 * Holds an effect's output size and time range, readable and writable both through public fields
 * and through matching getters and setters.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.entities;

public class ScriptConfig {
    public int outputWidth;
    public int outputHeight;
    public long endTime;
    public long startTime;

    /**
     * The parameters run width, height, start, end, which differs from the field order, so callers
     * must pass startTime before endTime.
     */
    public ScriptConfig(int outputWidth, int outputHeight, long startTime, long endTime) {
        this.outputHeight = outputHeight;
        this.outputWidth = outputWidth;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
