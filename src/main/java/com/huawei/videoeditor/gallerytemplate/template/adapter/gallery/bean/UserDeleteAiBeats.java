/*
 * Holds three strings that Gson maps from the keys melody_0, beat_0 and beat_1, with setters and
 * with methods that set a field and return this.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * automatic component data
 */
public class UserDeleteAiBeats {
    @SerializedName("melody_0")
    @Expose
    private String melody0;

    @SerializedName("beat_0")
    @Expose
    private String beat0;

    @SerializedName("beat_1")
    @Expose
    private String beat1;

    public String getBeat0() {
        return beat0;
    }

    public String getBeat1() {
        return beat1;
    }

    public String getMelody0() {
        return melody0;
    }

    public void setBeat0(String beat0) {
        this.beat0 = beat0;
    }

    public void setBeat1(String beat1) {
        this.beat1 = beat1;
    }

    public void setMelody0(String melody0) {
        this.melody0 = melody0;
    }

    /**
     * Returns this so calls can chain, for example new
     * UserDeleteAiBeats().withMelody0(a).withBeat0(b).
     */
    public UserDeleteAiBeats withMelody0(String melody0) {
        setMelody0(melody0);
        return this;
    }
    public UserDeleteAiBeats withBeat0(String beat0) {
        setBeat0(beat0);
        return this;
    }
    public UserDeleteAiBeats withBeat1(String beat1) {
        setBeat1(beat1);
        return this;
    }
}
