/*
 * Mutable analytics record for one AI dubbing call. It holds a success flag, an action type code,
 * the input text length, and language, tempo, volume, format and style strings, on top of the
 * timing, size and result fields inherited from EventBaseInfo. Callers fill it through the setters
 * and read it back through the getters, and no value is checked or derived on the way.
 */
package com.huawei.hms.audioeditor.sdk.hianalytics.info;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class EventAiDubbingInfo extends EventBaseInfo {
    private boolean isSuccess;

    private int actionType;

    private int textLength;

    private String language;

    private String tempo;

    private String volume;

    private String format;

    private String style;

    @Override
    public String toString() {
        // Reads the inherited resultDetail field directly rather than through getResultDetail, so
        // an unset detail prints as null instead of "0". The inherited start, end, timestamp and
        // size fields are not included.
        return "EventAiDubbingInfo{" + "textLength=" + textLength + ", language='" + language + '\''
                + ", tempo='" + tempo + '\'' + ", volume='" + volume + '\'' + ", format='" + format
                + '\'' + ", style='" + style + '\'' + ", actionType=" + actionType
                + ", isSuccess=" + isSuccess + ", resultDetail='" + resultDetail + '\''
                + ", interfaceType='" + interfaceType + '\'' + '}';
    }

    public int getActionType() {
        return actionType;
    }

    public String getFormat() {
        return format;
    }

    public String getLanguage() {
        return language;
    }

    public String getStyle() {
        return style;
    }

    public String getTempo() {
        return tempo;
    }

    public int getTextLength() {
        return textLength;
    }

    public String getVolume() {
        return volume;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * The setter is named setSuccess while the getter is isSuccess, which matches the JavaBean
     * naming pattern for a boolean property called success.
     */
    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setTempo(String tempo) {
        this.tempo = tempo;
    }

    public void setTextLength(int textLength) {
        this.textLength = textLength;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
